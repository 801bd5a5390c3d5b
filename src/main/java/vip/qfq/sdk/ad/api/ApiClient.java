/*
 * Sends an ad report through AdManager's shared request path, passing the JSON answer or the error
 * on to the caller's listeners.
 */
package vip.qfq.sdk.ad.api;

import org.json.JSONObject;

import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.model.request.AdReportRequest;
import vip.qfq.sdk.ad.outer.http.HttpResponse;

/**
 * Sends ad reports.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public void sendReport(AdReportRequest request, HttpResponse.Listener<JSONObject> listener,
                           HttpResponse.ErrorListener errorListener) {
        // Both listeners may be null. A null listener simply drops its result, so a report can be
        // sent without waiting for an answer.
        AdManager.getInstance().request(request, response -> {
            if (listener != null) {
                listener.onResponse(response);
            }
        }, error -> {
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        });
    }
}
