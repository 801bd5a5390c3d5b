/*
 * Request objects pair an API path with a JSON params object, and subclasses add fields by
 * overriding toParams and calling the base version first. The shared params are read from the
 * QfqAdSdkCore singleton each time toParams runs, so a token or device id set later shows up in
 * later requests.
 */
package vip.qfq.sdk.ad.model.request;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * A request to the SDK's API host: its path and the params every request carries (app, channel,
 * device, SDK version and, once signed in, the user's token).
 */
public class BaseRequest {

    private final String path;

    public BaseRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public JSONObject toParams() {
        JSONObject params = new JSONObject();
        QfqAdSdkCore sdk = QfqAdSdkCore.getInstance();
        try {
            params.put("appId", sdk.getConfigAppId());
            params.put("channel", sdk.getConfigChannel());
            params.put("appPackage", sdk.config == null ? null : sdk.config.getAppPackage());
            params.put("deviceId", sdk.getDeviceId());
            params.put("sdkVersion", sdk.getSdkVersion());
            // With org.json, putting a null value removes the key, so before sign-in, or while
            // getDeviceId returns null because the SDK is disabled, the param is left out rather
            // than sent as null.
            params.put("token", sdk.getUserToken());
            // ts is whole seconds: a clock reading of 5999 ms gives 5.
            params.put("ts", System.currentTimeMillis() / 1000);
        } catch (JSONException ignore) {
        }
        return params;
    }
}
