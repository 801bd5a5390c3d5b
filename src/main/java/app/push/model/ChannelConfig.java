/*
 * Holds the settings for one push channel: name, key, secret, label, app id, default channel id
 * and a test-environment flag. The channel id and app id getters prefer values reported at runtime
 * by QfqInnerEventUtil and use the stored fields only when those are empty. The nested Builder
 * collects values through chained with-calls or its public fields, and build copies them into a
 * new instance. ServerUrls reads the test flag to pick base addresses, and PushClickHandler
 * compares the secret with a message's activity.
 */
package app.push.model;

import android.text.TextUtils;

import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;

public class ChannelConfig {
    public String name;
    public String key;
    public String secret;
    public String defaultChannelId;
    public String label;
    public String appId;
    public boolean testEnvironment;

    // Prefers the channel id reported by the SDK, falls back to the configured one
    public String getChannelId() {
        String channelId = QfqInnerEventUtil.getChannelId();
        return TextUtils.isEmpty(channelId) ? defaultChannelId : channelId;
    }

    /**
     * Uses the same fallback as getChannelId: the SDK's app id when it is non-empty, otherwise the
     * configured appId.
     */
    public String getAppId() {
        String sdkAppId = QfqInnerEventUtil.getAppId();
        return TextUtils.isEmpty(sdkAppId) ? appId : sdkAppId;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The push secret is the label: QfqManager.initUmeng hands the label to UMConfigure.init as
     * its push secret, and starts push only when one is set.
     */
    public String getPushSecret() {
        return label;
    }

    /**
     * ServerUrls reads this on every lookup, so changing it switches all of its base addresses at
     * once.
     */
    public boolean isTestEnvironment() {
        return testEnvironment;
    }

    public void setDefaultChannelId(String defaultChannelId) {
        this.defaultChannelId = defaultChannelId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Name and label have no with-method, so they are set directly through the public fields.
     */
    public static final class Builder {
        public String name;
        public String key;
        public String label;
        public String defaultChannelId;
        public String appId;
        public boolean testEnvironment;

        /**
         * Creates a new config on each call. The secret is not among the copied fields, so it
         * stays null until setSecret is called. A null secret makes PushClickHandler use the
         * default open behavior.
         */
        public ChannelConfig build() {
            ChannelConfig config = new ChannelConfig();
            config.setName(name);
            config.setAppId(appId);
            config.setKey(key);
            config.setTestEnvironment(testEnvironment);

            config.setDefaultChannelId(defaultChannelId);
            config.setLabel(label);

            return config;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withTestEnvironment(boolean testEnvironment) {
            this.testEnvironment = testEnvironment;
            return this;
        }

        public Builder withKey(String key) {
            this.key = key;
            return this;
        }

        public Builder withDefaultChannelId(String defaultChannelId) {
            this.defaultChannelId = defaultChannelId;
            return this;
        }
    }
}
