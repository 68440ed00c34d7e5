// Stand-in for the ad mediation SDK's ADScenesManager (com.mitavio.sdk.utils): shared details of the last shown ad and banner.
package com.mitavio.sdk.utils;

public class ADScenesManager {

    private static final ADScenesManager INSTANCE = new ADScenesManager();

    private String mAdType = "未知";
    private String mNetworkName = "未知";
    private String mInstanceID = "0";
    private String mECpm = "0.00";
    private String mAdScenes = "Default_Scene";
    private String mBannerAdType = "未知";
    private String mBannerNetworkName = "未知";
    private String mBannerInstanceID = "0";
    private String mBannerECpm = "0.00";

    public static ADScenesManager instance() {
        return INSTANCE;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    public String getNetworkName() {
        return mNetworkName;
    }

    public void setNetworkName(String networkName) {
        mNetworkName = networkName;
    }

    public String getInstanceID() {
        return mInstanceID;
    }

    public void setInstanceID(String instanceID) {
        mInstanceID = instanceID;
    }

    public String getECpm() {
        return mECpm;
    }

    public void setECpm(String eCpm) {
        mECpm = eCpm;
    }

    public String getAdScenes() {
        return mAdScenes;
    }

    public void setAdScenes(String adScenes) {
        mAdScenes = adScenes;
    }

    public String getBannerAdType() {
        return mBannerAdType;
    }

    public void setBannerAdType(String bannerAdType) {
        mBannerAdType = bannerAdType;
    }

    public String getBannerNetworkName() {
        return mBannerNetworkName;
    }

    public void setBannerNetworkName(String bannerNetworkName) {
        mBannerNetworkName = bannerNetworkName;
    }

    public String getBannerInstanceID() {
        return mBannerInstanceID;
    }

    public void setBannerInstanceID(String bannerInstanceID) {
        mBannerInstanceID = bannerInstanceID;
    }

    public String getBannerECpm() {
        return mBannerECpm;
    }

    public void setBannerECpm(String bannerECpm) {
        mBannerECpm = bannerECpm;
    }
}
