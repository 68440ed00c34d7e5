// Stand-in for Sigmob's WindRewardedVideoAd (com.sigmob.windad): the shared rewarded video player, one placeholder ad per placement.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAdPlayer;

public class WindRewardedVideoAd extends WindVideoAdPlayer {

    private static final WindRewardedVideoAd sInstance = new WindRewardedVideoAd();

    // One listener for all placements; events go to whichever is set when they are delivered.
    private volatile WindRewardedVideoAdListener mListener;

    private WindRewardedVideoAd() {
    }

    public static WindRewardedVideoAd sharedInstance() {
        return sInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        String placementId = request.mPlacementId;
        WindAdError error = loadError(placementId);
        postMain(() -> {
            WindRewardedVideoAdListener listener = mListener;
            if (error != null) {
                if (listener != null) {
                    listener.onVideoAdLoadError(error, placementId);
                }
                return;
            }
            if (listener != null) {
                listener.onVideoAdPreLoadSuccess(placementId);
            }
            setReady(placementId);
            if (listener != null) {
                listener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    /**
     * Plays a ready placement to the end and closes it; a placement that is not ready reports a
     * play error.
     */
    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.mPlacementId;
        boolean ready = takeReady(placementId);
        postMain(() -> {
            WindRewardedVideoAdListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onVideoAdPlayError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                return;
            }
            // No video plays in this stub: start, end and close are sent at once, unlike the real
            // player.
            listener.onVideoAdPlayStart(placementId);
            listener.onVideoAdPlayEnd(placementId);
            // Always complete in this stub; the real SDK reports whether the video was watched
            // through.
            listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
        });
    }
}
