// Stand-in for Pangle's TTAdSdk (com.bytedance.sdk.openadsdk): initialises the SDK and holds its ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {

    private static final String TAG = "TTAdSdk";

    private static TTAdManager sAdManager;

    private TTAdSdk() {
    }

    /**
     * Creates the manager, unless the app id is empty.
     */
    public static void init(Context context, TTAdConfig config) {
        if (TextUtils.isEmpty(config.mAppId)) {
            Log.w(TAG, "init: app id is empty");
            return;
        }
        sAdManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
