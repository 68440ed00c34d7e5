// Stand-in for GroMore's TTAdConfig (com.bytedance.msdk): the settings the mediation SDK is initialised with, made by its Builder.
package com.bytedance.msdk.api;

public class TTAdConfig {

    // Package-private: TTMediationAdSdk reads it.
    String mAppId;
    /**
     * Only mAppId is read, by TTMediationAdSdk.initialize. The Pangle and app-name settings below
     * are stored and never used, while the real GroMore config applies them to the Pangle network.
     */
    private String mAppName;
    private boolean mUsePangleTextureView;
    private int mPangleTitleBarTheme;
    private boolean mAllowPangleShowNotify;
    private boolean mAllowPangleShowPageWhenScreenLock;
    private int[] mPangleDirectDownloadNetworkType;
    private String[] mNeedPangleClearTaskReset;

    private TTAdConfig() {
    }

    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder usePangleTextureView(boolean use) {
            mConfig.mUsePangleTextureView = use;
            return this;
        }

        public Builder setPangleTitleBarTheme(int theme) {
            mConfig.mPangleTitleBarTheme = theme;
            return this;
        }

        public Builder allowPangleShowNotify(boolean allow) {
            mConfig.mAllowPangleShowNotify = allow;
            return this;
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            mConfig.mAllowPangleShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder setPangleDirectDownloadNetworkType(int... networkTypes) {
            mConfig.mPangleDirectDownloadNetworkType = networkTypes;
            return this;
        }

        public Builder needPangleClearTaskReset(String... activityNames) {
            mConfig.mNeedPangleClearTaskReset = activityNames;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
