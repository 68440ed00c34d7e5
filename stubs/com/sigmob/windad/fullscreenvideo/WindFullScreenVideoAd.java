// Stand-in for Sigmob's WindFullScreenVideoAd (com.sigmob.windad): the shared full-screen video player, one placeholder ad per placement.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WindFullScreenVideoAd {

    private static final int ERROR_NOT_STARTED = 600100;
    private static final int ERROR_PLACEMENT_EMPTY = 600101;
    private static final int ERROR_NOT_READY = 600102;

    private static final WindFullScreenVideoAd sInstance = new WindFullScreenVideoAd();

    private final Set<String> mReadyPlacements = Collections.synchronizedSet(new HashSet<>());
    // One listener for all placements; events go to whichever is set when they are delivered.
    private volatile WindFullScreenVideoAdListener mListener;

    private WindFullScreenVideoAd() {
    }

    public static WindFullScreenVideoAd sharedInstance() {
        return sInstance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(Activity activity, WindFullScreenAdRequest request) {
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
                    mListener.onFullScreenVideoAdLoadError(error, placementId);
                }
                return;
            }
            if (mListener != null) {
                mListener.onFullScreenVideoAdPreLoadSuccess(placementId);
            }
            mReadyPlacements.add(placementId);
            if (mListener != null) {
                mListener.onFullScreenVideoAdLoadSuccess(placementId);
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
    public void show(Activity activity, WindFullScreenAdRequest request) {
        String placementId = request.mPlacementId;
        boolean ready = mReadyPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            WindFullScreenVideoAdListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onFullScreenVideoAdPlayError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                return;
            }
            listener.onFullScreenVideoAdPlayStart(placementId);
            listener.onFullScreenVideoAdPlayEnd(placementId);
            listener.onFullScreenVideoAdClosed(placementId);
        });
    }
}
