/*
 * Adapts a splash ad from the bytedance mediation library to the CustomSplashEvent contract.
 * loadAd builds one TTSplashAd and registers this object as both its display listener and its load
 * callback. It then starts a load using ids read from manifest meta-data. The library answers
 * through onSplashAdLoadSuccess, onSplashAdLoadFail or onAdLoadTimeout, and these forward to the
 * inherited onIns hooks. Showing checks isReady and then posts the display to the main thread. The
 * shared isDestroyed flag, set by destroy, keeps later callbacks from reaching those hooks.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomSplashEvent;
import com.mitavio.sdk.utils.ADScenesManager;
import com.mitavio.sdk.utils.AdLog;

import java.util.Map;

public class KKBidSplash extends CustomSplashEvent implements TTSplashAdListener, TTSplashAdLoadCallback {

    private static String TAG = "KKBidSplash";
    private TTSplashAd mTTSplashAd;

    @Override
    public void loadAd(Activity activity, Map<String, String> serverParams) {
        if (!check(activity, serverParams)) {
            return;
        }
        // The ad object is created only once, so a second loadAd call on the same instance does
        // nothing while mTTSplashAd is set; destroy does not clear it.
        if (null == mTTSplashAd) {
            mTTSplashAd = new TTSplashAd(activity, mInstancesKey);
            mTTSplashAd.setTTAdSplashListener(this);
            AdSlot adSlot = new AdSlot.Builder()
                    .setImageAdSize(1080, 1920)
                    .build();
            // The meta-data is read as an int and turned into a string, so a missing or unreadable
            // key yields "0" rather than null.
            String appId = KKBidUtil.instance().readValueFromManifestForInt(activity,"kkBid_key")+"";
            String codeId = KKBidUtil.instance().readValueFromManifestForInt(activity,"kkBid_splash_start_id")+"";
            PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo(appId, codeId);
            // The last argument is a 3000 millisecond load timeout, and the results come back
            // through this object's TTSplashAdLoadCallback methods.
            mTTSplashAd.loadAd(adSlot, pangleNetworkRequestInfo, this, 3000);
        }
    }

    private void showSplashAd(final ViewGroup container) {
        // Both guards run on the caller's thread and report a show failure instead of throwing.
        if (null == container) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError(
                    "Splash", mAdapterName,
                    "Splash container is null, please use \"SplashAd.showAd(Activity, ViewGroup)\""));
            return;
        }
        if (!isReady()) {
            onInsShowFailed(AdapterErrorBuilder.buildShowError(
                    "Splash", mAdapterName,
                    "SplashAd not ready"));
            return;
        }

        // Display is posted to the main looper so that the view work happens on the UI thread; any
        // exception from showAd is turned into a show failure rather than escaping the Runnable.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    mTTSplashAd.showAd(container);
                } catch (Exception e) {
                    onInsShowFailed(AdapterErrorBuilder.buildShowError(
                            "Splash", mAdapterName,
                            e.getMessage()));
                }
            }
        });
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        // No container is passed on this path, so it ends in the null-container show failure.
        showSplashAd(null);
    }

    @Override
    public void show(Activity activity, final ViewGroup container) {
        super.show(activity, container);
        showSplashAd(container);
    }

    @Override
    public boolean isReady() {
        // Ready only while not destroyed, with a key and a loaded ad that has not been shown yet.
        return !isDestroyed && !TextUtils.isEmpty(mInstancesKey) && mTTSplashAd != null && mTTSplashAd.isReady();
    }

    @Override
    public void destroy(Activity activity) {
        // The flag is set before the ad is destroyed, so callbacks that arrive during or after
        // teardown are ignored and isReady returns false.
        isDestroyed = true;
        if (mTTSplashAd != null) {
            mTTSplashAd.destroy();
        }
    }

    @Override
    public void onAdClicked() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogD(TAG + "开屏广告点击");
        onInsClicked();
    }

    @Override
    public void onAdShow() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogE(TAG + "开屏广告展示");
        onInsShowSuccess();
        // After success is reported, the serving network's name, placement id and pre-bid eCPM are
        // stored in the ADScenesManager singleton under the type Splash.
        if(mTTSplashAd != null){
            ADScenesManager.instance().setAdType("Splash");
            ADScenesManager.instance().setNetworkName(KKBidUtil.instance().getAdNetworkName(mTTSplashAd.getAdNetworkPlatformId()));
            ADScenesManager.instance().setInstanceID(mTTSplashAd.getAdNetworkRitId());
            ADScenesManager.instance().setECpm(mTTSplashAd.getPreEcpm());
        }else{
            AdLog.getSingleton().LogE(TAG,"splash广告数据上报出错");
        }
    }

    @Override
    public void onAdSkip() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogD(TAG + "开屏广告跳过");
        // Both a skip and a normal dismissal end in onInsDismissed, so the upper layer cannot tell
        // them apart.
        onInsDismissed();
    }

    @Override
    public void onAdDismiss() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogD(TAG + "开屏广告完成跳过");
        onInsDismissed();
    }

    @Override
    public void onSplashAdLoadFail(AdError adError) {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogE(TAG + "开屏广告加载失败: code " + adError.code + " " + adError.message);
        onInsError(AdapterErrorBuilder.buildLoadError(
            "Splash", mAdapterName,
            adError.code, adError.message));
    }

    @Override
    public void onSplashAdLoadSuccess() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogD(TAG + "开屏广告加载成功");
        // The ready notification is sent without any extra data.
        onInsReady(null);
    }

    @Override
    public void onAdLoadTimeout() {
        AdLog.getSingleton().LogD(TAG + "开屏广告超时");
        if (isDestroyed) {
            return;
        }
        // A timeout is reported as a load error that carries only a message and no error code.
        onInsError(AdapterErrorBuilder.buildLoadError(
                "Splash", mAdapterName,
                "开屏广告加载超时"));
    }

    @Override
    public int getMediation() {
        return 41;
    }

}
