/*
 * Tests the Adjust side of Analytics under Robolectric by catching what the Adjust SDK would send.
 * Before each test a dynamic proxy replaces the SDK's package handler. It stores the activity
 * handler from init and each package from addPackage in a synchronized list. await polls a
 * condition while idling the main looper, and awaitPackage uses it to wait for a package of one
 * kind with a matching parameter. The tests check those packages next to the tracker network
 * stored in preferences and the user_set and user_setOnce records. After each test the Adjust
 * instance is torn down and the static flags the tests touch are reset, so the next test starts
 * from scratch.
 */
package com.priletec.analytics;

import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.logs;
import static com.priletec.TestSupport.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.adjust.sdk.ActivityKind;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.IPackageHandler;
import com.adjust.sdk.OnAttributionChangedListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdjustTest {
    /**
     * App token given to every init in this class; session packages are found by their app_token
     * parameter.
     */
    static final String TOKEN = "abcdefghijkl";
    final Application app = RuntimeEnvironment.getApplication();
    final Analytics analytics = Analytics.instance();
    /**
     * SDK threads add to this list while the test thread reads it, hence the synchronized wrapper.
     */
    final List<ActivityPackage> packages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Written from the SDK thread inside the proxy and read by the test thread in await, so it is
     * volatile.
     */
    volatile IActivityHandler handler;

    @Before
    public void recordAdjustPackages() {
        // The proxy returns null for every IPackageHandler call, so no package leaves the process;
        // only init (which hands over the activity handler) and addPackage (each queued package)
        // are observed.
        AdjustFactory.setPackageHandler((IPackageHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPackageHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("init")) handler = (IActivityHandler) args[0];
                    if (method.getName().equals("addPackage")) packages.add((ActivityPackage) args[0]);
                    return null;
                }));
        // Grants INTERNET to the Robolectric application before any Adjust init in these tests.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void reset() {
        // Tears down the SDK first, then drops the proxy, so the next @Before installs a new proxy
        // for a fresh instance.
        Adjust.getDefaultInstance().teardown();
        AdjustFactory.setPackageHandler(null);
        // The China-config test asserts this flag is false, so it is cleared between tests.
        AdjustAdImpressionData.isInit = false;
        AnalyticsLog.enableDebug(false);
    }

    /**
     * Polls at most 400 times at 25 ms, about 10 seconds. Each pass sleeps and then idles the main
     * looper so posted work can run. The final assert fails the test if the condition never became
     * true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each poll rescans the whole list and stops at the first pass with a match, so found holds
     * only that pass's matches. Example: (EVENT, "event_token", "tok001") returns the parameters
     * of the package whose event_token is tok001.
     */
    Map<String, String> awaitPackage(ActivityKind kind, String key, String value) throws InterruptedException {
        List<Map<String, String>> found = new ArrayList<>();
        await(() -> {
            // Streaming over a synchronizedList needs a manual lock on the list itself, or a
            // concurrent add can break the iteration.
            synchronized (packages) {
                packages.stream().filter(p -> p.getActivityKind() == kind && value.equals(p.getParameters().get(key)))
                        .forEach(p -> found.add(p.getParameters()));
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /**
     * Builds and sets up a plain Activity so the lifecycle reaches resume; the session tests wait
     * for a SESSION package after this.
     */
    static void resume() {
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Properties object of the newest record of the given type.
     */
    static JSONObject last(String type) throws Exception {
        List<JSONObject> all = records(type);
        return all.get(all.size() - 1).getJSONObject("properties");
    }

    @Test
    public void initAdjustWithDefaultTrackerStartsSessionsOnResume() throws Exception {
        analytics.initAdjust(app, TOKEN, "tracker1");
        resume();
        Map<String, String> session = awaitPackage(ActivityKind.SESSION, "app_token", TOKEN);
        assertEquals("tracker1", session.get("default_tracker"));
        assertEquals("production", session.get("environment"));
        assertEquals("tracker1", AnalyticsPrefers.getTrackNetwork(app));
        assertEquals("tracker1", last("user_set").getString(Analytics.USER_SOURCE));
        assertFalse(last("user_set").has(Analytics.USER_CAMPAIGN));
        assertEquals("tracker1", last("user_setOnce").getString(Analytics.USER_ONCE_SOURCE));
    }

    @Test
    public void attributionListenerKeepsOnlyAttributionsWithANetwork() throws Exception {
        analytics.initAdjust(app, TOKEN, null);
        // The handler is captured only when the SDK calls init on the package handler, which
        // happens asynchronously after initAdjust.
        await(() -> handler != null);
        // Taking the listener from the handler's config lets the test push attribution changes
        // directly instead of waiting for the SDK.
        OnAttributionChangedListener listener = handler.getAdjustConfig().onAttributionChangedListener;
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerName = "name1";
        listener.onAttributionChanged(attribution);
        listener.onAttributionChanged(null);
        assertEquals("UnKnow", AnalyticsPrefers.getTrackNetwork(app));
        assertTrue(records("user_set").isEmpty());

        attribution.network = "net1";
        attribution.campaign = "camp1";
        listener.onAttributionChanged(attribution);
        assertEquals("net1", AnalyticsPrefers.getTrackNetwork(app));
        JSONObject attributionOnce = records("user_setOnce").get(0).getJSONObject("properties");
        assertEquals(8, attributionOnce.length());
        assertEquals("net1", attributionOnce.getString("network"));
        assertEquals("", attributionOnce.getString("adid"));
        assertEquals("name1", last("user_set").getString(Analytics.USER_SOURCE));
        assertEquals("camp1", last("user_set").getString(Analytics.USER_CAMPAIGN));
        assertEquals("net1", last("user_setOnce").getString(Analytics.USER_ONCE_SOURCE));
    }

    @Test
    public void chinaInitsReadImeiAndOaidAndPassTheAppSecret() throws Exception {
        analytics.initAdjustInChina(app, TOKEN, "tracker2");
        assertEquals("tracker2", AnalyticsPrefers.getTrackNetwork(app));
        // Ends the first instance so the second init starts a new one that the session wait can
        // match on tracker3.
        Adjust.getDefaultInstance().teardown();

        analytics.initAdjustInChina(app, TOKEN, 7, 1, 2, 3, 4, "tracker3");
        resume();
        Map<String, String> session = awaitPackage(ActivityKind.SESSION, "default_tracker", "tracker3");
        assertEquals("7", session.get("secret_id"));
        assertEquals("1234", session.get("app_secret"));
        assertEquals(Arrays.asList("readImei: on", "readImei: on"), logs("AdjustImei"));
        assertEquals(Arrays.asList("readOaid: on", "readOaid: on"), logs("AdjustOaid"));
    }

    @Test
    public void chinaConfigInitCallsBackAndReplaysQueuedEvents() throws Exception {
        List<AdjustAttribution> seen = new ArrayList<>();
        AdjustConfig config = new AdjustConfig(app, TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX);
        analytics.initAdjustInChina(app, config, seen::add);
        analytics.logAdjustEvent("queued");
        AdjustAttribution attribution = new AdjustAttribution();
        config.onAttributionChangedListener.onAttributionChanged(attribution);
        assertTrue(seen.isEmpty());
        assertFalse(AdjustAdImpressionData.isInit);

        attribution.network = "net2";
        attribution.campaign = "camp2";
        config.onAttributionChangedListener.onAttributionChanged(attribution);
        assertEquals(Arrays.asList(attribution), seen);
        assertEquals("net2", AnalyticsPrefers.getTrackNetwork(app));
        assertEquals("net2", last("user_set").getString(Analytics.USER_SOURCE));
        assertEquals("camp2", last("user_set").getString(Analytics.USER_CAMPAIGN));
        assertEquals("net2", last("user_setOnce").getString(Analytics.USER_ONCE_SOURCE));
        awaitPackage(ActivityKind.EVENT, "event_token", "queued");
        await(() -> !DeviceUtil.getSharedPreferences().contains("ad_adjust_data"));
    }

    @Test
    public void getGaidCallsBack() throws Exception {
        boolean[] called = new boolean[1];
        analytics.getGAID(Robolectric.buildActivity(Activity.class).get(), id -> called[0] = true);
        await(() -> called[0]);
    }

    @Test
    public void eventsQueuedBeforeInitAreReplayedAndCleared() throws Exception {
        analytics.initAdjust(app, TOKEN, "tracker1");
        analytics.logAdjustEvent("tok001");
        analytics.logAdjustEvent("tok002");
        SharedPreferences store = DeviceUtil.getSharedPreferences();
        assertEquals("tok001,tok002", store.getString("ad_adjust_data", null));
        AdjustAdImpressionData.updateAdImpressionData();
        awaitPackage(ActivityKind.EVENT, "event_token", "tok001");
        awaitPackage(ActivityKind.EVENT, "event_token", "tok002");
        await(() -> !store.contains("ad_adjust_data"));
    }

    @Test
    public void revenueEventsQueuedBeforeInitReachAdjustOnceAsTokenPriceCurrency() throws Exception {
        AnalyticsLog.enableDebug(true);
        analytics.initAdjust(app, TOKEN, "tracker1");
        analytics.logAdjustRevenueEvent("rev001", 0.25, "USD");
        SharedPreferences store = DeviceUtil.getSharedPreferences();
        assertEquals("rev001_0.25_USD", store.getString("revenue_adjust", null));
        AdjustAdImpressionData.updateAdImpressionData();
        Map<String, String> event = awaitPackage(ActivityKind.EVENT, "event_token", "rev001");
        assertEquals("0.25000", event.get("revenue"));
        assertEquals("USD", event.get("currency"));
        assertTrue(logs("adjust:adjust").contains(" token = rev001 price = 0.25 currency = USD"));
        await(() -> !store.contains("revenue_adjust"));
        // Waiting for a later event first gives any repeated send of rev001 time to arrive before
        // the count below.
        analytics.logAdjustEvent("after1");
        awaitPackage(ActivityKind.EVENT, "event_token", "after1");
        assertEquals(1, packages.stream().filter(p -> "rev001".equals(p.getParameters().get("event_token"))).count());
    }

    @Test
    public void adRevenueGoesToAdjustAsMopub() throws Exception {
        analytics.initAdjust(app, TOKEN, "tracker1");
        resume();
        analytics.logAdjustAdsRevenue(null);
        analytics.logAdjustAdsRevenue(new JSONObject().put("revenue", 0.01));
        Map<String, String> adRevenue = awaitPackage(ActivityKind.AD_REVENUE, "source", "mopub");
        assertEquals("{\"revenue\":0.01}", adRevenue.get("payload"));
        assertEquals(1, packages.stream().filter(p -> p.getActivityKind() == ActivityKind.AD_REVENUE).count());
    }
}
