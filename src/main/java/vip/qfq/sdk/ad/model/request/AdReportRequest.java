/*
 * Collects one ad event's fields through setters and, in toParams, adds them to BaseRequest's
 * params for the sdk/ad-report path.
 */
package vip.qfq.sdk.ad.model.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one ad event (load, show, click, close, error, ...).
 */
public class AdReportRequest extends BaseRequest {

    private String adId;
    private String actionId;
    private String taskId;
    private String appName;
    private String reportKey;
    private String extraInfo;
    private String appVersion;
    private String adCode;
    private String channel;
    private String errorMessage;

    public AdReportRequest() {
        super("sdk/ad-report");
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setReportKey(String reportKey) {
        this.reportKey = reportKey;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public JSONObject toParams() {
        // Starting from the base params keeps the common request fields in the same body as the
        // event's fields.
        JSONObject params = super.toParams();
        try {
            // JSONObject.put with a null value removes the key, so fields never set are left out
            // of the body.
            params.put("adId", adId);
            params.put("actionId", actionId);
            params.put("taskId", taskId);
            // appName goes out under the key adName, and channel under adChannel.
            params.put("adName", appName);
            params.put("reportKey", reportKey);
            params.put("extraInfo", extraInfo);
            params.put("appVersion", appVersion);
            params.put("adCode", adCode);
            params.put("adChannel", channel);
            params.put("errorMessage", errorMessage);
        } catch (JSONException ignore) {
        }
        return params;
    }
}
