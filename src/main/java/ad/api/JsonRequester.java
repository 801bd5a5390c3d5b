/*
 * Declares a JSON request taking a base URL, a path and a parameter object. The listener receives
 * either an error string or a response object.
 */
package ad.api;

import org.json.JSONObject;

public interface JsonRequester {

    void requestJson(String baseUrl, String path, JSONObject params, JsonResponseListener listener);

    interface JsonResponseListener {
        void onErrorResponse(String error);

        /**
         * 收到响应时回调
         *
         * @param jsonObject 响应数据
         */
        void onResponse(JSONObject jsonObject);
    }
}
