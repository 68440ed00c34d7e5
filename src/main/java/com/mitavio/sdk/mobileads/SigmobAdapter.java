/*
 * Adapts the mediation framework's rewarded-video and interstitial calls onto the WindAds SDK's
 * shared ad instances. Both init paths funnel into initSDK, which starts the SDK once from the
 * combined id string under the "AppKey" entry and records the outcome in mDidInitSdk. A load
 * validates its inputs with check, stores the callback and a request under the placement id,
 * installs a fresh listener on the shared instance and starts loading. A show replays that stored
 * request once isReady confirms it. The listeners look up callbacks by placement id as each event
 * arrives, and close or load-error events drop the stored request, so the placement reads as
 * unavailable until it is loaded again. mRefAct is shared by both formats and holds the latest
 * activity weakly.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.utils.AdLog;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SigmobAdapter extends CustomAdsAdapter {
    private String TAG = "SigmobAdapter";
    /**
     * Every load and show of either format overwrites this. Close events and interstitial load
     * errors clear it, and the next load or show replaces it again.
     */
    private WeakReference<Activity> mRefAct;
    /**
     * Both init paths read this after initSDK returns. It is set before the SDK starts and reset
     * only when starting throws, so true means startWithOptions returned without an exception, not
     * that the SDK reported readiness.
     */
    private boolean mDidInitSdk = false;
    /**
     * These request maps hold pending requests per placement. An entry is the first gate of the
     * availability checks and is removed on close or load error. The callback maps below keep
     * their entries until a later load for the same placement overwrites them.
     */
    private ConcurrentMap<String, WindRewardAdRequest> mRewardedAds = new ConcurrentHashMap<>();
    private ConcurrentMap<String, WindFullScreenAdRequest> mInterstitialAds = new ConcurrentHashMap<>();
    // The SDK's shared listeners report the placement id with each event; these map it back to the
    // callback of the load that asked for it.
    private Map<String, RewardedVideoCallback> mRewardedCallbacks = new HashMap<>();
    private Map<String, InterstitialAdCallback> mInterstitialCallbacks = new HashMap<>();

    @Override
    public String getMediationVersion() {
        // Reports the WindAds SDK version, not this adapter's own version, which getAdapterVersion
        // supplies.
        return WindAds.getVersion();
    }

    @Override
    public void initRewardedVideo(Activity activity, Map<String, Object> dataMap, RewardedVideoCallback callback) {
        super.initRewardedVideo(activity, dataMap, callback);
        // The entry holds the combined id string that initSDK splits. If it is absent, the null
        // reaches split inside that method's try, the NullPointerException is caught and init
        // reports failure. A non-String value would throw ClassCastException here instead, outside
        // that try.
        String appKey = (String) dataMap.get("AppKey");
        initSDK(activity, appKey);
        // If an earlier init from either format already succeeded, this reports success at once
        // without starting the SDK again.
        if (mDidInitSdk) {
            if (null != callback) {
                AdLog.getSingleton().LogE(TAG + " 激励初始化成功...");
                callback.onRewardedVideoInitSuccess();
            }
        } else {
            if (null != callback) {
                callback.onRewardedVideoInitFailed(AdapterErrorBuilder.buildInitError("Rewarded Video",
                        mAdapterName, "init RewardedVideo fail"));
            }
        }
    }

    // appIdAndKey is expected as "appId#appKey"
    private synchronized void initSDK(Activity activity, String appIdAndKey) {
        AdLog.getSingleton().LogE(TAG + " init Sigmob sdk");
        if (!mDidInitSdk) {
            // The flag is set before starting so that the check above skips later calls. The catch
            // resets it so a later init with a valid string can try again.
            mDidInitSdk = true;
            WindAds ads = WindAds.sharedAds();
            try {
                // "abc#xyz" gives appId "abc" and key "xyz"; a key with no "#" throws
                // ArrayIndexOutOfBounds on parts[1] and lands in the catch.
                String[] parts = appIdAndKey.split("#");
                String appId = parts[0];
                String appKey = parts[1];
                AdLog.getSingleton().LogE(TAG + "appId = " + appId);
                WindAdOptions options = new WindAdOptions(appId, appKey);
                ads.startWithOptions(activity, options);
            } catch (Exception e) {
                mDidInitSdk = false;
                AdLog.getSingleton().LogE(TAG + e.getMessage());
            }
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, String placementId, Map<String, Object> dataMap, RewardedVideoCallback callback) {
        super.loadRewardedVideo(activity, placementId, dataMap, callback);
        AdLog.getSingleton().LogE(TAG + "激励广告加载中...");
        // check returns an empty string when the activity and placement pass; otherwise it returns
        // the message that becomes the load-check error.
        String err = check(activity, placementId);
        if (TextUtils.isEmpty(err)) {
            WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            // The shared SDK instance holds a single listener, which hands each event to the
            // callback of its placement's latest load.
            mRewardedCallbacks.put(placementId, callback);
            // Each load replaces the previous listener with a fresh one. Because the listener
            // looks callbacks up in mRewardedCallbacks when an event arrives, placements loaded
            // earlier still reach their own callbacks.
            rewardedVideoAd.setWindRewardedVideoAdListener(createRewardedAdCallback());
            WindRewardAdRequest request = new WindRewardAdRequest(placementId, "", null);
            mRefAct = new WeakReference<>(activity);
            mRewardedAds.put(placementId, request);
            // loadAd receives mRefAct.get(), read right after the assignment while the activity
            // argument still refers to the same object.
            rewardedVideoAd.loadAd(mRefAct.get(), request);
        } else {
            if (null != callback) {
                callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video",
                        mAdapterName, err));
            }
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, String placementId, RewardedVideoCallback callback) {
        // Both gates must pass: a request must be recorded for the placement, and the SDK must
        // report it ready. Otherwise the failure goes straight to the caller's callback and
        // nothing is shown.
        if (!isRewardedVideoAvailable(placementId)) {
            callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video",
                    mAdapterName, "ad not ready"));
            return;
        }
        mRefAct = new WeakReference<>(activity);
        WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // The same request object created at load time is handed back to the SDK.
        rewardedVideoAd.show(mRefAct.get(), mRewardedAds.get(placementId));
    }

    @Override
    public boolean isRewardedVideoAvailable(String placementId) {
        if (mRewardedAds.get(placementId) == null) return false;
        WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        boolean isReady = false;
        // Any exception from the SDK's readiness query is treated as not ready rather than
        // propagated.
        try {
            isReady = rewardedVideoAd.isReady(placementId);
        } catch (Exception e) {
            isReady = false;
        }
        return isReady;
    }

    private WindRewardedVideoAdListener createRewardedAdCallback() {
        return new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                // Events for a placement this adapter never loaded find no callback and are only
                // logged.
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + " onVideoAdLoadSuccess 激励视频广告缓存加载成功...");
                if (null != callback) {
                    callback.onRewardedVideoLoadSuccess();
                }
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                // Only logged. The readiness signal forwarded to the framework is
                // onVideoAdLoadSuccess, while a preload failure is still reported as a load
                // failure below.
                AdLog.getSingleton().LogE(TAG + "激励视频广告数据返回成功...");
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + "激励视频广告数据返回失败...");
                if (null != callback) {
                    callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video",
                            mAdapterName, "onVideoAdPreLoadFail"));
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + "激励视频广告播放开始...");
                if (null != callback) {
                    // Play start is reported as two events: show success, then started.
                    callback.onRewardedVideoAdShowSuccess();
                    callback.onRewardedVideoAdStarted();
                }

            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + "激励视频广告播放完成...");
                if (null != callback) {
                    callback.onRewardedVideoAdEnded();
                }
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + "激励视频广告点击...");
                if (null != callback)
                    callback.onRewardedVideoAdClicked();
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                // Dropping the request makes the placement unavailable until the next load. The
                // callback entry stays in the map.
                mRewardedAds.remove(placementId);
                mRefAct.clear();
                String desc = "";
                // The reward is sent before the close, and only when the SDK marks the view
                // complete; an incomplete view just closes.
                if (windRewardInfo.isComplete()) {
                    if (null != callback) {
                        callback.onRewardedVideoAdRewarded();
                    }
                    desc = "发放奖励";
                }
                AdLog.getSingleton().LogE(TAG + "激励视频广告关闭..." + desc);
                if (null != callback) {
                    callback.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                // Unlike the interstitial load error, this keeps mRefAct untouched.
                mRewardedAds.remove(placementId);
                AdLog.getSingleton().LogE(TAG + " 激励视频广告加载错误..." + windAdError.getMessage());
                if (null != callback) {
                    callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadError("Rewarded Video",
                            mAdapterName, windAdError.getErrorCode(), windAdError.getMessage()));
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                // A play error reports a show failure but keeps the stored request, so
                // availability then depends only on the SDK's isReady.
                RewardedVideoCallback callback = mRewardedCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + "激励视频广告播放错误...");
                if (null != callback)
                    callback.onRewardedVideoAdShowFailed(AdapterErrorBuilder.buildShowError("Rewarded Video",
                            mAdapterName, windAdError.getErrorCode(), windAdError.getMessage()));
            }
        };
    }

    @Override
    public void initInterstitialAd(Activity activity, Map<String, Object> dataMap, InterstitialAdCallback callback) {
        super.initInterstitialAd(activity, dataMap, callback);
        // Unlike the rewarded path, initialization runs in a task posted to the main looper. This
        // method returns before init finishes, and the result callback arrives later on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String appKey = (String) dataMap.get("AppKey");
                initSDK(activity, appKey);
                // The flag is read inside the task, after initSDK has run there.
                if (mDidInitSdk) {
                    if (null != callback) {
                        AdLog.getSingleton().LogE(TAG + " 插屏初始化成功...");
                        callback.onInterstitialAdInitSuccess();
                    }
                } else {
                    if (null != callback) {
                        callback.onInterstitialAdInitFailed(AdapterErrorBuilder.buildInitError(
                                "Interstitial", mAdapterName, "init RewardedVideo fail"));
                    }
                }
            }
        });

    }

    @Override
    public void loadInterstitialAd(Activity activity, String placementId, Map<String, Object> dataMap, InterstitialAdCallback callback) {
        super.loadInterstitialAd(activity, placementId, dataMap, callback);
        AdLog.getSingleton().LogE(TAG + " 插屏广告加载中...");
        String err = check(activity, placementId);
        if (TextUtils.isEmpty(err)) {
            WindFullScreenVideoAd fullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
            // The shared full-screen listener hands each event to its placement's callback.
            mInterstitialCallbacks.put(placementId, callback);
            // Same per-load listener replacement as the rewarded path, with events resolved
            // through mInterstitialCallbacks.
            fullScreenVideoAd.setWindFullScreenVideoAdListener(createInterstitialAdCallback());
            WindFullScreenAdRequest request = new WindFullScreenAdRequest(placementId, "", null);
            mRefAct = new WeakReference<>(activity);
            mInterstitialAds.put(placementId, request);
            fullScreenVideoAd.loadAd(mRefAct.get(), request);
        } else {
            if (null != callback) {
                callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError(
                        "Interstitial", mAdapterName, err));
            }
        }
    }

    @Override
    public void showInterstitialAd(Activity activity, String placementId, InterstitialAdCallback callback) {
        // Same two gates as the rewarded show: a stored request and the SDK's isReady.
        if (!isInterstitialAdAvailable(placementId)) {
            callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError(
                    "Interstitial", mAdapterName, "ad not ready"));
            return;
        }
        mRefAct = new WeakReference<>(activity);
        WindFullScreenVideoAd fullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
        fullScreenVideoAd.show(mRefAct.get(), mInterstitialAds.get(placementId));
    }

    @Override
    public boolean isInterstitialAdAvailable(String placementId) {
        if (mInterstitialAds.get(placementId) == null) return false;
        WindFullScreenVideoAd fullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
        boolean isReady = false;
        try {
            isReady = fullScreenVideoAd.isReady(placementId);
        } catch (Exception e) {
            isReady = false;
        }
        return isReady;
    }

    private WindFullScreenVideoAdListener createInterstitialAdCallback() {
        return new WindFullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdLoadSuccess(String placementId) {
                InterstitialAdCallback callback = mInterstitialCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + " 插屏加载成功...");
                if (null != callback)
                    callback.onInterstitialAdLoadSuccess();
            }

            // Preload results are ignored for interstitials; only load success and load error
            // reach the callback.
            @Override
            public void onFullScreenVideoAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onFullScreenVideoAdPlayStart(String placementId) {
                InterstitialAdCallback callback = mInterstitialCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + " 插屏广告开始播放...");
                if (null != callback)
                    callback.onInterstitialAdShowSuccess();
            }

            @Override
            public void onFullScreenVideoAdPlayEnd(String placementId) {
                // Only logged; the interstitial callback receives no end-of-playback event.
                AdLog.getSingleton().LogE(TAG + " 插屏广告播放结束...");
            }

            @Override
            public void onFullScreenVideoAdClicked(String placementId) {
                InterstitialAdCallback callback = mInterstitialCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + " 插屏广告点击...");
                if (null != callback)
                    callback.onInterstitialAdClick();
            }

            @Override
            public void onFullScreenVideoAdClosed(String placementId) {
                InterstitialAdCallback callback = mInterstitialCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + " 插屏广告关闭...");
                // Close removes the request, so the placement reads as unavailable until reloaded,
                // and it also clears the shared activity reference.
                mInterstitialAds.remove(placementId);
                mRefAct.clear();
                if (null != callback)
                    callback.onInterstitialAdClosed();
            }

            @Override
            public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
                InterstitialAdCallback callback = mInterstitialCallbacks.get(placementId);
                AdLog.getSingleton().LogE(TAG + " 插屏广告加载失败..." + windAdError.getMessage());
                // Unlike the rewarded load error, this also clears mRefAct, the reference both
                // formats share.
                mInterstitialAds.remove(placementId);
                mRefAct.clear();
                if (null != callback)
                    callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadError(
                            "Interstitial", mAdapterName, windAdError.getErrorCode(), windAdError.getMessage()));
            }

            @Override
            public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
                InterstitialAdCallback callback = mInterstitialCallbacks.get(placementId);
                // Reports a show failure and, as on the rewarded side, keeps the stored request.
                AdLog.getSingleton().LogE(TAG + " 插屏广告播放失败..." + windAdError.getMessage());
                if (null != callback)
                    callback.onInterstitialAdShowFailed(AdapterErrorBuilder.buildShowError(
                            "Interstitial", mAdapterName, windAdError.getErrorCode(), windAdError.getMessage()));
            }

            @Override
            public void onFullScreenVideoAdPreLoadFail(String placementId) {

            }
        };
    }


    @Override
    public int getAdNetworkId() {
        // Fixed network id reported to the framework for this adapter.
        return 35;
    }

    @Override
    public String getAdapterVersion() {
        return "1.1.0";
    }
}
