// Stand-in for GroMore's TTFullVideoAd (com.bytedance.msdk): loads and plays one placeholder full-screen video ad.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTBaseAd;

public class TTFullVideoAd extends TTBaseAd {

    public TTFullVideoAd(Activity activity, String adUnitId) {
        super(adUnitId);
    }

    public void loadFullAd(AdSlot adSlot, TTFullVideoAdLoadCallback callback) {
        AdError error = loadError();
        postMain(() -> {
            if (error != null) {
                callback.onFullVideoLoadFail(error);
                return;
            }
            mReady = true;
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    /**
     * Plays the ad through to its close. An ad that is not loaded reports a video error.
     */
    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (!mReady) {
            postMain(listener::onVideoError);
            return;
        }
        mReady = false;
        postMain(() -> {
            listener.onFullVideoAdShow();
            listener.onVideoComplete();
            listener.onFullVideoAdClosed();
        });
    }
}
