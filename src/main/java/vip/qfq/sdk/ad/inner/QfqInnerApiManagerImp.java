/*
 * Implements the app-facing API on top of NetworkClient, AdManager's URL rule and QfqAdSdkCore's
 * state. Both request methods build the URL with AdManager.url and send a copy of params with the
 * current token. They pass results on only when a listener is given. The state methods read the
 * loaded config and user from QfqAdSdkCore, and the two reject flags are stored in
 * AdPlatformUtils' preferences.
 */
package vip.qfq.sdk.ad.inner;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqTemplate;
import vip.qfq.sdk.ad.model.QfqUserInfo;
import vip.qfq.sdk.ad.outer.network.NetworkClient;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.util.AdPlatformUtils;

public class QfqInnerApiManagerImp implements QfqInnerApiManager {

    @Override
    public void getQfqDataWithPath(String baseUrl, String path, JSONObject params, QfqRespListener listener) {
        NetworkClient.getInstance().get(AdManager.getInstance().url(baseUrl, path), withToken(params),
                response -> onResponse(listener, response), error -> onError(listener, error.getMessage()));
    }

    @Override
    public void postQfqDataWithPath(String baseUrl, String path, JSONObject params, QfqRespListener listener) {
        NetworkClient.getInstance().post(AdManager.getInstance().url(baseUrl, path), withToken(params),
                response -> onResponse(listener, response), error -> onError(listener, error.getMessage()));
    }

    /** A copy of params with the signed-in user's token. */
    private static JSONObject withToken(JSONObject params) {
        JSONObject body;
        try {
            // Copying through toString leaves the caller's params object unchanged when the token
            // is added.
            body = params == null ? new JSONObject() : new JSONObject(params.toString());
            String token = QfqAdSdkCore.getInstance().getUserToken();
            // With no token the body carries only the caller's params.
            if (token != null) {
                body.put("token", token);
            }
        } catch (JSONException e) {
            // A copy or put failure sends an empty body, dropping both the params and the token.
            body = new JSONObject();
        }
        return body;
    }

    private static void onResponse(QfqRespListener listener, JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private static void onError(QfqRespListener listener, String message) {
        if (listener != null) {
            listener.onErrorResponse(message);
        }
    }

    /** Closed (audit mode) until a config says the app is open. */
    @Override
    public boolean isAppOpen() {
        QfqAdConfig.AdConfigModel config = QfqAdSdkCore.getInstance().getAdConfig();
        // No config yet, or any appOpen value other than 1, counts as closed.
        return config != null && config.getAppOpen() == 1;
    }

    @Override
    public QfqTemplate getQfqTemplateConfig() {
        QfqAdConfig.AdConfigModel config = QfqAdSdkCore.getInstance().getAdConfig();
        return config == null ? null : config.getTemplate();
    }

    /** Ready once a config has loaded in this process and the user is signed in. */
    @Override
    public boolean isSdkReady() {
        QfqAdSdkCore sdk = QfqAdSdkCore.getInstance();
        return sdk.adConfig != null && sdk.getUserToken() != null;
    }

    @Override
    public void userWritePermissionReject(boolean reject) {
        putFlag(AdPlatformUtils.KEY_WRITE_REJECTED, reject);
    }

    @Override
    public void userImeiReject(boolean reject) {
        putFlag(AdPlatformUtils.KEY_IMEI_REJECTED, reject);
    }

    private static void putFlag(String key, boolean value) {
        Context context = QfqAdSdkCore.getInstance().getContext();
        // Without a context the flag is not saved; apply writes the preference asynchronously.
        if (context != null) {
            AdPlatformUtils.prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    /** Sets the signed-in user's coins to the balance a response reported. */
    @Override
    public void refreshUserCoin(int coin) {
        // Without a user or user model the balance is dropped. Only the in-memory model changes.
        if (QfqAdSdkCore.getInstance().getUser() != null) {
            QfqUserInfo info = QfqAdSdkCore.getInstance().getUser().getModel();
            if (info != null) {
                info.setCoin(coin);
            }
        }
    }
}
