/*
 * Builds the config request: the shared params plus userParam, which stays out of the params until
 * setUserParam gives it a value.
 */
package vip.qfq.sdk.ad.model.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the SDK config; userParam is the device's advertising id when known.
 */
public class ConfigRequest extends BaseRequest {

    private String userParam;

    public ConfigRequest() {
        super("sdk/config");
    }

    public void setUserParam(String userParam) {
        this.userParam = userParam;
    }

    @Override
    public JSONObject toParams() {
        JSONObject params = super.toParams();
        try {
            // When userParam is unset it is null, and org.json drops the key instead of storing
            // null.
            params.put("userParam", userParam);
        } catch (JSONException ignore) {
        }
        return params;
    }
}
