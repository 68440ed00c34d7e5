// Stand-in for the ad mediation SDK's InterstitialAd (com.mitavio.sdk.interstitial): shows an interstitial once the SDK is initialised.
package com.mitavio.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

public class InterstitialAd {

    private static InterstitialAdListener sListener;
    private static boolean sPlaying;

    public static void setAdListener(InterstitialAdListener listener) {
        sListener = listener;
        if (OmManager.getInstance().isInit()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onInterstitialAdAvailabilityChanged(isReady());
                }
            });
        }
    }

    public static boolean isReady() {
        return OmManager.getInstance().isInit() && !sPlaying;
    }

    public static void showAd() {
        showAd(null);
    }

    public static void showAd(String scene) {
        Scene adScene = new Scene(TextUtils.isEmpty(scene) ? "Default_Scene" : scene);
        Handler handler = new Handler(Looper.getMainLooper());
        if (!isReady()) {
            handler.post(() -> {
                if (sListener != null) {
                    sListener.onInterstitialAdShowFailed(adScene, new Error(2, "interstitial is not ready"));
                }
            });
            return;
        }
        // Marked now, so a second showAd before the looper runs fails.
        sPlaying = true;
        handler.post(() -> {
            InterstitialAdListener listener = sListener;
            if (listener != null) {
                listener.onInterstitialAdAvailabilityChanged(false);
                listener.onInterstitialAdShowed(adScene);
                listener.onInterstitialAdClosed(adScene);
            }
            sPlaying = false;
            // The next ad counts as loaded straight away.
            if (listener != null) {
                listener.onInterstitialAdAvailabilityChanged(true);
            }
        });
    }
}
