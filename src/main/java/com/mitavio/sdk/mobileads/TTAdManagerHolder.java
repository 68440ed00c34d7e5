/*
 * Initializes TTAdSdk once with a fixed configuration and hands out its TTAdManager. init does
 * nothing on a null context. The first call with a context builds the config from the app id and
 * the app's label, then sets sInit, so later calls with another app id are ignored. get throws
 * until init has run.
 */
package com.mitavio.sdk.mobileads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId) {
        if (context == null) return;
        doInit(context, appId);
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, appId));
            sInit = true;
        }
    }

    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .supportMultiProcess(false)
                .directDownloadNetworkType(4, 3, 1, 2, 5) //允许直接下载的网络状态集合
                .build();
    }
}
