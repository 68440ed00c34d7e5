/*
 * Wraps an ad SDK for a game: it reads ad-unit and report tokens from the app manifest, starts the
 * SDK, and turns its banner, interstitial and rewarded-video callbacks into state strings. Those
 * strings go to an optional AdsStateChangeListener, to the game engine through AdsCallbackCenter,
 * and to analytics. initAds must run first, and its success callback installs the interstitial and
 * video listeners. The has* queries call initAds again whenever the SDK reports it is not
 * initialised. The activity is held only through a WeakReference, and most uses check hasActivity
 * first. Impression details are read from, then reset in, the shared ADScenesManager singleton.
 */
package com.priletec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mitavio.sdk.InitCallback;
import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.interstitial.InterstitialAdListener;
import com.mitavio.sdk.utils.ADScenesManager;
import com.mitavio.sdk.utils.model.Scene;
import com.mitavio.sdk.video.RewardedVideoAd;
import com.mitavio.sdk.video.RewardedVideoListener;
import com.priletec.analytics.Analytics;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Protected hooks such as onInterstitialClick or onRewardVideoTrigger are empty or only notify the
 * listener, so a subclass can add behaviour; an override of a notifying hook drops that
 * notification unless it calls super.
 */
public class BaseAdsEvent {
    String mBannerId;
    /**
     * Replaced by initAds and by the Activity overloads of hasInterstitial and hasRewardVideo;
     * once the activity is collected, hasActivity returns false and activity-dependent steps are
     * skipped.
     */
    public WeakReference<Activity> mRefAct;
    /**
     * These tokens are read from manifest meta-data in initAds; an empty token makes the matching
     * report step log a reminder instead of sending anything.
     */
    private String firstAdjustToken;
    private String interstitialAdjustToken;
    private String rewardVideoAdjustToken;
    String splashAdjustToken;
    private String bannerAdjustToken;

    private String remainAdjustToken;
    private String nativeAdjustToken;
    /**
     * Never reset: mIsInitSdkSuccess and mIsInitSdkFail let each SDK init callback act at most
     * once per object, and mIsInitAds does the same for the analytics setup, though initAds may be
     * called many times.
     */
    private boolean mIsInitSdkSuccess;
    private boolean mIsInitAds;
    /**
     * Cleared when a rewarded video starts and set when the SDK grants the reward; read on close
     * to choose between the complete and close hooks.
     */
    private boolean isCompleteRewardVideo;
    private boolean mDebug;
    private boolean mIsInitSdkFail;
    /**
     * Wall-clock milliseconds, set on every initAds call that passes the app-key check;
     * onInitAdsEvent subtracts it to get the init duration.
     */
    private double startInitAdsTime;
    AdsStateChangeListener mAdsStateChangeListener;

    /**
     * Receives an event name plus a message, which is empty except for the failure events
     * INIT_FAIL, BANNER_FAILED, INTERSTITIAL_FAILED and REWARD_FAILED, where it carries the error
     * text.
     */
    protected interface AdsStateChangeListener {
        void onAdsStateChange(String eventState, String msg);
    }

    void setAdsStateChangeListener(AdsStateChangeListener listener) {
        mAdsStateChangeListener = listener;
    }


