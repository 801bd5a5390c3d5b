package ad.api;

import org.json.JSONObject;

public interface JsonRequester {

    void requestJson(String path, String method, JSONObject obj, JsonResponseListener listener);

    /**
     * Each request ends in exactly one of these two callbacks.
     */
    interface JsonResponseListener {
        void onErrorResponse(String command);

        /**
         * 收到响应时回调
         *
         * @param jsonObject 响应数据
         */
        void onResponse(JSONObject jsonObject);
    }
}
