/*
 * Robolectric tests for SigmobAdapter covering init, load, show, per-placement callbacks, an
 * incomplete rewarded view and the failure paths. Before each test, the SDK's shared singletons
 * are snapshotted with Recorder.keep and marked not started, so every test begins from a fresh
 * start. @After closes the snapshot. Recorder proxies log each callback call, and idle() runs the
 * queued work that delivers loads.
 */
package com.mitavio.sdk.mobileads;

import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.priletec.ads.ApplicationTools;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.lang.reflect.Constructor;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigmobAdapterTest {
    /**
     * The app key holds two parts separated by '#'; a value without '#' makes init fail.
     */
    private static final Map<String, Object> CONFIG = singletonMap("AppKey", "sig_app#sig_key");
    private final SigmobAdapter adapter = new SigmobAdapter();
    private final Recorder rv = new Recorder(), is = new Recorder();
    private final RewardedVideoCallback rvCb = rv.as(RewardedVideoCallback.class);
    private final InterstitialAdCallback isCb = is.as(InterstitialAdCallback.class);
    private AutoCloseable sigmob;
    private ApplicationTools activity;

    @Before
    public void notStarted() throws Exception {
        activity = startApp();
        sigmob = Recorder.keep(WindAds.sharedAds(), WindRewardedVideoAd.sharedInstance(),
                WindFullScreenVideoAd.sharedInstance());
        // Starting from a not-started SDK lets a test see whether init started it.
        setField(WindAds.sharedAds(), "mStarted", false);
    }

    @After
    public void restore() throws Exception {
        sigmob.close();
    }

    @Test
    public void rewardedAndInterstitialInitLoadAndShow() {
        adapter.initRewardedVideo(activity, CONFIG, rvCb);
        // The rewarded init starts the SDK before it returns.
        assertTrue(WindAds.sharedAds().isStarted());
        adapter.loadRewardedVideo(activity, "sig_rv", CONFIG, rvCb);
        idle();
        assertTrue(adapter.isRewardedVideoAvailable("sig_rv"));
        adapter.showRewardedVideo(activity, "sig_rv", rvCb);
        idle();
        assertEquals(asList("onRewardedVideoInitSuccess", "onRewardedVideoLoadSuccess", "onRewardedVideoAdShowSuccess",
                "onRewardedVideoAdStarted", "onRewardedVideoAdEnded", "onRewardedVideoAdRewarded",
                "onRewardedVideoAdClosed"), rv.calls);

        adapter.initInterstitialAd(activity, CONFIG, isCb);
        // The interstitial init success is posted, so it appears only after idle().
        assertTrue(is.calls.isEmpty());
        idle();
        adapter.loadInterstitialAd(activity, "sig_is", CONFIG, isCb);
        idle();
        assertTrue(adapter.isInterstitialAdAvailable("sig_is"));
        adapter.showInterstitialAd(activity, "sig_is", isCb);
        idle();
        assertEquals(asList("onInterstitialAdInitSuccess", "onInterstitialAdLoadSuccess",
                "onInterstitialAdShowSuccess", "onInterstitialAdClosed"), is.calls);
    }

    @Test
    public void eachPlacementReportsToItsOwnCallback() {
        Recorder rv2 = new Recorder(), is2 = new Recorder();
        // Init gets a null callback and each load gets its own. Events go to the callback passed
        // with each placement's load, so each list receives exactly its own success.
        adapter.initRewardedVideo(activity, CONFIG, null);
        adapter.loadRewardedVideo(activity, "sig_rv", CONFIG, rvCb);
        adapter.loadRewardedVideo(activity, "sig_rv2", CONFIG, rv2.as(RewardedVideoCallback.class));
        adapter.loadInterstitialAd(activity, "sig_is", CONFIG, isCb);
        adapter.loadInterstitialAd(activity, "sig_is2", CONFIG, is2.as(InterstitialAdCallback.class));
        idle();
        assertEquals(asList(asList("onRewardedVideoLoadSuccess"), asList("onRewardedVideoLoadSuccess"),
                asList("onInterstitialAdLoadSuccess"), asList("onInterstitialAdLoadSuccess")),
                asList(rv.calls, rv2.calls, is.calls, is2.calls));
    }

    @Test
    public void noRewardForAnIncompleteView() throws Exception {
        adapter.initRewardedVideo(activity, CONFIG, rvCb);
        adapter.loadRewardedVideo(activity, "sig_rv", CONFIG, rvCb);
        idle();
        // The reward info is built through its private constructor with false, meaning an
        // incomplete view. It is then closed through the SDK's stored listener, so a close arrives
        // without a reward.
        Constructor<?> info = WindRewardInfo.class.getDeclaredConstructor(boolean.class);
        info.setAccessible(true);
        ((WindRewardedVideoAdListener) field(WindRewardedVideoAd.sharedInstance(), "mListener"))
                .onVideoAdClosed((WindRewardInfo) info.newInstance(false), "sig_rv");
        assertEquals(asList("onRewardedVideoInitSuccess", "onRewardedVideoLoadSuccess", "onRewardedVideoAdClosed"),
                rv.calls);
    }

    @Test
    public void badKeyEmptyPlacementAndNotReadyFail() {
        Map<String, Object> noHash = singletonMap("AppKey", "sig_app");
        // Without '#', both inits fail and the SDK stays unstarted.
        adapter.initRewardedVideo(activity, noHash, rvCb);
        adapter.initInterstitialAd(activity, noHash, isCb);
        idle();
        assertFalse(WindAds.sharedAds().isStarted());
        // An empty placement fails with the key message even though the SDK is not started, so the
        // key is checked first.
        adapter.loadRewardedVideo(activity, "", CONFIG, rvCb);
        adapter.loadInterstitialAd(activity, "", CONFIG, isCb);
        // A later load with a good key fails because the SDK was never started; load does not
        // start it.
        adapter.loadRewardedVideo(activity, "sig_rv", CONFIG, rvCb);
        idle();
        // Nothing was loaded, so both shows fail at once, without idle().
        adapter.showRewardedVideo(activity, "sig_rv", rvCb);
        adapter.showInterstitialAd(activity, "sig_is", isCb);
        assertEquals(asList("onRewardedVideoInitFailed init RewardedVideo fail", "onRewardedVideoLoadFailed instance key is empty",
                "onRewardedVideoLoadFailed sdk not started", "onRewardedVideoAdShowFailed ad not ready"), rv.calls);
        assertEquals(asList("onInterstitialAdInitFailed init RewardedVideo fail", "onInterstitialAdLoadFailed instance key is empty",
                "onInterstitialAdShowFailed ad not ready"), is.calls);
    }
}
