/*
 * Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: only the members
 * that the app calls, showing a plain placeholder instead of real ads.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public String appId;
    public String appName;
    public TTCustomController controller;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.controller = controller;
            return this;
        }

        /**
         * The setters from here to asyncInit drop their values, whereas Pangle's TTAdConfig stores
         * them.
         */
        public Builder useTextureView(boolean value) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean value) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean value) {
            return this;
        }

        public Builder debug(boolean value) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean value) {
            return this;
        }

        public Builder asyncInit(boolean value) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
