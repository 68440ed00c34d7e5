// Stand-in for the ad mediation SDK's SplashAd (com.mitavio.sdk.splash): loads and shows a placeholder splash ad.
package com.mitavio.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitavio.sdk.core.OmManager;

public class SplashAd {

    private static SplashAdListener sListener;
    private static long sLoadTimeout;
    private static boolean sReady;

    public static void setSplashAdListener(SplashAdListener listener) {
        sListener = listener;
    }

    public static void setLoadTimeout(long timeout) {
        sLoadTimeout = timeout;
    }

    public static void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (OmManager.getInstance().isInit()) {
                sReady = true;
                if (sListener != null) {
                    sListener.onSplashAdLoad();
                }
            } else if (sListener != null) {
                sListener.onSplashAdFailed("SDK is not initialized");
            }
        });
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void showAd(Activity activity, ViewGroup container) {
        Handler handler = new Handler(Looper.getMainLooper());
        String reason = null;
        if (!sReady) {
            reason = "splash ad is not ready";
        } else if (container == null) {
            reason = "splash container is null";
        }
        if (reason != null) {
            String failReason = reason;
            handler.post(() -> {
                if (sListener != null) {
                    sListener.onSplashAdShowFailed(failReason);
                }
            });
            return;
        }
        // One load allows one show.
        sReady = false;
        TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFFF8C00); // dark orange
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (sListener != null) {
                sListener.onSplashAdClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            if (sListener != null) {
                sListener.onSplashAdShowed();
            }
            if (sListener != null) {
                sListener.onSplashAdDismissed();
            }
        });
    }
}
