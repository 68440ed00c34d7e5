/*
 * Wraps the SDK's banner view as a CustomBannerEvent, loading it either at once or after the
 * mediation config arrives. loadAd validates the request, keeps a weak activity reference and then
 * calls loadBannerAd directly or registers mBannerConfigCallback, which reads that reference back
 * later. loadBannerAd creates a TTBannerViewAd, sets this object as its interaction listener and
 * turns load results into onInsReady or onInsError, while show events write reporting data to
 * ADScenesManager. destroy sets isDestroyed, which blocks load and click results from reaching the
 * host, and it also unregisters the pending config callback.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.banner.TTAdBannerListener;
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomBannerEvent;
import com.mitavio.sdk.utils.ADScenesManager;
import com.mitavio.sdk.utils.AdLog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class KKBidBanner extends CustomBannerEvent implements TTAdBannerListener {

    private static final String TAG = "KKBidBanner";

    /**
     * Replaced on every loadBannerAd call; only the latest instance is destroyed in destroy.
     */
    private TTBannerViewAd mTTBannerView;
    /**
     * Weak, so that a pending config callback does not keep the activity alive. If the activity
     * has been collected by the time the config arrives, the load fails instead.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * Kept in a final field so destroy can unregister the same instance that loadAd registered.
     */
    private final TTSettingConfigCallback mBannerConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {//回调为gromore 配置拉取成功
            // mRefAct is set in loadAd before this callback is registered.
            if (mRefAct != null) {
                Activity activity = mRefAct.get();
                if (activity != null) {
                    loadBannerAd(activity);
                } else {
                    onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, "activity is null"));
                }
            }
        }
    };

    @Override
    public void loadAd(Activity activity, Map<String, String> serverParams) throws Throwable {
        super.loadAd(activity, serverParams);
        // A null or finishing activity ends the load without any callback to the host.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // Stored before check so that a deferred config callback can still reach the activity.
        mRefAct = new WeakReference<>(activity);
        // A failed check ends the load here; this method sends nothing to the host.
        if (!check(activity, serverParams)) {
            return;
        }
        // Asks the SDK directly whether the config is loaded, whereas KKBidAdapter goes through
        // KKBidUtil.
        if (TTMediationAdSdk.configLoadSuccess()){
            loadBannerAd(activity);
        }else {
            // Deferred: configLoad runs loadBannerAd later using the weakly held activity.
            TTMediationAdSdk.registerConfigCallback(mBannerConfigCallback);
        }
    }

    private void loadBannerAd(Activity activity) {
        // mInstancesKey from the base event is used as the SDK ad unit id.
        mTTBannerView = new TTBannerViewAd(activity, mInstancesKey);
        mTTBannerView.setRefreshTime(30);
        mTTBannerView.setAllowShowCloseBtn(true);
        // Click and show events come back to this object's TTAdBannerListener methods.
        mTTBannerView.setTTAdBannerListener(this);
        AdSlot adSlot = new AdSlot.Builder().setAdStyleType(1)
                .setBannerSize(1)
                .build();
        mTTBannerView.loadAd(adSlot, new TTAdBannerLoadCallBack() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                // Results that arrive after destroy are dropped, so the host gets no callback for
                // a torn-down banner.
                if (isDestroyed) {
                    return;
                }
                AdLog.getSingleton().LogD("KKBidBannerBanner 加载失败 "+ error.message+ error.code);
                onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, error.code, error.message));
            }

            @Override
            public void onAdLoaded() {
                if (isDestroyed) {
                    return;
                }
                AdLog.getSingleton().LogD("KKBidBannerBanner 加载成功");
                // Reads the view from the field, which points to the latest banner if loadBannerAd
                // ran again.
                if (null != mTTBannerView){
                    View bannerView = mTTBannerView.getBannerView();
                    // A load without a view is reported as a load error, so the caller hears back.
                    if (bannerView != null) {
                        onInsReady(bannerView);
                    } else {
                        onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, "banner view is null"));
                    }
                }
            }
        });
    }

    @Override
    public int getMediation() {
        // Must match KKBidAdapter.getAdNetworkId.
        return 41;
    }

    @Override
    public void onAdClicked() {
        // Clicks after destroy are ignored.
        if (isDestroyed) {
            return;
        }
        onInsClicked();
        AdLog.getSingleton().LogD("KKBidBanneronAdClicked");
    }

    @Override
    public void onAdOpened() {//对齐sdk，不做处理
        AdLog.getSingleton().LogE(TAG, "banner onAdOpened...");
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {//对齐sdk，不做处理
        AdLog.getSingleton().LogE(TAG, "banner onAdClosed...");
    }

    @Override
    public void onAdShow() {
        AdLog.getSingleton().LogE(TAG, "banner onAdShow...networkName =" + KKBidUtil.instance().getAdNetworkName(mTTBannerView.getAdNetworkPlatformId()) + "| ecpm =" + mTTBannerView.getPreEcpm() + "| InstanceID = " + mTTBannerView.getAdNetworkRitId());
        // Reporting fields are copied from the current banner view into the banner-specific
        // ADScenesManager slots.
        if (mTTBannerView != null) {
            //AdType
            ADScenesManager.instance().setBannerAdType("Banner");
            //NetworkName
            String networkName = KKBidUtil.instance().getAdNetworkName(mTTBannerView.getAdNetworkPlatformId());
            ADScenesManager.instance().setBannerNetworkName(networkName);
            //InstanceID
            ADScenesManager.instance().setBannerInstanceID(mTTBannerView.getAdNetworkRitId());
            //ECpm
            ADScenesManager.instance().setBannerECpm(mTTBannerView.getPreEcpm());
        } else {
            AdLog.getSingleton().LogE(TAG, "banner广告数据上报出错");
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Set first so that any load or click callback arriving during or after teardown is
        // ignored.
        isDestroyed = true;
        // Unregistered so a config that arrives later cannot start a new banner load after
        // destroy.
        TTMediationAdSdk.unregisterConfigCallback(mBannerConfigCallback);
        if (mTTBannerView != null) {
            mTTBannerView.destroy();
        }
    }
}
