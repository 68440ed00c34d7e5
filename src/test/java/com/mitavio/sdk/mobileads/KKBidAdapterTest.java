/*
 * Robolectric tests for KKBidAdapter's rewarded and interstitial paths. Recorder proxies implement
 * the mediation callbacks and log each call as text, so each test asserts the full ordered list of
 * events. Loads finish on posted main-looper work, so idle() must run before availability or load
 * events appear. The tests reach into the adapter's private ad maps and the SDK's static config
 * flags by reflection, and they restore the shared state they change.
 */
package com.mitavio.sdk.mobileads;

import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.utils.ADScenesManager;
import com.priletec.ads.ApplicationTools;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KKBidAdapterTest {
    private final KKBidAdapter adapter = new KKBidAdapter();
    /**
     * Each Recorder keeps its own call list, so rewarded and interstitial events are asserted
     * separately.
     */
    private final Recorder rv = new Recorder(), is = new Recorder();
    private final RewardedVideoCallback rvCb = rv.as(RewardedVideoCallback.class);
    private final InterstitialAdCallback isCb = is.as(InterstitialAdCallback.class);
    private ApplicationTools activity;

    @Before
    public void start() {
        activity = startApp();
    }

    @Test
    public void rewardedAndInterstitialLoadShowAndReport() throws Exception {
        // keep blanks the scene manager's strings and sets for this test and restores them on
        // close, so assertShown sees only the values this test's shows set.
        try (AutoCloseable scenes = Recorder.keep(ADScenesManager.instance())) {
            adapter.initRewardedVideo(activity, emptyMap(), rvCb);
            adapter.loadRewardedVideo(activity, "kk_rv", emptyMap(), rvCb);
            // The load result arrives through queued looper work, so the ad is not available until
            // idle() runs that work.
            assertFalse(adapter.isRewardedVideoAvailable("kk_rv"));
            idle();
            assertTrue(adapter.isRewardedVideoAvailable("kk_rv"));
            Object cached = ads("Rv").get("kk_rv");
            // Loading an instance that is already cached keeps the same ad object but still
            // reports a load success, which is why the expected list holds two.
            adapter.loadRewardedVideo(activity, "kk_rv", emptyMap(), rvCb);
            assertSame(cached, ads("Rv").get("kk_rv"));
            adapter.showRewardedVideo(activity, "kk_rv", rvCb);
            idle();
            assertEquals(asList("onRewardedVideoInitSuccess", "onRewardedVideoLoadSuccess", "onRewardedVideoLoadSuccess",
                    "onRewardedVideoAdShowSuccess", "onRewardedVideoAdStarted", "onRewardedVideoAdEnded",
                    "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed"), rv.calls);
            assertShown("RewardVideo", "kk_rv");
            // Showing removes the instance from its map, so another show needs a new load.
            assertFalse(ads("Rv").containsKey("kk_rv"));

            adapter.initInterstitialAd(activity, emptyMap(), isCb);
            adapter.loadInterstitialAd(activity, "kk_is", emptyMap(), isCb);
            idle();
            assertTrue(adapter.isInterstitialAdAvailable("kk_is"));
            adapter.showInterstitialAd(activity, "kk_is", isCb);
            idle();
            assertEquals(asList("onInterstitialAdInitSuccess", "onInterstitialAdLoadSuccess",
                    "onInterstitialAdShowSuccess", "onInterstitialAdClosed"), is.calls);
            assertShown("Interstitial", "kk_is");
            // Interstitials are kept in the full-video map, which "Fv" selects.
            assertFalse(ads("Fv").containsKey("kk_is"));
        }
    }

    @Test
    public void showingOneInstanceKeepsAnotherLoadedOne() throws Exception {
        try (AutoCloseable scenes = Recorder.keep(ADScenesManager.instance())) {
            adapter.loadRewardedVideo(activity, "kk_rv_a", emptyMap(), rvCb);
            adapter.loadRewardedVideo(activity, "kk_rv_b", emptyMap(), rvCb);
            adapter.loadInterstitialAd(activity, "kk_is_a", emptyMap(), isCb);
            adapter.loadInterstitialAd(activity, "kk_is_b", emptyMap(), isCb);
            idle();
            adapter.showRewardedVideo(activity, "kk_rv_a", rvCb);
            idle();
            assertShown("RewardVideo", "kk_rv_a");
            adapter.showInterstitialAd(activity, "kk_is_a", isCb);
            idle();
            assertShown("Interstitial", "kk_is_a");
            // Only the shown instance leaves its map; the second instance of each type stays
            // available.
            assertEquals(asList(false, true, false, true), asList(ads("Rv").containsKey("kk_rv_a"),
                    adapter.isRewardedVideoAvailable("kk_rv_b"), ads("Fv").containsKey("kk_is_a"),
                    adapter.isInterstitialAdAvailable("kk_is_b")));
        }
    }

    @Test
    public void loadsFailUntilTheConfigIsIn() throws Exception {
        // sConfigCallbacks holds the callbacks waiting for the SDK config; clearing sConfigLoaded
        // makes loads wait for it.
        List<?> callbacks = (List<?>) field(TTMediationAdSdk.class, "sConfigCallbacks");
        KKBidUtil util = KKBidUtil.instance();
        setField(TTMediationAdSdk.class, "sConfigLoaded", false);
        try {
            adapter.loadRewardedVideo(activity, "kk_rv", emptyMap(), rvCb);
            // Instead of loading, the waiting load registers the util's shared config callback.
            assertTrue(callbacks.contains(util.mSettingConfigCallback));
            // Unregistering first shows that the interstitial load registers the callback again by
            // itself.
            util.unregisterConfig();
            adapter.loadInterstitialAd(activity, "kk_is", emptyMap(), isCb);
            assertTrue(callbacks.contains(util.mSettingConfigCallback));
            idle();
            // The config is still missing after idle(), so each type gets one load failure that
            // carries the config message, and no success.
            assertEquals(asList("onRewardedVideoLoadFailed rewardedVideo config 尚未初始化"), rv.calls);
            assertEquals(asList("onInterstitialAdLoadFailed interstitialAd config 尚未初始化"), is.calls);
        } finally {
            // The flag and the callback are reset even when an assert fails, so later tests see a
            // loaded config.
            setField(TTMediationAdSdk.class, "sConfigLoaded", true);
            util.unregisterConfig();
        }
    }

    @Test
    public void checkErrorsAndNotReadyAdsFail() {
        // A finished activity exercises the finishing check separately from the null check.
        Activity finishing = Robolectric.buildActivity(Activity.class).create().get();
        finishing.finish();
        // Each call breaks one precondition: a null or finishing activity, an empty instance key,
        // or an instance that was never loaded.
        adapter.initRewardedVideo(null, emptyMap(), rvCb);
        adapter.loadRewardedVideo(finishing, "kk_rv", emptyMap(), rvCb);
        adapter.loadRewardedVideo(activity, "", emptyMap(), rvCb);
        adapter.showRewardedVideo(null, "kk_rv", rvCb);
        adapter.showRewardedVideo(activity, "kk_rv", rvCb);
        adapter.initInterstitialAd(finishing, emptyMap(), isCb);
        adapter.loadInterstitialAd(null, "kk_is", emptyMap(), isCb);
        adapter.showInterstitialAd(activity, "", isCb);
        adapter.showInterstitialAd(activity, "kk_is", isCb);
        idle();
        // Each failure goes only to the callback of its own ad type, once and in call order.
        assertEquals(asList("onRewardedVideoInitFailed activity is null", "onRewardedVideoLoadFailed activity is finishing",
                "onRewardedVideoLoadFailed instance key is empty", "onRewardedVideoAdShowFailed activity is null",
                "onRewardedVideoAdShowFailed TikTok RewardedVideo is not ready"), rv.calls);
        assertEquals(asList("onInterstitialAdInitFailed activity is finishing", "onInterstitialAdLoadFailed activity is null",
                "onInterstitialAdShowFailed instance key is empty",
                "onInterstitialAdShowFailed TikTok InterstitialAd is not ready"), is.calls);
    }

    @Test
    public void unverifiedRewardAndPlaybackErrors() throws Exception {
        // An anonymous ad subclass placed straight in the map is ready and answers the show with a
        // reward check that fails, followed by a close.
        ads("Rv").put("kk_unverified_rv", new TTRewardAd(activity, "kk_unverified_rv") {
            @Override public boolean isReady() { return true; }
            @Override public void showRewardAd(Activity shown, TTRewardedAdListener listener) {
                listener.onRewardVerify(() -> false);
                listener.onRewardedAdClosed();
            }
        });
        adapter.showRewardedVideo(activity, "kk_unverified_rv", rvCb);
        // A failed reward check gives no rewarded event. The subclass reports no start, so only
        // the close is seen, and no idle() is needed.
        assertEquals(asList("onRewardedVideoAdClosed"), rv.calls);

        adapter.loadRewardedVideo(activity, "kk_rv", emptyMap(), rvCb);
        adapter.loadInterstitialAd(activity, "kk_is", emptyMap(), isCb);
        idle();
        // ads that say they are ready but were never loaded: playing them fails
        ads("Rv").put("kk_rv", new TTRewardAd(activity, "kk_rv") { @Override public boolean isReady() { return true; } });
        ads("Fv").put("kk_is", new TTFullVideoAd(activity, "kk_is") { @Override public boolean isReady() { return true; } });
        adapter.showRewardedVideo(activity, "kk_rv", rvCb);
        adapter.showInterstitialAd(activity, "kk_is", isCb);
        idle();
        assertEquals(asList("onRewardedVideoAdClosed", "onRewardedVideoLoadSuccess",
                "onRewardedVideoAdShowFailed TikTok rewardedVideo play failed"), rv.calls);
        assertEquals(asList("onInterstitialAdLoadSuccess", "onInterstitialAdShowFailed 播放出错"), is.calls);
        // A failed play also removes the instance from its map.
        assertFalse(ads("Rv").containsKey("kk_rv") || ads("Fv").containsKey("kk_is"));
    }

    @Test
    public void networkNamesFollowThePlatformId() {
        KKBidUtil util = KKBidUtil.instance();
        // Ids 1, 3, 7 and 8 map to fixed names; 5 has no name and gets a fallback name ending in
        // the id.
        assertEquals(asList("Pangle", "TencentAds", "KuaiShou", "Sigmob", "未知5"), asList(util.getAdNetworkName(1),
                util.getAdNetworkName(3), util.getAdNetworkName(7), util.getAdNetworkName(8), util.getAdNetworkName(5)));
    }

    /**
     * After a show, the scene manager holds the ad type, the network name, the instance id and the
     * eCPM "123.456".
     */
    private static void assertShown(String adType, String unit) {
        ADScenesManager scenes = ADScenesManager.instance();
        assertEquals(asList(adType, "Pangle", unit, "123.456"),
                asList(scenes.getAdType(), scenes.getNetworkName(), scenes.getInstanceID(), scenes.getECpm()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> ads(String type) throws ReflectiveOperationException {
        return (Map<String, Object>) field(adapter, "mTT" + type + "Ads");
    }
}
