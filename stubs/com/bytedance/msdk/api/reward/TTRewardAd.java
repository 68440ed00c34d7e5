// Stand-in for GroMore's TTRewardAd (com.bytedance.msdk): loads and plays one placeholder rewarded ad.
package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;

public class TTRewardAd extends TTBaseAd {

    public TTRewardAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadRewardAd(AdSlot adSlot, TTRewardedAdLoadCallback callback) {
        AdError error = loadError();
        postMain(() -> {
            if (error != null) {
                callback.onRewardVideoLoadFail(error);
                return;
            }
            mReady = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    /**
     * Plays the ad through to a verified reward. An ad that is not loaded reports a video error.
     */
    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (!mReady) {
            postMain(listener::onVideoError);
            return;
        }
        mReady = false;
        postMain(() -> {
            listener.onRewardedAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(() -> true);
            listener.onRewardedAdClosed();
        });
    }
}
