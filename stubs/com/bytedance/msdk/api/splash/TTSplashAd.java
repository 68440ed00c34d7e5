// Stand-in for GroMore's TTSplashAd (com.bytedance.msdk): loads one placeholder splash ad and shows it in a container.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;
import com.bytedance.msdk.api.TTMediationAdSdk;

public class TTSplashAd extends TTBaseAd {

    private TTSplashAdListener mListener;
    private volatile boolean mDestroyed;

    public TTSplashAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        mListener = listener;
    }

    /**
     * Unlike the other ads, a splash load waits up to timeoutMs for the mediation config instead
     * of failing at once.
     */
    public void loadAd(AdSlot adSlot, PangleNetworkRequestInfo requestInfo,
                       TTSplashAdLoadCallback callback, int timeoutMs) {
        // adSlot and requestInfo are never read. When the config is missing, GroMore can fall back
        // to the Pangle ids in requestInfo, but this stub only waits timeoutMs for the config.
        AdError error = loadError();
        if (error == null) {
            postMain(() -> loaded(callback));
        } else if (error.code == ERROR_CONFIG_NOT_LOADED) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (TTMediationAdSdk.configLoadSuccess()) {
                    loaded(callback);
                } else if (!mDestroyed) {
                    callback.onAdLoadTimeout();
                }
            }, timeoutMs);
        } else {
            postMain(() -> {
                if (!mDestroyed) {
                    callback.onSplashAdLoadFail(error);
                }
            });
        }
    }

    private void loaded(TTSplashAdLoadCallback callback) {
        if (mDestroyed) {
            return;
        }
        mReady = true;
        callback.onSplashAdLoadSuccess();
    }

    /**
     * Fills the container with a dark orange "AD" label, then reports it shown and dismissed.
     */
    public void showAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFE65100);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            if (!mDestroyed && mListener != null) {
                mListener.onAdClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mReady = false;
        // onAdDismiss runs in the same posted task right after onAdShow, so this stub's splash is
        // dismissed at once. The real splash stays until its countdown ends or it is skipped.
        postMain(() -> {
            if (!mDestroyed && mListener != null) {
                mListener.onAdShow();
            }
            if (!mDestroyed && mListener != null) {
                mListener.onAdDismiss();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }
}
