// Stand-in for what GroMore's ad classes (com.bytedance.msdk) share: ad unit id, ready state, the load gate and the serving network.
package com.bytedance.msdk.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class TTBaseAd {

    protected static final int ERROR_AD_UNIT_ID_EMPTY = 40001;
    protected static final int ERROR_CONFIG_NOT_LOADED = 40002;

    private final String mAdUnitId;
    protected volatile boolean mReady;

    protected TTBaseAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Every stand-in ad is served by network 1.
     */
    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return mAdUnitId;
    }

    /**
     * This stub returns a fixed value, while GroMore gives the price of the loaded ad.
     */
    public String getPreEcpm() {
        return "123.456";
    }

    /**
     * Why a load cannot start now, or null when it can.
     */
    protected AdError loadError() {
        if (TextUtils.isEmpty(mAdUnitId)) {
            return new AdError(ERROR_AD_UNIT_ID_EMPTY, "ad unit id is empty");
        }
        if (!TTMediationAdSdk.configLoadSuccess()) {
            return new AdError(ERROR_CONFIG_NOT_LOADED, "mediation config not loaded");
        }
        return null;
    }

    protected void postMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
