// Stand-in for the ByteDance ad SDK's TTAdConfig and its Builder. The options are accepted and have
// no effect here.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder asyncInit(boolean async) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
