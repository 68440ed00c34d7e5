// Stand-in for what Sigmob's shared video players (com.sigmob.windad) have in common: the load gate and the ready placements.
package com.sigmob.windad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class WindVideoAdPlayer {

    protected static final int ERROR_NOT_READY = 600102;

    private final Set<String> mReadyPlacements = Collections.synchronizedSet(new HashSet<>());

    public boolean isReady(String placementId) {
        return mReadyPlacements.contains(placementId);
    }

    /**
     * Why a load cannot start now, or null when it can.
     */
    protected WindAdError loadError(String placementId) {
        if (!WindAds.sharedAds().isStarted()) {
            return new WindAdError(600100, "sdk not started");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new WindAdError(600101, "placement id is empty");
        }
        return null;
    }

    protected void setReady(String placementId) {
        mReadyPlacements.add(placementId);
    }

    /**
     * One load allows one show: true when the placement was ready, and it is not any more.
     */
    protected boolean takeReady(String placementId) {
        return mReadyPlacements.remove(placementId);
    }

    protected void postMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
