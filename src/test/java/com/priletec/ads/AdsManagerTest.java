/*
 * Drives AdsManager the way the game does, under Robolectric. Each test starts the app, calls
 * init() or a show method, and runs the main looper. It then reads what came out: the game's
 * events, the ThinkingData records and the Tracking lines from the logs, plus the Adjust token
 * queue and the ads preference file. setUp snapshots the mutable fields of the SDK classes and of
 * two SDK singletons, and restoreStatics writes them back. Tests change that shared state on
 * purpose, and the next test needs its defaults.
 */
package com.priletec.ads;

import static com.priletec.TestSupport.event;
import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.gameEvents;
import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.idleFor;
import static com.priletec.TestSupport.logs;
import static com.priletec.TestSupport.records;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.splash.SplashAd;
import com.mitavio.sdk.utils.ADScenesManager;
import com.mitavio.sdk.utils.model.Scene;
import com.mitavio.sdk.video.RewardedVideoAd;
import com.mitavio.sdk.video.RewardedVideoListener;
import com.priletec.analytics.AdjustAdImpressionData;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Each entry is {field, owner, value}. The owner is the Class for a static field or the
     * singleton for an instance field, so restoreStatics can write the value back with the same
     * pair.
     */
    private final List<Object[]> savedStatics = new ArrayList<>();
    /**
     * Holds the contents of the rewarded-video id map. They are copied because snapshotting the
     * field keeps only a reference to the very map a test can change.
     */
    private Map<String, String> savedExtIds;
    private ApplicationTools activity;
    private AdsManager ads;
    /**
     * What the state listener received, one string per call, such as INIT_SUCCEED or
     * BANNER_FAILED:SDK is not initialized.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Classes are scanned for their static fields, and the two singleton objects for their
        // instance fields.
        for (Object owner : new Object[]{AdsManager.class, AdjustAdImpressionData.class, OmAds.class, InterstitialAd.class,
                RewardedVideoAd.class, SplashAd.class, OmManager.getInstance(), ADScenesManager.instance()}) {
            boolean statics = owner instanceof Class;
            for (Field f : (statics ? (Class<?>) owner : owner.getClass()).getDeclaredFields()) {
                // isStatic must equal statics, which picks static fields of a Class owner and
                // instance fields of an object owner. Final fields are skipped, because Field.set
                // refuses a static final field even after setAccessible.
                if (Modifier.isStatic(f.getModifiers()) == statics && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // For a static field, Field.get ignores its argument, so passing the Class
                    // object as the owner works.
                    savedStatics.add(new Object[]{f, owner, f.get(owner)});
                }
            }
        }
        savedExtIds = new HashMap<>(extIds());
        // Clearing the singleton means the manager fetched below is not one left over from an
        // earlier test.
        setField(AdsManager.class, "instance", null);
        AdjustAdImpressionData.isInit = false;
        // startApp also runs the main looper once, so start-up work has finished before any test
        // body runs.
        activity = startApp();
        ads = AdsManager.instance();
    }

    @After
    public void restoreStatics() throws Exception {
        // Puts every snapshotted field back, including those a test changes on purpose, such as
        // the OmManager init flag.
        for (Object[] saved : savedStatics) {
            ((Field) saved[0]).set(saved[1], saved[2]);
        }
        // Restored by content, matching how it was saved.
        extIds().clear();
        extIds().putAll(savedExtIds);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> extIds() throws Exception {
        return (Map<String, String>) field(RewardedVideoAd.class, "sExtIds");
    }

    private void init() {
        // Records the state alone when msg is empty, and state:msg otherwise.
        ads.setAdsStateChangeListener((state, msg) -> states.add(state + (msg.isEmpty() ? "" : ":" + msg)));
        ads.initAds(activity);
        // Runs what initAds posted to the main looper, so the init callbacks have reached the game
        // and the listener when init() returns.
        idle();
    }

    private static String adjustQueue() {
        // The queued tokens as one comma-joined string, or an empty string when nothing is queued.
        return DeviceUtil.getSharedPreferences().getString("ad_adjust_data", "");
    }

    private SharedPreferences adsPrefs() {
        return activity.getSharedPreferences("KKADS_User_property", Context.MODE_PRIVATE);
    }

    /** The properties of the last ThinkingData record of that type that holds the key. */
    private static JSONObject props(String type, String key) throws Exception {
        JSONObject found = null;
        for (JSONObject record : records(type)) {
            // A later match replaces an earlier one, so the last record that has the key wins. The
            // result is null when no record has it.
            if (record.getJSONObject("properties").has(key)) found = record.getJSONObject("properties");
        }
        return found;
    }

    private static void runUntilLastGameEvent(String gameEvent) {
        // Runs one main-looper task at a time, at most 20, and stops as soon as the newest game
        // event is the given one. This lets a test inspect the views between two callbacks that a
        // full idle() would run together. gameEvents must not be empty here, or get(size - 1)
        // throws.
        for (int i = 0; i < 20 && !gameEvents().get(gameEvents().size() - 1).equals(gameEvent); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void initAdsTellsTheGameAndThinkingDataThenChecksRetention() throws Exception {
        init();
        // the advertising id arrives from Adjust's background thread
        for (int i = 0; i < 500 && props("user_set", "KKID") == null; i++) {
            Thread.sleep(10);
            idle();
        }

        // Only the first two events are pinned, because the loaded events follow them.
        assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED"), gameEvents().subList(0, 2));
        assertEquals("INIT_SUCCEED", states.get(0));
        assertTrue(event("INIT_ADS") != null);
        assertTrue(event("INIT_SUCCEED").getDouble("duration") >= 0);
        assertEquals("douyin", props("user_setOnce", "install_store").getString("install_store"));
        JSONObject user = props("user_set", "KKID");
        assertEquals("douyin", user.getString("kk_channel_name"));
        assertEquals(activity.getPackageName(), user.getString("kk_packagename"));

        // The retention check runs 8000 ms after init: at 7999 ms no stamp exists, and one more
        // millisecond writes today's stamp. The queue stays empty because a first stamp is not a
        // return visit.
        idleFor(7999);
        assertFalse(adsPrefs().contains("RT_AD_IMPRESSION_TIME"));
        idleFor(1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(adsPrefs().getString("RT_AD_IMPRESSION_TIME", "").startsWith(today));
        assertEquals("", adjustQueue());
    }

    @Test
    public void remainTokenIsQueuedWhenTheAppComesBackTheNextDay() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A stamp from yesterday turns the 8000 ms check into a next-day return, which queues the
        // remain token.
        adsPrefs().edit().putString("RT_AD_IMPRESSION_TIME",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(yesterday.getTime())).commit();
        init();
        idleFor(7999);
        assertEquals("", adjustQueue());
        idleFor(1);
        assertEquals("YOUR_REMAIN_TOKEN", adjustQueue());
    }

    @Test
    public void interstitialStartsTheSdkShowsAndReportsTheImpression() throws Exception {
        // With the SDK marked as not started, the first hasInterstitial call is false. The idle
        // that follows lets the SDK start and load, after which the same call is true.
        OmManager.getInstance().setInit(false);
        assertFalse(ads.hasInterstitial(activity));
        idle();
        assertTrue(ads.hasInterstitial(activity));
        ADScenesManager scenes = ADScenesManager.instance();
        scenes.setAdType("interstitial");
        scenes.setNetworkName("GroMore");
        scenes.setInstanceID("inter-1");
        // This ecpm of 123.456 is reported with two decimals as 123.46.
        scenes.setECpm("123.456");
        int before = gameEvents().size();

        ads.showInterstitial(activity, "level_end");
        idle();

        assertEquals(Arrays.asList("INTERSTITIAL_SHOW", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE", "INTERSTITIAL_LOADED"),
                gameEvents().subList(before, gameEvents().size()));
        JSONObject impression = event("ImpressionData");
        assertEquals("interstitial", impression.getString("adtype"));
        assertEquals("GroMore", impression.getString("networkName"));
        assertEquals("inter-1", impression.getString("instanceID"));
        assertEquals("123.46", impression.getString("ecpm"));
        assertEquals("level_end", impression.getString("scenes"));
        // Once the impression is reported, the scene holder is back at its defaults, so values set
        // for one ad do not carry into the next report.
        assertEquals("Default_Scene", scenes.getAdScenes());
        assertEquals("未知", scenes.getNetworkName());
        assertEquals("未知", scenes.getAdType());
        assertEquals("0.00", scenes.getECpm());
        assertEquals("0", scenes.getInstanceID());
        assertTrue(logs("Tracking").contains("setEvent: event_5"));
        // Two tokens are queued: the interstitial impression token and, because no
        // first-impression stamp exists yet, the first-day token.
        assertEquals("YOUR_IN_IM_TOKEN,YOUR_FIRST_IM_TOKEN", adjustQueue());
        assertEquals(1, props("user_add", "inter_im_times").getInt("inter_im_times"));
    }

    @Test
    public void rewardedVideoCompletesWithTheReward() throws Exception {
        init();
        assertTrue(ads.hasRewardVideo(activity));
        int before = gameEvents().size();

        ads.showRewardVideo(activity, "double_coins");
        idle();

        assertEquals(Arrays.asList("REWARD_SHOW", "REWARD_OPEN", "REWARD_COMPLETE", "REWARD_LOADED"),
                gameEvents().subList(before, gameEvents().size()));
        assertEquals("double_coins", event("ImpressionData").getString("scenes"));
        assertTrue(logs("Tracking").contains("setEvent: event_7"));
        assertEquals("YOUR_RE_IM_TOKEN,YOUR_FIRST_IM_TOKEN", adjustQueue());
        assertEquals(1, props("user_add", "reward_im_times").getInt("reward_im_times"));
    }

    @Test
    public void rewardedCloseWithoutTheRewardIsOnlyAClose() throws Exception {
        init();
        // The listener is driven directly, so the test controls the exact order of started,
        // rewarded and closed.
        RewardedVideoListener listener = (RewardedVideoListener) field(RewardedVideoAd.class, "sListener");
        Scene scene = new Scene("double_coins");
        int before = gameEvents().size();

        listener.onRewardedVideoAdStarted(scene);
        listener.onRewardedVideoAdRewarded(scene);
        listener.onRewardedVideoAdClosed(scene);
        listener.onRewardedVideoAdStarted(scene);
        listener.onRewardedVideoAdClosed(scene);

        // The rewarded play gives OPEN then COMPLETE, with no CLOSE. The unrewarded play gives
        // OPEN then CLOSE.
        assertEquals(Arrays.asList("REWARD_OPEN", "REWARD_COMPLETE", "REWARD_OPEN", "REWARD_CLOSE"),
                gameEvents().subList(before, gameEvents().size()));
        int impressions = 0;
        for (JSONObject record : records("track")) {
            if ("ImpressionData".equals(record.getString("#event_name"))) impressions++;
        }
        // Two plays started, yet there is only one impression record, one user_add and one token
        // pair.
        assertEquals(1, impressions);
        assertEquals(1, records("user_add").size());
        assertEquals("YOUR_RE_IM_TOKEN,YOUR_FIRST_IM_TOKEN", adjustQueue());
    }

    @Test
    public void bannerShowsReportsClicksAndHides() throws Exception {
        init();
        // Banner values are set through their own setters, apart from those used for full-screen
        // ads.
        ADScenesManager.instance().setBannerNetworkName("GroMore");
        ADScenesManager.instance().setBannerECpm("2");
        int before = gameEvents().size();

        ads.showBanner(activity, false);
        idle();

        assertEquals(Arrays.asList("BANNER_LOADED", "BANNER_IMPRESSION"), gameEvents().subList(before, gameEvents().size()));
        assertTrue(logs("Tracking").contains("setEvent: event_1"));
        assertEquals("YOUR_BA_IM_TOKEN,YOUR_FIRST_IM_TOKEN", adjustQueue());
        assertEquals(1, props("user_add", "banner_im_times").getInt("banner_im_times"));
        // The banner's ImpressionData record is sent 2000 ms after the banner shows: nothing at
        // 1999 ms, then the record at 2000 ms, with an ecpm of 2 written as 2.00.
        idleFor(1999);
        assertNull(event("ImpressionData"));
        idleFor(1);
        JSONObject impression = event("ImpressionData");
        assertEquals("GroMore", impression.getString("networkName"));
        assertEquals("2.00", impression.getString("ecpm"));
        assertEquals("无", impression.getString("scenes"));
        // After the report, the banner network name is back at its default.
        assertEquals("未知", ADScenesManager.instance().getBannerNetworkName());

        ViewGroup container = (ViewGroup) field(ads, "bannerContainer");
        // The container's first child is the banner view, and clicking it reaches the game as
        // BANNER_CLICK.
        container.getChildAt(0).performClick();
        assertEquals("BANNER_CLICK", gameEvents().get(gameEvents().size() - 1));

        // Showing again adds neither a second container to the content view nor a second banner.
        // Content holds the container and one other child, and the container holds one banner.
        ads.showBanner(activity, false);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, container.getParent());
        assertEquals(2, content.getChildCount());
        assertEquals(1, container.getChildCount());

        // hideBanner empties the container. The test only checks the child count, not whether the
        // container is detached.
        ads.hideBanner();
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashShowsWithTheLogoAndClearsOnDismissal() throws Exception {
        init();
        int before = gameEvents().size();

        // With false, loadSplash shows the logo view and fills the splash container.
        ads.loadSplash(activity, false);
        View logo = activity.findViewById(R.id.iv_logo);
        ViewGroup container = activity.findViewById(R.id.sp_container);
        // Stops right after SPLASH_LOADED, before the impression and dismissal that a full idle()
        // would also run.
        runUntilLastGameEvent("SPLASH_LOADED");

        assertEquals(View.VISIBLE, logo.getVisibility());
        // At that point the container holds two children and the logo is visible.
        assertEquals(2, container.getChildCount());
        assertTrue(event("SPLASH_LOADED").has("loadTime"));

        // This idle runs the impression and then the dismissal.
        idle();

        assertEquals(Arrays.asList("SPLASH_LOADED", "SPLASH_IMPRESSION"), gameEvents().subList(before, gameEvents().size()));
        assertTrue(logs("Tracking").contains("setEvent: event_3"));
        // Only the splash token is queued here, with no first-day token.
        assertEquals("YOUR_SP_IM_TOKEN", adjustQueue());
        assertEquals(1, props("user_add", "splash_im_times").getInt("splash_im_times"));
        assertTrue(event("ImpressionData") != null);
        // Dismissal empties the container and hides the logo again.
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void splashWithoutTheLogoOrInTheGamesOwnContainer() throws Exception {
        init();
        // Passing true keeps the logo hidden.
        ads.loadSplash(activity, true);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_logo).getVisibility());
        idle();

        FrameLayout own = new FrameLayout(activity);
        // The one-argument form uses the game's own container: it holds one child while the splash
        // shows and none after dismissal.
        ads.loadSplash(own);
        runUntilLastGameEvent("SPLASH_LOADED");
        assertEquals(1, own.getChildCount());
        idle();
        assertEquals(0, own.getChildCount());
    }

    @Test
    public void gdprConsentCountsOnlyInAGdprCountry() throws Exception {
        // Before init, and with no stored country, consent is sent to ThinkingData as false, yet
        // getGDPRStatus is true. Outside a GDPR country the status does not follow consent.
        ads.agreeGDPR(false);
        assertFalse(props("user_set", "kk_gdpr_status").getBoolean("kk_gdpr_status"));
        assertTrue(ads.getGDPRStatus());

        // A stored real country of de, written before init, makes the status follow consent: it
        // stays false until agreeGDPR(true).
        adsPrefs().edit().putString("realCountry", "de").commit();
        init();
        assertFalse(ads.getGDPRStatus());
        ads.agreeGDPR(true);
        assertTrue(props("user_set", "kk_gdpr_status").getBoolean("kk_gdpr_status"));
        assertTrue(ads.getGDPRStatus());
    }

    @Test
    public void reyunCallsReachReyun() {
        // All three calls are logged under Tracking in call order, with the float revenue printed
        // as 6.0.
        ads.setTrackingEvent("level_up");
        ads.logReYunRegister("user-42");
        ads.logReYunRevenue("order-1", "gems_100", "sku-1", 6.0f);
        assertEquals(Arrays.asList("setEvent: level_up", "setRegisterWithAccountID: user-42",
                "setPayment: order-1, gems_100, sku-1, 6.0"), logs("Tracking"));
    }

    @Test
    public void initFailsWithoutTheAppId() throws Exception {
        // Removing the app id from the manifest meta-data makes the SDK start fail. setInit(false)
        // makes init() actually try, instead of finding the SDK already running.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("om_app_id");
        OmManager.getInstance().setInit(false);

        init();

        // Exactly one state and only INIT_FAIL reach the listener and the game: no INIT_ADS comes
        // first, and the SDK stays not started.
        assertEquals(1, states.size());
        assertTrue(states.get(0).startsWith("INIT_FAIL"));
        assertTrue(event("INIT_FAIL").has("errorCode"));
        assertEquals(Arrays.asList("INIT_FAIL"), gameEvents());
        assertFalse(OmManager.getInstance().isInit());
    }

    @Test
    public void showFailuresReachTheGame() throws Exception {
        init();
        int before = gameEvents().size();

        // Each format is shown twice before the looper runs. Both SHOW events are logged at once,
        // and the second show's failure arrives after the first show's OPEN, CLOSE or COMPLETE,
        // and LOADED.
        ads.showInterstitial(activity, "level_end");
        ads.showInterstitial(activity, "level_end");
        idle();
        ads.showRewardVideo(activity, "double_coins");
        ads.showRewardVideo(activity, "double_coins");
        idle();

        List<String> events = gameEvents();
        assertEquals(Arrays.asList("INTERSTITIAL_SHOW", "INTERSTITIAL_SHOW", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE",
                "INTERSTITIAL_LOADED", "INTERSTITIAL_FAILED", "REWARD_SHOW", "REWARD_SHOW", "REWARD_OPEN",
                "REWARD_COMPLETE", "REWARD_LOADED", "REWARD_PLAY_ERROR"), events.subList(before, events.size()));
        // The listener's message and the ThinkingData errorCode carry the same text. Interstitials
        // fail with code 2 and rewarded video with code 3.
        assertTrue(states.contains("INTERSTITIAL_FAILED:Error{code=2, message=interstitial is not ready}"));
        assertEquals("Error{code=2, message=interstitial is not ready}", event("INTERSTITIAL_FAILED").getString("errorCode"));
        assertEquals("Error{code=3, message=rewarded video is not ready}", event("REWARD_PLAY_ERROR").getString("errorCode"));
    }

    @Test
    public void gameGetsItsMessagesBeforeThinkingDataIsInitialised() throws Exception {
        // A new, never-initialised Analytics replaces the shared static one. The finally block
        // puts the old one back so later tests keep it.
        Analytics old = Analytics.instance;
        Analytics.instance = new Analytics();
        try {
            // The record count before the test; it must not grow.
            int records = logs("ThinkingAnalytics").size();
            init();
            ads.showInterstitial(activity, "level_end");
            idle();
            ads.showBanner(activity, false);
            // Waiting 2000 ms covers the banner's delayed impression report.
            idleFor(2000);

            // The game gets every event, including the two LOADED events after init, while no
            // ThinkingData record is written.
            assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED", "REWARD_LOADED", "INTERSTITIAL_LOADED",
                    "INTERSTITIAL_SHOW", "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE", "INTERSTITIAL_LOADED",
                    "BANNER_LOADED", "BANNER_IMPRESSION"), gameEvents());
            assertEquals(records, logs("ThinkingAnalytics").size());
        } finally {
            Analytics.instance = old;
        }
    }

    @Test
    public void bannerAndSplashFailWhileTheSdkIsNotInitialised() throws Exception {
        init();
        // Marking the SDK as not started after init makes both banner and splash fail at once with
        // the message SDK is not initialized. No view is left behind: both containers are empty
        // and the logo stays hidden.
        OmManager.getInstance().setInit(false);
        int before = gameEvents().size();

        ads.showBanner(activity, false);
        ads.loadSplash(activity, false);
        View logo = activity.findViewById(R.id.iv_logo);
        idle();

        assertEquals(Arrays.asList("BANNER_FAILED", "SPLASH_FAILED"), gameEvents().subList(before, gameEvents().size()));
        assertTrue(states.contains("BANNER_FAILED:SDK is not initialized"));
        assertTrue(states.contains("SPLASH_FAILED:SDK is not initialized"));
        assertEquals("SDK is not initialized", event("BANNER_FAILED").getString("errorCode"));
        assertEquals("SDK is not initialized", event("SPLASH_FAILED").getString("errorCode"));
        assertEquals(0, ((ViewGroup) field(ads, "bannerContainer")).getChildCount());
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.sp_container)).getChildCount());
    }
}
