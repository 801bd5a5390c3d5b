/*
 * Serializable holder filled from the web page's JSON by jsonToObject.
 */
package vip.qfq.sdk.ad.model.deliver;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pop window as the web page describes it, and the page it was opened from.
 */
public class QfqPopWindowModel implements Serializable {
    public String title;
    public String content;
    public String rewardCount;
    public String rewardUnit;
    public String buttonText;
    public String adCode;
    public String fromUrl;

    /**
     * A null json leaves every field as it was, and missing keys become empty strings. fromUrl is
     * never read from the json.
     */
    public void jsonToObject(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        content = json.optString("content");
        rewardCount = json.optString("rewardCount");
        rewardUnit = json.optString("rewardUnit");
        buttonText = json.optString("buttonText");
        adCode = json.optString("adCode");
    }
}
