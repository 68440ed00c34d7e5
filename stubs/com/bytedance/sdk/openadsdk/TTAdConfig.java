// Stand-in for Pangle's TTAdConfig (com.bytedance.sdk.openadsdk): the settings the SDK is initialised with, made by its Builder.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    // Package-private: TTAdSdk reads it.
    String mAppId;
    private String mAppName;
    private boolean mUseTextureView;
    private int mTitleBarTheme;
    private boolean mAllowShowNotify;
    private boolean mSupportMultiProcess;
    private int[] mDirectDownloadNetworkType;

    private TTAdConfig() {
    }

    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            mConfig.mUseTextureView = use;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            mConfig.mTitleBarTheme = theme;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            mConfig.mAllowShowNotify = allow;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            mConfig.mSupportMultiProcess = support;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            mConfig.mDirectDownloadNetworkType = networkTypes;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
