// Stand-in for Sigmob's WindRewardedVideoAd (com.sigmob.windad): the shared rewarded video player, one placeholder ad per placement.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {

    private static final int ERROR_NOT_STARTED = 600100;
    private static final int ERROR_PLACEMENT_EMPTY = 600101;
    private static final int ERROR_NOT_READY = 600102;

    private static final WindRewardedVideoAd sInstance = new WindRewardedVideoAd();

    private final Set<String> mReadyPlacements = Collections.synchronizedSet(new HashSet<>());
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
        WindAdError error;
        if (!WindAds.sharedAds().isStarted()) {
            error = new WindAdError(ERROR_NOT_STARTED, "sdk not started");
        } else if (TextUtils.isEmpty(placementId)) {
            error = new WindAdError(ERROR_PLACEMENT_EMPTY, "placement id is empty");
        } else {
            error = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                if (mListener != null) {
                    mListener.onVideoAdLoadError(error, placementId);
                }
                return;
            }
            if (mListener != null) {
                mListener.onVideoAdPreLoadSuccess(placementId);
            }
            mReadyPlacements.add(placementId);
            if (mListener != null) {
                mListener.onVideoAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return mReadyPlacements.contains(placementId);
    }

    /**
     * Plays a ready placement to the end and closes it; a placement that is not ready reports a
     * play error.
     */
    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.mPlacementId;
        boolean ready = mReadyPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            WindRewardedVideoAdListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onVideoAdPlayError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                return;
            }
            listener.onVideoAdPlayStart(placementId);
            listener.onVideoAdPlayEnd(placementId);
            listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
        });
    }
}
