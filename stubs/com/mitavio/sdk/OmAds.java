// Stand-in for the ad mediation SDK's OmAds (com.mitavio.sdk): starts the SDK for a non-empty app key.
package com.mitavio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.utils.error.Error;

public class OmAds {

    private static boolean sLogEnable;

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void init(Activity activity, InitConfiguration configuration, InitCallback callback) {
        String appKey = configuration == null ? null : configuration.appKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                if (callback != null) {
                    callback.onError(new Error(1, "app key is empty"));
                }
                return;
            }
            OmManager.getInstance().setInit(true);
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return OmManager.getInstance().isInit();
    }
}
