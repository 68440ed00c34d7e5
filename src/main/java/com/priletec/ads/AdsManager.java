/*
 * Runs as a single shared hub for ads. It shows and hides a banner, loads and shows a splash ad,
 * and turns interstitial, rewarded and splash callbacks into engine messages and analytics events.
 * Each interstitial and rewarded callback first runs the BaseAdsEvent handler, then logs and sends
 * a fixed event name through AdsCallbackCenter.sendMessageToEngine. It records the matching
 * analytics event only when AppUtils.checkEventId() is true. Banner and splash views are kept in
 * fields, so later callbacks act on the last container passed in. The splash path is loadSplash,
 * then requestSplash, which registers this object with SplashAd, then onSplashAdLoad, which shows
 * the ad in that container.
 */
package com.priletec.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitavio.sdk.banner.BannerAd;
import com.mitavio.sdk.banner.BannerAdListener;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.splash.SplashAd;
import com.mitavio.sdk.splash.SplashAdListener;
import com.mitavio.sdk.utils.ADScenesManager;
import com.priletec.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through instance(); interstitial and rewarded handlers come from BaseAdsEvent, and the
 * splash callbacks are implemented here directly.
 */
public class AdsManager extends BaseAdsEvent implements SplashAdListener {

    /**
     * Created lazily by instance(); no other code here constructs the class.
     */
    private static AdsManager instance;
    /**
     * Stored and returned exactly as given; this class does not read it anywhere else.
     */
    private String mRealCountry;
    /**
     * Logo view from the inflated splash layout; the splash failure and dismiss callbacks hide it
     * again.
     */
    private ImageView splashImage;
    /**
     * Container the splash ad is shown in; requestSplash sets it, and failure, dismiss and the
     * next loadSplash(Activity, boolean) clear its children.
     */
    private FrameLayout splashContainer;


    String getRealCountry() {
        return mRealCountry;
    }

