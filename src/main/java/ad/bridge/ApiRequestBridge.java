/*
 * Adapts the JsonRequester interface onto the ad SDK's inner API manager. Each request is posted
 * with the given base URL, path and params, and the SDK's error or JSON response is passed to the
 * caller's listener unchanged.
 */
package ad.bridge;

import org.json.JSONObject;

import vip.qfq.sdk.ad.inner.QfqInnerApiManager;
import vip.qfq.sdk.ad.inner.QfqInnerApiManagerImp;

import ad.api.JsonRequester;

public class ApiRequestBridge implements JsonRequester {
    @Override
    public void requestJson(String baseUrl, String path, JSONObject params, final JsonResponseListener listener) {
        // All requests go through the one static manager in ApiHolder, not through a per-bridge
        // instance.
        ApiHolder.manager.postQfqDataWithPath(baseUrl, path, params, new QfqInnerApiManager.QfqRespListener() {
            @Override
            public void onErrorResponse(String errorStr) {
                // A null listener is allowed; the result is then dropped.
                if (listener != null) {
                    listener.onErrorResponse(errorStr);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    /**
     * The manager is created when ApiHolder is first used. Because it is a public static field,
     * any code can replace it for every later request.
     */
    public static class ApiHolder {
        public static QfqInnerApiManagerImp manager = new QfqInnerApiManagerImp();
    }
}
