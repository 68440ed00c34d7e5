// Stand-in for Sigmob's WindAds (com.sigmob.windad): the shared SDK object that is started with an app id and key.
package com.sigmob.windad;

import android.app.Activity;
import android.text.TextUtils;

public class WindAds {

    private static final WindAds sInstance = new WindAds();

    private volatile boolean mStarted;

    private WindAds() {
    }

    public static WindAds sharedAds() {
        return sInstance;
    }

    public static String getVersion() {
        // Fixed text in this stub; the real SDK reports its own version.
        return "0.0.0-stub";
    }

    /**
     * Starts the SDK when both the app id and the app key are non-empty.
     */
    public boolean startWithOptions(Activity activity, WindAdOptions options) {
        if (TextUtils.isEmpty(options.mAppId) || TextUtils.isEmpty(options.mAppKey)) {
            return false;
        }
        mStarted = true;
        return true;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
