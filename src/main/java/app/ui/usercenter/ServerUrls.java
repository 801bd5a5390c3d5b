/*
 * Static lookups for four base addresses: API, web, a second web portal and the web service. Each
 * is resolved from the current config on every call, so a change to the test flag applies on the
 * next lookup.
 */
package app.ui.usercenter;

import vip.qfq.component.sdk.QfqManager;

/**
 * Chooses test or release base URLs; the switch is ChannelConfig.isTestEnvironment() on the
 * QfqManager config.
 */
public class ServerUrls {
    private final static String API_BASE_URL_TEST = "http://api-test.example/";
    private final static String WEB_BASE_URL_TEST = "http://site-test.example/";
    private final static String WEB3_BASE_URL_TEST = "https://portal-test.example/";

    private final static String API_BASE_URL_RELEASE = "https://api.example/";
    private final static String WEB_BASE_URL_RELEASE = "https://site.example/";
    private final static String WEB3_BASE_URL_RELEASE = "https://portal.example/";
    private final static String WEB_SERVICE_URL_RELEASE = "https://api.example/v2/";
    private final static String WEB_SERVICE_URL_TEST = "http://service-beta.example/";

    public static String getApiBaseUrl() {
        return isTestEnvironment() ? API_BASE_URL_TEST : API_BASE_URL_RELEASE;
    }

    /**
     * HomeSettingHelper uses this as the base for its check-in settings request.
     */
    public static String getWebServiceUrl() {
        return isTestEnvironment() ? WEB_SERVICE_URL_TEST : WEB_SERVICE_URL_RELEASE;
    }

    public static String getWebUrl() {
        return isTestEnvironment() ? WEB_BASE_URL_TEST : WEB_BASE_URL_RELEASE;
    }

    public static String getWeb3Url() {
        return isTestEnvironment() ? WEB3_BASE_URL_TEST : WEB3_BASE_URL_RELEASE;
    }

    /**
     * QfqManager must already hold a config before any getter here is called.
     */
    public static boolean isTestEnvironment() {
        return QfqManager.getInstance().getConfig().isTestEnvironment();
    }
}
