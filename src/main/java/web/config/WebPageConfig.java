/*
 * Holds the settings for a web page screen and turns them into a JSON string in toString. The
 * output always has a statusbar object and a buttonInfo object. A toolbar object with the title
 * and background color is added only when the page is not penetrable. Some setters return this so
 * calls can be chained.
 */
package web.config;

import org.json.JSONObject;

/**
 * Web页面配置
 */
public class WebPageConfig {

    /**
     * These button defaults are written as they are unless a caller changes them: refresh, back
     * and pull-to-refresh on; close and back-button interception off.
     */
    public boolean hasRefresh = true;
    public boolean hasBack = true;
    public boolean hasClose = false;
    public boolean hasInterceptBackBtn = false;
    public boolean hasPullToRefresh = true;

    public String statusbarColor;

    /**
     * This defaults to true, which leaves the toolbar out of the JSON entirely.
     */
    public boolean isPenetrable = true;
    public String title;
    public String toolbarBgColor;
    /**
     * The class and URL fields are not part of the toString output.
     */
    public Class targetClass = null;
    public String url;
    public String targetUrl;

    public String getTargetUrl() {
        return targetUrl;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public String getUrl() {
        return url;
    }

    public WebPageConfig setHasRefresh(boolean hasRefresh) {
        this.hasRefresh = hasRefresh;
        return this;
    }

    public WebPageConfig setStatusbarColor(String statusbarColor) {
        this.statusbarColor = statusbarColor;
        return this;
    }

    public WebPageConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebPageConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        JSONObject params = new JSONObject();
        try {
            JSONObject statusbarObject = new JSONObject();
            statusbarObject.put("isPenetrable", isPenetrable);
            // Android's org.json drops a key when its value is null, so an unset color, title or
            // toolbar background leaves that key out.
            statusbarObject.put("statusbarColor", statusbarColor);

            // When this is false, title and toolbarBgColor are read; otherwise they are ignored.
            if (!isPenetrable) {
                JSONObject toolbarObject = new JSONObject();
                toolbarObject.put("title", title);
                toolbarObject.put("toolbarBgColor", toolbarBgColor);
                params.put("toolbar", toolbarObject);
            }

            JSONObject buttonInfo = new JSONObject();
            buttonInfo.put("hasRefresh", hasRefresh);
            buttonInfo.put("hasBack", hasBack);
            buttonInfo.put("hasClose", hasClose);
            buttonInfo.put("hasInterceptBackBtn", hasInterceptBackBtn);
            buttonInfo.put("hasPullToRefresh", hasPullToRefresh);

            // The statusbar and buttonInfo objects are attached last, so a failure in an earlier
            // put leaves them out.
            params.put("statusbar", statusbarObject);
            params.put("buttonInfo", buttonInfo);
        } catch (Exception e) {

        }
        // Because the catch above is empty, a failed build still returns whatever JSON was added
        // before the failure.
        return params.toString();
    }
}
