/*
 * Every step is followed by idle(), which advances the main looper by 10 s, long enough for
 * delayed work to run before the next step. The game's calls come first, against the activity
 * Robolectric started. Each adapter is then taken through init, load and show, with callbacks
 * built by printing(), so every adapter callback becomes a Host log line. Nothing is asserted: at
 * the end the lines of five tags are printed in the order they were logged.
 */
package com.priletec.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.mobileads.KKBidAdapter;
import com.mitavio.sdk.mobileads.KKBidBanner;
import com.mitavio.sdk.mobileads.KKBidSplash;
import com.mitavio.sdk.mobileads.SigmobAdapter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android starts the app under Robolectric, then this plays the hosts' part, the game's
 * scripts calling the ads layer and the mediation SDK calling the adapters, and prints what the
 * game received, the ThinkingData records and the adapters' callbacks. Run it with
 * {@code mvn -q test -Dtest=HostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static final List<String> SHOWN_TAGS = Arrays.asList("Unity", "ThinkingAnalytics", "Host", "AdLog", "Tracking");

    @Test
    public void run() throws Throwable {
        // After setup() has taken the activity through create, start and resume, the activity is
        // reachable through ApplicationTools.getInstance().
        Robolectric.buildActivity(ApplicationTools.class).setup();
        idle();

        // The game's part, as its scripts call through the Unity bridge.
        Activity activity = (Activity) ApplicationTools.getInstance();
        Log.i("Host", "channel " + ApplicationTools.getChannelName() + ", track " + ApplicationTools.getChannelTrack());
        AdsManager ads = AdsManager.instance();
        ads.initAds(activity);
        idle();
        ads.loadSplash(activity, false);
        idle();
        ads.showBanner(activity, false);
        idle();
        Log.i("Host", "hasInterstitial " + ads.hasInterstitial(activity));
        ads.showInterstitial(activity, "level_end");
        idle();
        Log.i("Host", "hasRewardVideo " + ads.hasRewardVideo(activity));
        ads.showRewardVideo(activity, "double_coins");
        idle();
        ads.agreeGDPR(true);
        Log.i("Host", "GDPR status " + ads.getGDPRStatus());
        ads.hideBanner();
        idle();

        // The mediation SDK's part, as it loads the adapters.
        KKBidAdapter kkBid = new KKBidAdapter();
        // One proxy for each callback type, labelled with the adapter that receives it.
        RewardedVideoCallback rewarded = printing(RewardedVideoCallback.class, "KKBidAdapter");
        InterstitialAdCallback interstitial = printing(InterstitialAdCallback.class, "KKBidAdapter");
        // The KKBid adapter runs init, load and show for each format, idling after load and after
        // show so their callbacks run.
        kkBid.initRewardedVideo(activity, Collections.emptyMap(), rewarded);
        kkBid.loadRewardedVideo(activity, "kk_reward_unit", Collections.emptyMap(), rewarded);
        idle();
        kkBid.showRewardedVideo(activity, "kk_reward_unit", rewarded);
        idle();
        kkBid.initInterstitialAd(activity, Collections.emptyMap(), interstitial);
        kkBid.loadInterstitialAd(activity, "kk_inter_unit", Collections.emptyMap(), interstitial);
        idle();
        kkBid.showInterstitialAd(activity, "kk_inter_unit", interstitial);
        idle();

        SigmobAdapter sigmob = new SigmobAdapter();
        Map<String, Object> sigmobConfig = new HashMap<>();
        // The Sigmob adapter gets this configuration map, keyed by AppKey, at both init and load.
        sigmobConfig.put("AppKey", "sigmob_app#sigmob_key");
        rewarded = printing(RewardedVideoCallback.class, "SigmobAdapter");
        interstitial = printing(InterstitialAdCallback.class, "SigmobAdapter");
        sigmob.initRewardedVideo(activity, sigmobConfig, rewarded);
        sigmob.loadRewardedVideo(activity, "sigmob_reward", sigmobConfig, rewarded);
        idle();
        sigmob.showRewardedVideo(activity, "sigmob_reward", rewarded);
        idle();
        // Here init is idled before load, so whatever init posted runs before the load starts.
        sigmob.initInterstitialAd(activity, sigmobConfig, interstitial);
        idle();
        sigmob.loadInterstitialAd(activity, "sigmob_inter", sigmobConfig, interstitial);
        idle();
        sigmob.showInterstitialAd(activity, "sigmob_inter", interstitial);
        idle();

        // Banner and splash adapters take their unit under InstanceKey.
        new KKBidBanner().loadAd(activity, Collections.singletonMap("InstanceKey", "kk_banner_unit"));
        idle();
        KKBidSplash splash = new KKBidSplash();
        splash.loadAd(activity, Collections.singletonMap("InstanceKey", "kk_splash_unit"));
        idle();
        // The splash is shown in a full-size container laid over the activity's content.
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
        splash.show(activity, container);
        idle();

        // ShadowLog keeps every line since the test began, in order, and only the five listed tags
        // are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (SHOWN_TAGS.contains(item.tag)) {
                System.out.println(item.tag + " | " + item.msg);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** A callback of the given type that logs each call with what it got. */
    private static <T> T printing(Class<T> type, String adapter) {
        // Every call on the proxy is logged under Host as the adapter, the method name and the
        // arguments. args is null for a method with no parameters, so only the name is printed.
        // The handler returns null for every method.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    Log.i("Host", adapter + " " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                }));
    }
}
