// Stand-in for Sigmob's WindFullScreenVideoAd (com.sigmob.windad): the shared full-screen video player, one placeholder ad per placement.
package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAdPlayer;

public class WindFullScreenVideoAd extends WindVideoAdPlayer {

    private static final WindFullScreenVideoAd sInstance = new WindFullScreenVideoAd();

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
        WindAdError error = loadError(placementId);
        postMain(() -> {
            WindFullScreenVideoAdListener listener = mListener;
            if (error != null) {
                if (listener != null) {
                    listener.onFullScreenVideoAdLoadError(error, placementId);
                }
                return;
            }
            if (listener != null) {
                listener.onFullScreenVideoAdPreLoadSuccess(placementId);
            }
            setReady(placementId);
            if (listener != null) {
                listener.onFullScreenVideoAdLoadSuccess(placementId);
            }
        });
    }

    /**
     * Plays a ready placement to the end and closes it; a placement that is not ready reports a
     * play error.
     */
    public void show(Activity activity, WindFullScreenAdRequest request) {
        String placementId = request.mPlacementId;
        boolean ready = takeReady(placementId);
        postMain(() -> {
            WindFullScreenVideoAdListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onFullScreenVideoAdPlayError(new WindAdError(ERROR_NOT_READY, "ad not ready"), placementId);
                return;
            }
            // No video plays in this stub: start, end and close are sent at once, unlike the real
            // player.
            listener.onFullScreenVideoAdPlayStart(placementId);
            listener.onFullScreenVideoAdPlayEnd(placementId);
            listener.onFullScreenVideoAdClosed(placementId);
        });
    }
}
