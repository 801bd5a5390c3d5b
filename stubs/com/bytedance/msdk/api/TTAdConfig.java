// Stand-in for the ByteDance mediation SDK's TTAdConfig and its Builder. The options are accepted
// and have no effect here: the stand-in serves its ads itself.
package com.bytedance.msdk.api;

public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder openAdnTest(boolean open) {
            return this;
        }

        public Builder isPanglePaid(boolean paid) {
            return this;
        }

        public Builder openDebugLog(boolean open) {
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder needPangleClearTaskReset(String... activities) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
