/*
 * Initializes TTMediationAdSdk once with a fixed configuration keyed by a platform id. init is
 * package-private and ignores a null context. The first call with a context builds the config,
 * using the app's label as its name, and sets sInit, so later ids are ignored. initUnitySdkBanner
 * forwards an activity to the SDK's banner setup regardless of that flag.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTAdManagerHolderBid {

    private static boolean sInit;

    static void init(Context context, String platformId) {
        if (context == null) return;
        doInit(context, platformId);
    }

    public static void initUnitySdkBanner(Activity activity){
        TTMediationAdSdk.initUnityForBanner(activity);
    }

    private static void doInit(Context context, String platformId) {
        if (!sInit) {
            TTMediationAdSdk.initialize(context, buildConfig(context, platformId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String platformId) {
        return new TTAdConfig.Builder()
                .appId(platformId)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(4, 3, 1, 2, 5) //允许直接下载的网络状态集合
                .needPangleClearTaskReset()
                .build();
    }
}
