/*
 * The app's entry point for backend calls that carry the user's token, and for reading or setting
 * SDK state: open status, template, readiness, permission refusals and the coin balance.
 */
package vip.qfq.sdk.ad.inner;

import org.json.JSONObject;

import vip.qfq.sdk.ad.model.QfqTemplate;

/**
 * The app's access to its backend and to the SDK's state.
 */
public interface QfqInnerApiManager {

    /** Answers on the main thread: the response JSON, or the failure's message. */
    interface QfqRespListener {
        void onErrorResponse(String errorMsg);

        void onResponse(JSONObject response);
    }

    /** A null baseUrl means the SDK's API host. */
    void getQfqDataWithPath(String baseUrl, String path, JSONObject params, QfqRespListener listener);

    /**
     * Same as getQfqDataWithPath, sent as a POST.
     */
    void postQfqDataWithPath(String baseUrl, String path, JSONObject params, QfqRespListener listener);

    boolean isAppOpen();

    QfqTemplate getQfqTemplateConfig();

    boolean isSdkReady();

    void userWritePermissionReject(boolean reject);

    void userImeiReject(boolean reject);

    void refreshUserCoin(int coin);
}