    //初始化聚合
    void initAds(Activity act) {
        // Stored before the app-key check, so even a failed init leaves the activity for later
        // calls.
        mRefAct = new WeakReference<>(act);
        mBannerId = AppUtils.readValueFromManifestToString(act, "om_banner_id");       //Banner广告位id
        interstitialAdjustToken = AppUtils.readValueFromManifestToString(act, "in_im");//插屏广告展示成功上报
        rewardVideoAdjustToken = AppUtils.readValueFromManifestToString(act, "re_im");//激励广告展示成功上报
        splashAdjustToken = AppUtils.readValueFromManifestToString(act, "sp_im");//开屏广告展示成功上报
        bannerAdjustToken = AppUtils.readValueFromManifestToString(act, "ba_im");//Banner广告展示成功上报
        nativeAdjustToken = AppUtils.readValueFromManifestToString(act, "na_im");//原生广告展示成功上报
        firstAdjustToken = AppUtils.readValueFromManifestToString(act, "first_im");//首日广告展示上报
        remainAdjustToken = AppUtils.readValueFromManifestToString(act, "remain");
        String appId = AppUtils.readValueFromManifestToString(act, "om_app_id");
        // A missing or empty om_app_id stops here with INIT_FAIL; the SDK stays uninitialised, so
        // each later has* call runs initAds again and reports the failure again.
        if (TextUtils.isEmpty(appId)) {
            log("初始化AdTiming时，广告位id位非法，初始化失败");
            onInitFail("初始化AdTiming时，广告位id位非法，初始化失败");
            return;
        }
        String channel = AppUtils.readValueFromManifestToString(act, "CHANNEL_NAME");
        mDebug = AppUtils.readValueFromManifestForBool(act, "DEBUG_MODEL");
        // Records the start time on every call; the analytics setup inside it runs only on the
        // first call.
        initAdsConfigEvent(act, channel, mDebug);
        if (mDebug) {
            OmAds.setLogEnable(true);
        }
        log("当前渠道 == " + channel + "   当前模式=" + (mDebug ? "测试模式" : "发布模式"));

        // Each callback has its own once-only flag, so a repeated initAds neither re-registers the
        // ad listeners nor resends INIT_SUCCEED or INIT_FAIL; since the flags are independent, an
        // error followed by a success still reports both.
        OmAds.init(act, new InitConfiguration.Builder().appKey(appId).logEnable(mDebug).channel(channel).build(), new InitCallback() {
            @Override
            public void onSuccess() {
                if (!mIsInitSdkSuccess) {
                    mIsInitSdkSuccess = true;
                    onInitAdsEvent();
                    // The interstitial and video listeners of this class are installed only here,
                    // after a successful init.
                    setVideoListener();
                    setInterstitialListener();
                }
            }

            @Override
            public void onError(com.mitavio.sdk.utils.error.Error error) {
                log("onError===== msg111 ：" + error.getErrorMessage());
                if (!mIsInitSdkFail) {
                    mIsInitSdkFail = true;
                    log("onError===== msg222 ：" + error.getErrorMessage());
                    onInitFail(error.toString());
                }
            }
        });
    }

