// Stand-in for GroMore's TTMediationAdSdk (com.bytedance.msdk): loads the mediation config and tells the registered callbacks.
package com.bytedance.msdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {

    private static final String TAG = "TTMediationAdSdk";

    private static boolean sConfigLoaded;
    private static final List<TTSettingConfigCallback> sConfigCallbacks = new ArrayList<>();

    private TTMediationAdSdk() {
    }

    /**
     * The config loads on the main looper, unless the app id is empty, in which case it never
     * loads.
     */
    public static void initialize(Context context, TTAdConfig config) {
        if (TextUtils.isEmpty(config.mAppId)) {
            Log.w(TAG, "initialize: app id is empty, config not loaded");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            sConfigLoaded = true;
            List<TTSettingConfigCallback> callbacks;
            synchronized (sConfigCallbacks) {
                // A copy, so a callback may unregister itself while being told.
                callbacks = new ArrayList<>(sConfigCallbacks);
            }
            for (TTSettingConfigCallback callback : callbacks) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return sConfigLoaded;
    }

    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        synchronized (sConfigCallbacks) {
            // Registering the same callback again does not add it twice.
            if (callback != null && !sConfigCallbacks.contains(callback)) {
                sConfigCallbacks.add(callback);
            }
        }
    }

    public static void unregisterConfigCallback(TTSettingConfigCallback callback) {
        synchronized (sConfigCallbacks) {
            sConfigCallbacks.remove(callback);
        }
    }

    public static void initUnityForBanner(Activity activity) {
        Log.d(TAG, "initUnityForBanner: " + activity);
    }
}
