/*
 * Connects a mediation SDK's rewarded-video and full-screen-video ads to the host's
 * CustomAdsAdapter contract, serving rewarded video and interstitial placements. Both placement
 * types follow one path. Init only runs check(activity) and reports the result. Load first asks
 * KKBidUtil whether the remote config has arrived, then validates, reuses a ready cached ad or
 * creates and loads a new one. Show looks up the cached ad by instance id and passes a listener
 * that relays events to the host callback, writes reporting data into ADScenesManager and drops
 * the cache entry on close or playback error. Two concurrent maps keyed by instance id carry each
 * ad from load to show, so a show only works after a load for the same id.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.utils.ADScenesManager;
import com.mitavio.sdk.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class KKBidAdapter extends CustomAdsAdapter {

    private static final String TAG = "OM-kkBid: ";

    /**
     * Rewarded ads keyed by instance id. An entry is put before its load finishes, so presence
     * alone does not mean loaded, and every reader also checks isReady(). Entries are removed when
     * the ad closes or fails to play.
     */
    private ConcurrentMap<String, TTRewardAd> mTTRvAds = new ConcurrentHashMap<>();
    /**
     * Interstitial full-video ads, kept under the same rules as mTTRvAds.
     */
    private ConcurrentMap<String, TTFullVideoAd> mTTFvAds = new ConcurrentHashMap<>();

    @Override
    public boolean isRewardedVideoAvailable(String instanceId) {
        // instanceId must not be null, because ConcurrentHashMap.get throws NullPointerException
        // for a null key.
        TTRewardAd ad = mTTRvAds.get(instanceId);
        return ad != null && ad.isReady();
    }

    @Override
    public void initRewardedVideo(Activity activity, Map<String, Object> config, RewardedVideoCallback callback) {
        super.initRewardedVideo(activity,config,callback);
        AdLog.getSingleton().LogE(TAG+"initRewardedVideo");
        // check returns null or an empty string when the activity is usable and an error message
        // otherwise; TextUtils.isEmpty treats both null and "" as success.
        String errorMsg = check(activity);
        if (TextUtils.isEmpty(errorMsg)) {
            if (callback != null) {
                callback.onRewardedVideoInitSuccess();
            }
        } else {
            if (callback != null) {
                callback.onRewardedVideoInitFailed(
                        AdapterErrorBuilder.buildInitError("Rewarded Video",
                                mAdapterName, errorMsg));
            }
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity,String instanceId , Map<String, Object> config, RewardedVideoCallback callback) {
        super.loadRewardedVideo(activity,instanceId,config,callback);
        // Loading only goes ahead once the mediation config has been fetched. Otherwise the
        // failure is reported at once and the load is not queued, so the host has to call load
        // again later.
        if (KKBidUtil.instance().configIsLoadSuccess()){
            loadRvAd(activity,instanceId, callback);
        }else {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video",
                        mAdapterName, "rewardedVideo config 尚未初始化"));
            }
            // Registration happens after the failure is reported; this method does not wait for
            // the config.
            KKBidUtil.instance().registerConfigCallback();
        }
    }

    private void loadRvAd(Activity activity,String instanceId, RewardedVideoCallback callback) {
        // Uses the id-aware check, so a bad instance id is reported as a load-check error before
        // any SDK object is created.
        final String errorMsg = check(activity, instanceId);
        if (TextUtils.isEmpty(errorMsg)) {
            TTRewardAd ttRvAd = mTTRvAds.get(instanceId);
            // A cached ad that is already ready is reported as loaded without a new request; a
            // missing or not-ready one is replaced by a fresh ad.
            if (ttRvAd != null && ttRvAd.isReady()) {
                if (null != callback) {
                    callback.onRewardedVideoLoadSuccess();
                }
            } else {
                realLoadRvAd(activity, instanceId, callback);
            }
        } else {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(
                        AdapterErrorBuilder.buildLoadCheckError("Rewarded Video",
                                mAdapterName, errorMsg));
            }
        }
    }

    private void realLoadRvAd(Activity activity, String instanceId, RewardedVideoCallback callback) {
        AdLog.getSingleton().LogE(TAG+"realLoadRvAd");
        // A new SDK ad object is created on every real load, even when a not-ready one is cached
        // under this id.
        TTRewardAd ttRvAd = new TTRewardAd(activity, instanceId);
        // Cached before loadRewardAd is called, so show and isRewardedVideoAvailable can find it,
        // and any earlier entry under this id is overwritten.
        mTTRvAds.put(instanceId, ttRvAd);
        // Load results reach the host through InnerLoadRvAdListener, which only forwards them and
        // never touches mTTRvAds.
        ttRvAd.loadRewardAd(buildAdSlotReq(activity), new InnerLoadRvAdListener(callback));
    }

    private AdSlot buildAdSlotReq(Activity activity) {
        // Video starts muted, with app volume 0.
        TTVideoOption ttVideoOption = new TTVideoOption.Builder().setMuted(true).setAdmobAppVolume(0f).build();
        int orientation = activity.getResources().getConfiguration().orientation;
        // 1 = vertical, 2 = horizontal
        int req = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
        return new AdSlot.Builder().setTTVideoOption(ttVideoOption)
                .setUserID("user119").setOrientation(req).build();
    }

    @Override
    public void showRewardedVideo(Activity activity,String instanceId , RewardedVideoCallback callback) {
        super.showRewardedVideo(activity,instanceId,callback);
        // Show repeats the same validation as load, since the host may call it with a different
        // activity or id.
        final String errorMsg = check(activity, instanceId);
        if (!TextUtils.isEmpty(errorMsg)) {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video",
                                mAdapterName, errorMsg));
            }
            return;
        }
        TTRewardAd ttRvAd = mTTRvAds.get(instanceId);
        // Readiness is checked again at show time; a cached ad that is not ready gives a show
        // failure instead of a call into the SDK.
        if (ttRvAd != null && ttRvAd.isReady()) {
            // The listener carries the instance id so it can read this ad for reporting and remove
            // it from the cache on close or error.
            ttRvAd.showRewardAd(activity, new InnerRvAdShowListener(instanceId, callback));
        } else {
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video",
                        mAdapterName, "TikTok RewardedVideo is not ready"));
            }
        }
    }

    /**
     * Removes only the entry for the given rewarded id. If that id is null or empty, nothing is
     * removed.
     */
    private void removeRvAd(String instanceId) {
        // The isEmpty test also keeps a null id away from the map, which would otherwise throw on
        // get or remove.
        if (mTTRvAds != null && !TextUtils.isEmpty(instanceId) && mTTRvAds.get(instanceId) != null) {
            mTTRvAds.remove(instanceId);
        }
    }

    @Override
    public boolean isInterstitialAdAvailable(String instanceId) {
        // Same null-key rule as isRewardedVideoAvailable.
        TTFullVideoAd ad = mTTFvAds.get(instanceId);
        return ad != null && ad.isReady();
    }

    @Override
    public void initInterstitialAd(Activity activity, Map<String, Object> config, InterstitialAdCallback callback) {
        super.initInterstitialAd(activity,config,callback);
        // Same init rule as the rewarded path: only check(activity) decides success.
        String errorMsg = check(activity);
        if (TextUtils.isEmpty(errorMsg)) {
            if (callback != null) {
                callback.onInterstitialAdInitSuccess();
            }
        } else {
            if (callback != null) {
                callback.onInterstitialAdInitFailed(
                        AdapterErrorBuilder.buildInitError("Interstitial",
                                mAdapterName, errorMsg));
            }
        }
    }

    @Override
    public void loadInterstitialAd(Activity activity, String instanceId, Map<String, Object> config, InterstitialAdCallback callback) {
        super.loadInterstitialAd(activity, instanceId, config, callback);
        // Same config gate as loadRewardedVideo: without config the failure is reported at once
        // and nothing is retried here.
        if (KKBidUtil.instance().configIsLoadSuccess()){
            loadInterstitial(activity,instanceId,callback);
        }else {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial",
                        mAdapterName, "interstitialAd config 尚未初始化"));
            }
            KKBidUtil.instance().registerConfigCallback();
        }
    }

    private void loadInterstitial(Activity activity,String instanceId, InterstitialAdCallback callback) {
        String errorMsg = check(activity, instanceId);
        if (TextUtils.isEmpty(errorMsg)) {
            TTFullVideoAd interAd = mTTFvAds.get(instanceId);
            // Same reuse rule as the rewarded path, with the condition inverted: a missing or
            // not-ready ad triggers a fresh load.
            if (interAd == null || !interAd.isReady()) {
                realLoadFullScreenVideoAd(activity, instanceId, callback);
            } else {
                if (callback != null) {
                    callback.onInterstitialAdLoadSuccess();
                }
            }

        } else {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(
                        AdapterErrorBuilder.buildLoadCheckError("Interstitial",
                                mAdapterName, errorMsg));
            }
        }
    }

    @Override
    public void showInterstitialAd(Activity activity,String instanceId , InterstitialAdCallback callback) {
        super.showInterstitialAd(activity,instanceId,callback);
        // Show validation mirrors showRewardedVideo.
        String errorMsg = check(activity, instanceId);
        if (!TextUtils.isEmpty(errorMsg)) {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial",
                                mAdapterName, errorMsg));
            }
            return;
        }
        TTFullVideoAd interAd = mTTFvAds.get(instanceId);
        if (interAd != null && interAd.isReady()) {
            // The listener keeps the instance id for reporting and for clearing the cache when the
            // ad closes or fails.
            interAd.showFullAd(activity, new InnerAdInteractionListener(instanceId, callback));
        } else {
            if (callback != null) {
                callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial",
                        mAdapterName, "TikTok InterstitialAd is not ready"));
            }
        }
    }

    private void realLoadFullScreenVideoAd(Activity activity, String instanceId, InterstitialAdCallback callback) {
        AdLog.getSingleton().LogE(TAG+"realLoadFullScreenVideoAd");
        TTFullVideoAd interAd = new TTFullVideoAd(activity, instanceId);
        // Cached before loadFullAd, replacing any earlier ad under this id.
        mTTFvAds.put(instanceId, interAd);
        // Unlike the rewarded slot, this one always sets orientation 1, which buildAdSlotReq uses
        // for portrait, whatever the device orientation, and sets no video option.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdStyleType(1).setUserID("user119")
                .setOrientation(1)
                .build();
        // InnerIsAdListener only forwards load results to the host; it does not change mTTFvAds.
        interAd.loadFullAd(adSlot, new InnerIsAdListener(callback));
    }

    /**
     * Clears the cache entry for the given interstitial id so that the next load builds a fresh
     * TTFullVideoAd.
     */
    private void removeIntersAd(String instanceId) {
        // Same null-safe removal rule as removeRvAd.
        if (mTTFvAds != null && !TextUtils.isEmpty(instanceId) && mTTFvAds.get(instanceId) != null) {
            mTTFvAds.remove(instanceId);
        }
    }

    @Override
    public int getAdNetworkId() {
        // KKBidBanner.getMediation returns the same value, so the two must be changed together.
        return 41;
    }

    @Override
    public String getAdapterVersion() {
        return "1.1.0";
    }

    @Override
    public String getMediationVersion() {
        return "1.1.0";
    }


    /**
     * ************************************************************************************
     * ************************************* 激励视频 ***************************************
     * ************************************************************************************
     */

    private static class InnerLoadRvAdListener implements TTRewardedAdLoadCallback {

        /**
         * May be null; every forward checks it first. The class is static, so it holds no
         * reference to the adapter.
         */
        private final RewardedVideoCallback mCallback;

        private InnerLoadRvAdListener(RewardedVideoCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onRewardVideoLoadFail(AdError adError) {
            // adError is read without a null check, so the SDK is assumed to always pass one.
            AdLog.getSingleton().LogE(TAG+"激励视频加载错误: " + adError.code + ", " + adError.message);
            if (mCallback != null) {
                // The literal adapter name is used because a static nested class cannot read the
                // adapter's mAdapterName field.
                mCallback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video",
                        "KKBidAdapter", adError.code, adError.message));
            }
        }

        @Override
        public void onRewardVideoCached() {
            AdLog.getSingleton().LogE(TAG+"激励视频加载成功");
            if (mCallback != null) {
                mCallback.onRewardedVideoLoadSuccess();
            }
        }

        @Override
        public void onRewardVideoAdLoad() {//对齐sdk，不做处理
        }
    }

    /**
     * Not static, because it reads and clears the adapter's rewarded cache under the shown id.
     */
    private class InnerRvAdShowListener implements TTRewardedAdListener {

        private final String mInstanceId;
        /**
         * May be null; each event checks it before forwarding.
         */
        private final RewardedVideoCallback callback;

        private InnerRvAdShowListener(String instanceId, RewardedVideoCallback callback) {
            this.mInstanceId = instanceId;
            this.callback = callback;
        }

        @Override
        public void onRewardedAdShow() {
            AdLog.getSingleton().LogE(TAG+"激励视频展示..");
            if (callback != null) {
                // Show success and video start are both reported from this single SDK show event.
                callback.onRewardedVideoAdShowSuccess();
                callback.onRewardedVideoAdStarted();
            }
            // The reporting data comes from the ad cached under the id that is on screen.
            if (null != mInstanceId && !TextUtils.isEmpty(mInstanceId)
                    && mTTRvAds.get(mInstanceId) != null) {
                // Looked up again so the reporting fields come from the ad currently cached under
                // the shown id.
                TTRewardAd ttRvAd = mTTRvAds.get(mInstanceId);
                if (ttRvAd != null) {
                    //AdType
                    ADScenesManager.instance().setAdType("RewardVideo");
                    //NetworkName
                    String networkName = KKBidUtil.instance().getAdNetworkName(ttRvAd.getAdNetworkPlatformId());
                    ADScenesManager.instance().setNetworkName(networkName);
                    //InstanceID
                    ADScenesManager.instance().setInstanceID(ttRvAd.getAdNetworkRitId());
                    //ECpm
                    ADScenesManager.instance().setECpm(ttRvAd.getPreEcpm());
                }
            } else {
                // Reached when the id is empty or the entry was already removed, for example by an
                // earlier close.
                AdLog.getSingleton().LogE(TAG, "激励广告数据上报出错");
            }
        }

        @Override
        public void onRewardClick() {
            AdLog.getSingleton().LogE(TAG+"激励视频点击");
            if (callback != null) {
                callback.onRewardedVideoAdClicked();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            AdLog.getSingleton().LogE(TAG+"激励视频关闭");
            // The entry is removed before the host hears of the close, so a load started from the
            // host's close handler finds no cached ad and builds a new one.
            removeRvAd(mInstanceId);
            if (callback != null) {
                callback.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {
            AdLog.getSingleton().LogE(TAG+"激励视频播放结束");
            if (callback != null) {
                // Playback end is forwarded separately from the reward, which comes only through
                // onRewardVerify.
                callback.onRewardedVideoAdEnded();
            }
        }

        @Override
        public void onVideoError() {
            AdLog.getSingleton().LogE(TAG+"激励视频播放失败");
            // A playback error also drops the cached ad, so the next load for this id starts
            // fresh.
            removeRvAd(mInstanceId);
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", "KKBidAdapter",
                        "TikTok rewardedVideo play failed"));
            }
        }

        /**
         * A skip sends no event to the host.
         */
        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            try {
                // The reward is forwarded only when the SDK marks it verified; an unverified
                // reward is ignored without any callback.
                if (callback != null && rewardItem.rewardVerify()) {
                    AdLog.getSingleton().LogE(TAG+"onRewardVerify...");
                    callback.onRewardedVideoAdRewarded();
                }
            } catch (Exception e) {
                // Any exception thrown while verifying or forwarding the reward is reported to the
                // host as a show failure.
                callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video", "KKBidAdapter",
                        "TikTok rewardedVideo rewardVerify 验证失败"));
            }
        }
    }

    /**
     * ************************************************************************************
     * ************************************* 插屏 *******************************************
     * ************************************************************************************
     */

    private class InnerIsAdListener implements TTFullVideoAdLoadCallback {

        private InterstitialAdCallback mCallback;

        /**
         * Unlike the rewarded load listener this class is an inner class, so onFullVideoLoadFail
         * can use the adapter's mAdapterName.
         */
        InnerIsAdListener(InterstitialAdCallback mCallback) {
            this.mCallback = mCallback;
        }

        @Override
        public void onFullVideoAdLoad() {//对齐sdk，不做处理
        }

        @Override
        public void onFullVideoCached() {
            // Load success is reported only from this cached event; onFullVideoAdLoad above is
            // left empty.
            AdLog.getSingleton().LogE(TAG+"插屏加载成功");
            if (mCallback != null) {
                mCallback.onInterstitialAdLoadSuccess();
            }
        }

        @Override
        public void onFullVideoLoadFail(AdError adError) {
            AdLog.getSingleton().LogE(TAG+"插屏加载失败 : code = " + adError.code + " msg =" + adError.message);
            if (mCallback != null) {
                // Carries the SDK's error code and message into the host's load error.
                mCallback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError("Interstitial",
                        mAdapterName, adError.code, adError.message));
            }
        }
    }

    private class InnerAdInteractionListener implements TTFullVideoAdListener {

        private final String mInstanceId;
        /**
         * May be null; every forward checks it.
         */
        private final InterstitialAdCallback mCallback;

        InnerAdInteractionListener(String instanceId, InterstitialAdCallback mCallback) {
            this.mInstanceId = instanceId;
            this.mCallback = mCallback;
        }

        @Override
        public void onFullVideoAdShow() {
            AdLog.getSingleton().LogE(TAG+"插屏展示");
            if (mCallback != null) {
                // Only show success is forwarded; unlike rewarded video there is no separate
                // started event.
                mCallback.onInterstitialAdShowSuccess();
            }
            // Reporting uses the cached ad under the shown interstitial id, the same rule as for
            // rewarded video.
            if (null != mTTFvAds && !TextUtils.isEmpty(mInstanceId)
                    && mTTFvAds.get(mInstanceId) != null) {
                // Reads the ad still cached under the shown id for the reporting fields.
                TTFullVideoAd interAd = mTTFvAds.get(mInstanceId);
                if (interAd != null) {
                    //AdType
                    ADScenesManager.instance().setAdType("Interstitial");
                    //NetworkName
                    String networkName = KKBidUtil.instance().getAdNetworkName(interAd.getAdNetworkPlatformId());
                    ADScenesManager.instance().setNetworkName(networkName);
                    //InstanceID
                    ADScenesManager.instance().setInstanceID(interAd.getAdNetworkRitId());
                    //ECpm
                    ADScenesManager.instance().setECpm(interAd.getPreEcpm());
                }
            } else {
                // Logged when the id is empty or the entry was already removed.
                AdLog.getSingleton().LogE(TAG, "插屏广告数据上报出错");
            }
        }

        @Override
        public void onFullVideoAdClick() {
            AdLog.getSingleton().LogE(TAG+"插屏点击");
            if (mCallback != null) {
                mCallback.onInterstitialAdClick();
            }
        }

        @Override
        public void onFullVideoAdClosed() {
            AdLog.getSingleton().LogE(TAG+"插屏关闭");
            // Removed before the host hears of the close, so a reload from the close handler
            // creates a fresh ad.
            removeIntersAd(mInstanceId);
            if (mCallback != null) {
                mCallback.onInterstitialAdClosed();
            }
        }

        @Override
        public void onVideoComplete() {//对齐sdk，不做处理
        }

        @Override
        public void onVideoError() {
            AdLog.getSingleton().LogE(TAG+"插屏广告播放出错......");
            // A playback error drops the cached ad as well, and the host receives a show failure.
            removeIntersAd(mInstanceId);
            if (mCallback != null) {
                mCallback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError("Interstitial", "KKBidAdapter",
                        "播放出错"));
            }
        }

        @Override
        public void onSkippedVideo() {
            // A skip is only logged; the host hears nothing.
            AdLog.getSingleton().LogE(TAG+"插屏广告跳过......");
        }
    }
}
