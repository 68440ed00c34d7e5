// Stand-in for Sigmob's WindAdOptions (com.sigmob.windad): the app id and key the SDK is started with.
package com.sigmob.windad;

public class WindAdOptions {

    // Package-private: WindAds reads them.
    final String mAppId;
    final String mAppKey;

    public WindAdOptions(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }
}
