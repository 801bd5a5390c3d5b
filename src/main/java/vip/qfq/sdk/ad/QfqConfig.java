/*
 * Each Builder owns one QfqConfig whose fields its chained setters write directly. build returns
 * that same instance rather than a copy, so a setter called after build still changes the config
 * already handed out.
 */
package vip.qfq.sdk.ad;

/**
 * The host app's settings for the SDK, built with {@link Builder}.
 */
public class QfqConfig {

    private String appId;
    private String appName;
    private String appChannel;
    private String componentVersion;
    private String appPackage;
    private String appSecret;
    /**
     * False unless isDebug(true) was set on the Builder.
     */
    private boolean debug;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getComponentVersion() {
        return componentVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {

        /**
         * Created with the Builder; every call to build returns this one object.
         */
        private final QfqConfig config = new QfqConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public Builder componentVersion(String componentVersion) {
            config.componentVersion = componentVersion;
            return this;
        }

        public Builder appPackage(String appPackage) {
            config.appPackage = appPackage;
            return this;
        }

        /**
         * Named secret, but it sets appSecret, which getAppSecret returns.
         */
        public Builder secret(String secret) {
            config.appSecret = secret;
            return this;
        }

        public Builder isDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        /**
         * Nothing is checked: values never set stay null and debug stays false.
         */
        public QfqConfig build() {
            return config;
        }
    }
}