    void setRealCountry(String realCountry) {
        this.mRealCountry = realCountry;
    }

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }
 
    /**
     * This method and the two below pass their arguments straight to Analytics.instance() without
     * checking them.
     */
    public void setTrackingEvent(String eventName) {
        Analytics.instance().setTrackingEvent(eventName);
    }

    public void logReYunRegister(String userID) {
        Analytics.instance().logReYunRegister(userID);
    }

    public void logReYunRevenue(String orderID, String productID, String sku, float amount) {
        Analytics.instance().logReYunRevenue(orderID, productID, sku, amount);
    }


    /**
     * Current banner; showBanner(Activity, ViewGroup) replaces it on each call, and hideBanner
     * destroys it and sets it to null.
     */
    private BannerAd bannerAd;
    /**
     * Created on the first showBanner(Activity, boolean) and reused afterwards, so later calls
     * only move it to a new position.
     */
    private ViewGroup bannerContainer;
    /**
     * Wall-clock milliseconds at which the last splash request started; onSplashAdLoad subtracts
     * it to get the load time.
     */
    private double startRequestSplashTime;

    /**
     * Builds the layout params on the calling thread, then attaches the container and requests the
     * ad on the UI thread. top selects Gravity.TOP or Gravity.BOTTOM, and the banner is centered
     * horizontally in both cases.
     */
    protected void showBanner(final Activity activity, final boolean top) {
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(activity);
        }
        final FrameLayout.LayoutParams bannerParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (top) {
            bannerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        // A 10 dp margin, converted to pixels by AppUtils.dip2px, is applied to all four sides.
        int px = AppUtils.dip2px(activity, 10.0F);
        bannerParams.setMargins(px, px, px, px);
        activity.runOnUiThread(() -> {
            // A view can have only one parent, so the reused container is detached first;
            // addContentView would otherwise throw IllegalStateException.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            activity.addContentView(bannerContainer, bannerParams);
            // Passes the field, so the inner overload fills the same container that was just
            // attached.
            showBanner(activity, bannerContainer);
        });
    }

    /**
     * Creates a new BannerAd on every call, destroying the previous one first. An empty or null
     * mBannerId stops the call before any SDK request is made.
     */
    void showBanner(final Activity activity,final ViewGroup bannerContainer) {
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // Destroying the old ad first means only one BannerAd is live at a time.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new BannerAd(activity, mBannerId,new BannerAdListener(){
            @Override
            public void onAdReady(View view) {
                // onBannerLoaded runs before the view is placed, and onBannerImpression runs after
                // it, even when placing the view threw.
                onBannerLoaded();
                try {
                    // The SDK view may still sit in a parent from an earlier load; it is detached
                    // so that addView accepts it.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (bannerContainer != null) {
                        // Clearing the container first means it holds only the newest banner view.
                        bannerContainer.removeAllViews();
                        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        adParams.gravity = Gravity.CENTER_HORIZONTAL;
                        view.setLayoutParams(adParams);
                        bannerContainer.addView(view);
                    }
                }catch (Exception ex){
                    // Errors while attaching the view are only logged; the impression is still
                    // reported below.
                    log("banner"+ex.getLocalizedMessage());
                }
                onBannerImpression();
            }

            @Override
            public void onAdFailed(String s) {
                onBannerLoadedFailed(s);
            }

            @Override
            public void onAdClicked() {
                onBannerClick();
            }
        });
        // Loading starts only after the listener has been given to the constructor.
        bannerAd.loadAd();
    }

    /**
     * 隐藏banner
     */
    void hideBanner() {
        // Posting to the main looper lets any thread call this; the view removal and the destroy
        // then run there in that order.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            if (bannerAd != null) {
                bannerAd.destroy();
                // Setting the field to null stops the next showBanner from destroying this ad a
                // second time.
                bannerAd = null;
            }
        });

    }


    /**
     * 插屏广告事件回调
     */

    @Override
    public void onInterstitialLoadedFailed(String errorString) {
        super.onInterstitialLoadedFailed(errorString);
        log("插屏加载失败 " + errorString);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
        if (AppUtils.checkEventId()) {
            // The SDK error text is sent under the key errorCode.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", errorString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_FAILED", jsonObject);
        }
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        log("插屏加载成功");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_LOADED", null);
        }
    }

    @Override
    protected void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        log("插屏触发");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_SHOW", null);
        }
    }

    @Override
    protected void onInterstitialOpen() {
        super.onInterstitialOpen();
        log("插屏打开");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_OPEN", null);
        }
    }

    @Override
    protected void onInterstitialClick() {
        super.onInterstitialClick();
        log("插屏点击");
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLICK", null);
        }
    }

    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();

        // Logs eCPM, ad type, instance ID, network, scene and the formatted eCPM from
        // ADScenesManager, joined with the | character.
        log("插屏关闭 data:" + ADScenesManager.instance().getECpm() + "|" + ADScenesManager.instance().getAdType()
                + "|" + ADScenesManager.instance().getInstanceID() + "|"
                + ADScenesManager.instance().getNetworkName() + "|" + ADScenesManager.instance().getAdScenes() + "|" +
                AppUtils.getDecimalFormat(ADScenesManager.instance().getECpm()));
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
        // The impression is logged after the engine message; onRewardVideoComplete does the same
        // two steps in the opposite order.
        logThinkingAdImpression();
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLOSE", null);
        }
        // Unlike the events above, this update does not depend on checkEventId; it sends
        // inter_im_times with the value 1 to setThinkingDataUserAdd on every close.
        JSONObject properties = new JSONObject();
        try {
            properties.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);

    }

    /**
     * 激励广告事件回调
     */

    @Override
    protected void onRewardVideoLoadedFailed(String errorString) {
        super.onRewardVideoLoadedFailed(errorString);
        log("激励加载失败" + errorString);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", errorString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_FAILED", jsonObject);
        }
    }

    @Override
    protected void onRewardVideoLoaded() {
        super.onRewardVideoLoaded();
        log("激励加载成功");
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_LOADED", null);
        }
    }

    @Override
    protected void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        log("激励广告触发");
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_SHOW", null);
        }
    }

    @Override
    protected void onRewardVideoOpen() {
        super.onRewardVideoOpen();
        log("激励广告播放");
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_OPEN", null);
        }
    }

    @Override
    protected void onRewardVideoClick() {
        super.onRewardVideoClick();
        log("激励广告点击");
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLICK", null);
        }
    }

    @Override
    protected void onRewardVideoClose() {
        super.onRewardVideoClose();
        // A rewarded close sends only REWARD_CLOSE; unlike onRewardVideoComplete, it logs no
        // impression and no reward count.
        log("激励广告中途关闭");
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLOSE", null);
        }
    }

    @Override
    protected void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        log("激励广告关闭－发放奖励"+ " data :" + ADScenesManager.instance().getECpm() + "|" + ADScenesManager.instance().getAdType()
                + "|" + ADScenesManager.instance().getInstanceID() + "|"
                + ADScenesManager.instance().getNetworkName() + "|" + ADScenesManager.instance().getAdScenes() + "|" +
                AppUtils.getDecimalFormat(ADScenesManager.instance().getECpm()));

        // The impression is recorded before REWARD_COMPLETE reaches the engine.
        logThinkingAdImpression();
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_COMPLETE", null);
        }
        // reward_im_times with the value 1 goes to setThinkingDataUserAdd on every completion,
        // whether or not checkEventId passes.
        JSONObject properties = new JSONObject();
        try {
            properties.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);
    }

    @Override
    protected void onRewardVideoPlayFailed(String error) {
        super.onRewardVideoPlayFailed(error);
        log("激励广告播放失败"+error);
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
        if (AppUtils.checkEventId()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_PLAY_ERROR", jsonObject);
        }
    }


    /**
     * Every step runs on the activity's UI thread. Each call inflates a new full-screen splash
     * layout and adds it on top of the content.
     */
    void loadSplash(Activity activity, boolean isCancelCold) {
        activity.runOnUiThread(() -> {
            // With a null root the attach flag has no effect, so the inflated view comes back
            // unattached and is added below.
            View splash = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash, null, true);
            LinearLayout.LayoutParams splashLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout sp_container = splash.findViewById(R.id.sp_container);
            splashImage = splash.findViewById(R.id.iv_logo);
            // Clears the container from any earlier request before requestSplash replaces the
            // field with the new sp_container.
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
            // When isCancelCold is false the logo is forced visible; when it is true, the logo
            // keeps the visibility set in the layout.
            if (!isCancelCold) {
                splashImage.setVisibility(View.VISIBLE);
            }
            activity.addContentView(splash, splashLP);
            // sp_container is passed on, so it must be a FrameLayout to pass the cast in
            // requestSplash.
            requestSplash(sp_container);
        });
    }


    /**
     * For callers that supply their own container; a null container is logged and nothing is
     * requested.
     */
    void loadSplash(ViewGroup splashView) {
        log("请求开屏广告");
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        requestSplash(splashView);
    }


    /**
     * 请求开屏广告
     *
     * @param splashView splashView
     */

    private void requestSplash(ViewGroup splashView) {
        // SPLASH_REQUEST is tracked only when checkEventId passes, but the timer below starts in
        // every case.
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_REQUEST", null);
        }
        startRequestSplashTime = System.currentTimeMillis();
        // The cast throws ClassCastException unless the view is a FrameLayout.
        this.splashContainer = (FrameLayout) splashView;
        // The listener is set through a static SplashAd call, so this shared object receives the
        // splash callbacks for the load that follows.
        SplashAd.setSplashAdListener(this);
        // The SDK stops waiting for the load after 3000 ms.
        SplashAd.setLoadTimeout(3000L);
        SplashAd.loadAd();
    }

    /**
     * 显示开屏广告
     *
     * @param activity activity
     */
    void showSplash(Activity activity) {
        // A null container is only logged here; the posted task reads the field again when it runs
        // and skips showAd if the field is still null.
        if (this.splashContainer == null) {
            log("开屏 === showSplash  splashContainer 不能为空");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if(splashContainer!=null){
                SplashAd.showAd(activity, splashContainer);
            }
        });
    }

    @Override
    public void onSplashAdLoad() {
        log("开屏 === onSplashAdLoad");
        // A load callback without a ready ad is ignored completely: no listener call, engine
        // message or event.
        if (!SplashAd.isReady()) {
            return;
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED", "");
        }
        AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
        if (splashContainer != null) {
            // The ad is shown as soon as it loads, using the container's Context cast to Activity,
            // so the container must have been created with an Activity context.
            SplashAd.showAd((Activity) splashContainer.getContext(), splashContainer);
        }
        if (AppUtils.checkEventId()) {
            // Elapsed milliseconds divided by 1000 give seconds; for example, a start at 10000 and
            // a load at 11500 give 1.5.
            double loadSplashTime = System.currentTimeMillis() - startRequestSplashTime;
            JSONObject jsonObject = new JSONObject();
            double spendTime = loadSplashTime / 1000;
            try {
                jsonObject.put("loadTime", spendTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            log("开屏广告加载成功,用时：" + spendTime + "秒");
            Analytics.instance().logThinkingDataEvent("SPLASH_LOADED", jsonObject);
        }

    }

    @Override
    public void onSplashAdFailed(String reason) {
        log("开屏加载失败" + reason);
        // UI cleanup is posted to the main thread, while the listener, engine and analytics calls
        // below run right away on the calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", reason);
        }
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("SPLASH_FAILED", jsonObject);
        }
    }

    /**
     * The show, tick and show-failure callbacks take no action and send no engine message or
     * event.
     */
    @Override
    public void onSplashAdShowed() {

    }

    @Override
    public void onSplashAdTick(long millisUntilFinished) {

    }

    @Override
    public void onSplashAdShowFailed(String reason) {

    }

    @Override
    public void onSplashAdClicked() {
        log("点击开屏广告");
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_CLICK", null);
        }
    }

    @Override
    public void onSplashAdDismissed() {
        log("开屏 === onSplashAdDismissed 跳过"+ ADScenesManager.instance().getECpm() + "|" + ADScenesManager.instance().getAdType()
                + "|" + ADScenesManager.instance().getInstanceID() + "|"
                + ADScenesManager.instance().getNetworkName() + "|" +
                ADScenesManager.instance().getAdScenes() + "|" + AppUtils.getDecimalFormat(ADScenesManager.instance().getECpm()));
        // The splash impression is logged when the ad is dismissed, not in onSplashAdShowed.
        logThinkingAdImpression();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION", "");
        }
        // These two tracking calls do not depend on checkEventId; splashAdjustToken is inherited
        // from BaseAdsEvent.
        Analytics.instance().setTrackingEvent("event_3");
        Analytics.instance().logAdjustEvent(splashAdjustToken);

        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("SPLASH_IMPRESSION", null);
        }
        // splash_im_times with the value 1 goes to setThinkingDataUserAdd on every dismissal.
        JSONObject properties = new JSONObject();
        try {
            properties.put("splash_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);
    }

    /**
     * 获取GDPR授权状态
     *
     * @return true 同意 、false 不同意
     */
    boolean getGDPRStatus() {
        // OmManager is asked only in GDPR countries; everywhere else consent is reported as true.
        // Any exception from the SDK is treated as no consent.
        if (AppUtils.checkGDPRCountry()){
            try{
                return OmManager.getInstance().getGDPRConsent();
            }catch (Exception ex){
                return false;
            }
        }else {
            return true;
        }
    }

    /**
     * 设置GDPR授权状态
     *
     * @param agree true 同意、false 不同意
     */
    void agreeGDPR(boolean agree) {
        // Consent goes to the SDK first, then kk_gdpr_status is stored as a user property with the
        // same boolean.
        OmManager.getInstance().setGDPRConsent(agree);
        JSONObject properties = new JSONObject();
        try {
            properties.put("kk_gdpr_status",agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserProperty(properties);
    }

    /**
     * Takes no action; the banner is torn down only by hideBanner.
     */
    void onDestroy(Activity activity) {

    }
}