    /**
     * Tells the listener and the engine about the failure, then analytics with the message as
     * errorCode.
     */
    private void onInitFail(String msg) {
        log("onInitFail===== msg ：" + msg);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_FAIL", msg);
        }
        AdsCallbackCenter.sendMessageToEngine("INIT_FAIL");
        // The analytics event is sent only when AppUtils.checkEventId() allows it; the state
        // listener and the game are told either way.
        if (AppUtils.checkEventId()) {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INIT_FAIL", json);
        }
    }

    private void initAdsConfigEvent(Activity act, String channel, boolean isDebug) {
        startInitAdsTime = System.currentTimeMillis();
        if (!mIsInitAds) {
            mIsInitAds = true;
            Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
            JSONObject json = new JSONObject();
            try {
                if (!TextUtils.isEmpty(channel)) {
                    json.put("install_store", channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stores install_store as a set-once user property; with an empty channel an empty
            // object is sent.
            Analytics.instance().setThinkingDataUserOnceProperty(json);

            //上传广告id
            Analytics.instance().getGAID(act, id -> {
                if (!TextUtils.isEmpty(id)) {
                    log("广告id：" + id);
                    AdsCallbackCenter.sendGoogleId(id);
                } else {
                    id = "000";
                }
                JSONObject idProperties = new JSONObject();
                try {
                    idProperties.put("KKID", id);
                    idProperties.put("debug_user", isDebug);
                    if (!TextUtils.isEmpty(channel)) {
                        idProperties.put("kk_channel_name", channel);
                    }
                    idProperties.put("kk_packagename", AppUtils.getPackageName(act));
                    idProperties.put("IMEI", getIMEI(act));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.instance().setThinkingDataUserProperty(idProperties);
            });

            // The IMEI is also set as a user property here, outside the callback, independent of
            // whether the advertising ID ever arrives.
            log("imei = " + getIMEI(act));
            JSONObject imeiProperties = new JSONObject();
            try {
                imeiProperties.put("IMEI", getIMEI(act));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserProperty(imeiProperties);
        }
        // Sent to the engine on every initAds call that passes the app-key check, not just the
        // first.
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
    }

    private boolean hasActivity() {
        // True only while a reference exists and its activity has not been collected.
        return mRefAct != null && mRefAct.get() != null;
    }

    //广告聚合列表请求成功
    private void onInitAdsEvent() {
        // Stays empty when the activity is gone, and then AdsManager is not updated.
        String realCountry = "";
        if (hasActivity()) {
            realCountry = AdsPrefers.getStringByKey(mRefAct.get(), "realCountry");
            AdsManager.instance().setRealCountry(realCountry);
        }
        log("广告聚合/平台初始化成功　" + realCountry);
        // Example: start 1000 ms and end 3500 ms give 2500 ms, reported as a duration of 2.5
        // seconds.
        double endInitAdsTime = System.currentTimeMillis();
        double initAdsTime = endInitAdsTime - startInitAdsTime;
        JSONObject json = new JSONObject();
        try {
            json.put("duration", initAdsTime / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED", "");
        }
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", json);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
        // Eight seconds after success, the retention token is sent if AdsPrefers.onRetentionEvent
        // allows it; the Handler posts to the looper of the thread running this callback.
        new Handler().postDelayed(() -> {
            if (TextUtils.isEmpty(remainAdjustToken)) {
                log("请在清单文件中配置remain token,key=remain");
            } else if (hasActivity() && AdsPrefers.onRetentionEvent(mRefAct.get())) {
                Analytics.instance().logAdjustEvent(remainAdjustToken);
            }
        }, 8000);
    }

    //判断聚合是否初始化
    boolean hasInitAds() {
        // Asks the SDK manager directly rather than reading mIsInitSdkSuccess.
        return OmManager.getInstance().isInit();
    }

    /**
     * Reads the full-screen ad's type, network, instance, eCPM and scene from ADScenesManager,
     * formats eCPM through AppUtils.getDecimalFormat, and logs them as IMPRESSION_DATA.
     */
    public void logThinkingAdImpression() {
        JSONObject json = new JSONObject();
        try {
            json.put("adtype", ADScenesManager.instance().getAdType());
            json.put("networkName", ADScenesManager.instance().getNetworkName());
            json.put("instanceID", ADScenesManager.instance().getInstanceID());
            json.put("ecpm", AppUtils.getDecimalFormat(ADScenesManager.instance().getECpm()));
            json.put("scenes", ADScenesManager.instance().getAdScenes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent(AdsState.IMPRESSION_DATA, json);
        // Resets the shared scene and ad details to defaults after sending them, so the next
        // impression does not reuse this ad's values.
        ADScenesManager.instance().setAdScenes("Default_Scene");
        ADScenesManager.instance().setNetworkName("未知");
        ADScenesManager.instance().setAdType("未知");
        ADScenesManager.instance().setECpm("0.00");
        ADScenesManager.instance().setInstanceID("0");
    }

    /**
     * Like logThinkingAdImpression but reads the separate banner fields of ADScenesManager and
     * uses a fixed scene value, so banner and full-screen details are kept and reset apart.
     */
    private void logThinkingBannerAdImpression() {
        JSONObject json = new JSONObject();
        try {
            json.put("adtype", ADScenesManager.instance().getBannerAdType());
            json.put("networkName", ADScenesManager.instance().getBannerNetworkName());
            json.put("instanceID", ADScenesManager.instance().getBannerInstanceID());
            json.put("ecpm", AppUtils.getDecimalFormat(ADScenesManager.instance().getBannerECpm()));
            json.put("scenes", "无");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().logThinkingDataEvent(AdsState.IMPRESSION_DATA, json);
        // 广告重置
        ADScenesManager.instance().setBannerAdType("未知");
        ADScenesManager.instance().setBannerNetworkName("未知");
        ADScenesManager.instance().setBannerInstanceID("0");
        ADScenesManager.instance().setBannerECpm("0.00");
    }

    //banner加载成功
    void onBannerLoaded() {
        log("banner加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED", "");
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
    }

    //banner加载失败
    void onBannerLoadedFailed(String msg) {
        log("banner加载失败" + msg);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED", msg);
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject json = new JSONObject();
            try {
                json.put("errorCode", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("BANNER_FAILED", json);
        }
    }

    //banner展示成功
    void onBannerImpression() {
        // The banner details are logged and reset two seconds after this call; everything after
        // this block runs at once.
        new Handler().postDelayed(() -> {
            log("banner展示成功data ：" + ADScenesManager.instance().getBannerECpm() +
                    "|" + ADScenesManager.instance().getBannerAdType() +
                    "|" + ADScenesManager.instance().getBannerInstanceID() +
                    "|" + ADScenesManager.instance().getBannerNetworkName() +
                    "|" + AppUtils.getDecimalFormat(ADScenesManager.instance().getBannerECpm()));
            logThinkingBannerAdImpression();
        }, 2000);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
        }
        // Tracking event names by ad kind: event_1 for a banner impression, event_5 for an
        // interstitial close, event_7 for a completed rewarded video.
        Analytics.instance().setTrackingEvent("event_1");
        if (TextUtils.isEmpty(bannerAdjustToken)) {
            log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
        } else {
            Analytics.instance().logAdjustEvent(bannerAdjustToken);
        }
        // Every counted impression also offers a first-day report, which
        // AdsPrefers.onFirstDayEvent decides whether to send.
        if (hasActivity()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
        JSONObject json = new JSONObject();
        try {
            // Adds 1 to the user's cumulative banner_im_times property on each impression.
            json.put("banner_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(json);
    }

    //banner展示点击
    void onBannerClick() {
        log("banner点击");
        // Banner clicks skip the state listener and go only to the engine and, when allowed, to
        // analytics.
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("BANNER_CLICK", null);
        }
    }

    //---------------------------------------------------
    private void setInterstitialListener() {
        // Maps interstitial SDK events to the protected hooks: a load is reported only when
        // availability turns true, and a show failure goes through the load-failed hook as
        // INTERSTITIAL_FAILED.
        InterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdAvailabilityChanged(boolean available) {
                log("onInterstitialAdAvailabilityChanged" + available);
                if (available) {
                    onInterstitialLoaded();
                }
            }

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onInterstitialAdShowed ");
                onInterstitialOpen();
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                String msg = "";
                // A null error leaves the message empty instead of failing.
                if (error != null) {
                    msg = error.toString();
                    log("onInterstitialAdShowFailed " + error.toString());
                }
                onInterstitialLoadedFailed(msg);
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onInterstitialAdClicked " + scene.toString());
                onInterstitialClick();
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                log("onInterstitialAdClosed " + scene.toString());
                onInterstitialClose();
            }
        });
    }

    boolean hasInterstitial(Activity act) {
        // Replaces the stored activity with the given one before checking readiness.
        mRefAct = new WeakReference<>(act);
        return hasInterstitial();
    }

    boolean hasInterstitial() {
        // Starts init lazily when the SDK is not initialised and an activity is still held;
        // readiness is then read straight away, without waiting for the init callback.
        if (!OmAds.isInit() && hasActivity()) {
            initAds(mRefAct.get());
        }
        return InterstitialAd.isReady();
    }

    void showInterstitial(Activity act) {
        showInterstitial(act, null);
    }

    //展示插屏广告
    void showInterstitial(final Activity act, final String scene) {
        // The trigger hook runs on the caller's thread before the show is posted to the UI thread.
        onInterstitialTrigger();
        act.runOnUiThread(() -> {
            // A non-empty scene is stored in ADScenesManager, where the impression log reads it;
            // otherwise the default show is used and the stored scene is left as it was.
            if (!TextUtils.isEmpty(scene)) {
                //场景ID配置
                ADScenesManager.instance().setAdScenes(scene);
                InterstitialAd.showAd(scene);
            } else {
                InterstitialAd.showAd();
            }
        });
    }

    ///点击广告
    protected void onInterstitialClick() {
    }

    ////触发广告
    protected void onInterstitialTrigger() {
    }

    /////加载失败
    protected void onInterstitialLoadedFailed(String msg) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", msg);
        }
    }

    ///加载成功
    protected void onInterstitialLoaded() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
        }
    }

    ////广告展示
    protected void onInterstitialOpen() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
        }
    }

    ////广告关闭
    protected void onInterstitialClose() {
        // Interstitial attribution and tracking are reported on close, not when the ad is shown.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
        }
        Analytics.instance().setTrackingEvent("event_5");
        if (TextUtils.isEmpty(interstitialAdjustToken)) {
            log("请在清单文件中配置插屏广告的展示Adjsut token,key=in_im");
        } else {
            Analytics.instance().logAdjustEvent(interstitialAdjustToken);
        }
        if (hasActivity()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    //--------------------------------------------------------------------
    private void setVideoListener() {
        // Reward state spans callbacks: started clears the flag, rewarded sets it, and closed
        // reads it to call exactly one of onRewardVideoComplete or onRewardVideoClose; a reward
        // arriving after close is reported as a plain close.
        RewardedVideoAd.setAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                log("onRewardedVideoAvailabilityChanged" + available);
                if (available) {
                    onRewardVideoLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                log("onRewardedVideoAdShowed");
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                String msg = "";
                if (error != null) {
                    msg = error.toString();
                    log("onRewardedVideoAdShowFailed" + msg);
                }
                // onRewardVideoPlayFailed is empty here, so a show failure sends no state change
                // unless a subclass overrides it.
                onRewardVideoPlayFailed(msg);
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                onRewardVideoClick();
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                log("onRewardedVideoAdClosed" + isCompleteRewardVideo);
                if (isCompleteRewardVideo) {
                    onRewardVideoComplete();
                } else {
                    onRewardVideoClose();
                }
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                isCompleteRewardVideo = false;
                onRewardVideoOpen();
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                log("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                isCompleteRewardVideo = true;
            }
        });
    }

    boolean hasRewardVideo(Activity act) {
        // Replaces the stored activity with the given one, as in hasInterstitial.
        mRefAct = new WeakReference<>(act);
        return hasRewardVideo();
    }

    boolean hasRewardVideo() {
        // Same lazy init as hasInterstitial; readiness is read without waiting for the init
        // callback.
        if (!OmAds.isInit() && hasActivity()) {
            initAds(mRefAct.get());
        }
        return RewardedVideoAd.isReady();
    }

    void showRewardVideo(Activity act) {
        showRewardVideo(act, null);
    }

    void showRewardVideo(Activity act, String scene) {
        onRewardVideoTrigger();
        act.runOnUiThread(() -> {
            // With a scene, it is stored for the impression log and also passed to the SDK as an
            // extra id under key DS before the scene-specific show.
            if (!TextUtils.isEmpty(scene)) {
                //场景ID配置
                ADScenesManager.instance().setAdScenes(scene);
                RewardedVideoAd.setExtId("DS", scene);
                RewardedVideoAd.showAd(scene);
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }

    ///点击广告
    protected void onRewardVideoClick() {
    }

    ///触发广告
    protected void onRewardVideoTrigger() {
    }

    ///播放失败
    protected void onRewardVideoPlayFailed(String msg) {
    }

    ///加载失败
    protected void onRewardVideoLoadedFailed(String msg) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", msg);
        }
    }

    ///加载成功
    protected void onRewardVideoLoaded() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
        }
    }

    ////广告展示
    protected void onRewardVideoOpen() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN", "");
        }
    }

    ////广告关闭
    protected void onRewardVideoClose() {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE", "");
        }
    }

    //观看完成
    protected void onRewardVideoComplete() {
        // Rewarded attribution and tracking are sent only after a completed view; a video closed
        // without the reward sends neither.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", "");
        }
        Analytics.instance().setTrackingEvent("event_7");
        if (TextUtils.isEmpty(rewardVideoAdjustToken)) {
            log("请在清单文件中配置激励广告的展示Adjsut token, key=re_im");
        } else {
            Analytics.instance().logAdjustEvent(rewardVideoAdjustToken);
        }
        if (mRefAct != null) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    /**
     * Forwards the given advertising ID to the engine, the same call the advertising-ID callback
     * makes for a non-empty ID.
     */
    protected void getDeviceID(String gaid) {
        log("获取到的设备id" + gaid);
        AdsCallbackCenter.sendGoogleId(gaid);
    }

    /**
     * Debug mode logs at error level, otherwise at debug level, both under the tag Ads; msg must
     * be non-null.
     */
    void log(Object msg) {
        if (mDebug) {
            Log.e("Ads", msg.toString());
        } else {
            Log.d("Ads", msg.toString());
        }
    }

    //申请读取手机状态权限
    private void onRequestImei(Activity act) {
        // Asks only on API 23 and above, where runtime permissions exist, and only while the
        // permission is not yet granted; request code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                act.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    private void onFirstDayAdsShowAdjust(Context act) {
        // An empty first_im token only logs; otherwise the token is sent only when
        // AdsPrefers.onFirstDayEvent returns true for this context.
        if (TextUtils.isEmpty(firstAdjustToken)) {
            log("请在清单文件中配置first_im广告的展示Adjsut token,key=first_im");
        } else {
            if (AdsPrefers.onFirstDayEvent(act)) {
                Analytics.instance().logAdjustEvent(firstAdjustToken);
            }
        }
    }

    private String getIMEI(Activity activity) {
        // Uses getImei on API 26 and above and getDeviceId below; any exception, such as a missing
        // phone-state permission, gives an empty string.
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei();
            } else {
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            return "";
        }

    }

}
