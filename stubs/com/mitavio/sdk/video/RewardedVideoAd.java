// Stand-in for the ad mediation SDK's RewardedVideoAd (com.mitavio.sdk.video): plays a rewarded video once the SDK is initialised.
package com.mitavio.sdk.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

import java.util.HashMap;
import java.util.Map;

public class RewardedVideoAd {

    private static RewardedVideoListener sListener;
    private static boolean sPlaying;
    private static final Map<String, String> sExtIds = new HashMap<>();

    public static void setAdListener(RewardedVideoListener listener) {
        sListener = listener;
        if (OmManager.getInstance().isInit()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onRewardedVideoAvailabilityChanged(isReady());
                }
            });
        }
    }

    public static boolean isReady() {
        return OmManager.getInstance().isInit() && !sPlaying;
    }

    public static void setExtId(String key, String value) {
        sExtIds.put(key, value);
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
                    sListener.onRewardedVideoAdShowFailed(adScene, new Error(3, "rewarded video is not ready"));
                }
            });
            return;
        }
        // Marked now, so a second showAd before the looper runs fails.
        sPlaying = true;
        handler.post(() -> {
            RewardedVideoListener listener = sListener;
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(false);
                listener.onRewardedVideoAdShowed(adScene);
                listener.onRewardedVideoAdStarted(adScene);
                listener.onRewardedVideoAdEnded(adScene);
                listener.onRewardedVideoAdRewarded(adScene);
                listener.onRewardedVideoAdClosed(adScene);
            }
            sPlaying = false;
            // The next video counts as loaded straight away.
            if (listener != null) {
                listener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }
}
