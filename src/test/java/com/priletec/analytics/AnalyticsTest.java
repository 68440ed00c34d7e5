/*
 * Exercises the Analytics facade under Robolectric, reading its effects through TestSupport: log
 * lines by tag for tracking and debug output, and records by type (track, user_set, user_setOnce,
 * user_add, user_del) for the analytics calls. Several tests build a fresh Analytics, init it with
 * an app id, drive identity, event, timed-event and user-property methods, and read the newest
 * record of a type. Others cover KKApplication's one-time attribution keys, the debug switch, and
 * the JSON and manifest helpers.
 */
package com.priletec.analytics;

import static com.priletec.TestSupport.event;
import static com.priletec.TestSupport.idleFor;
import static com.priletec.TestSupport.logs;
import static com.priletec.TestSupport.records;
import static com.priletec.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.priletec.ads.KKApplication;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Whole newest record of the type, not only its properties, since some checks read top-level
     * fields such as #distinct_id.
     */
    static JSONObject last(String type) throws Exception {
        List<JSONObject> all = records(type);
        return all.get(all.size() - 1);
    }

    @Test
    public void reyunCallsReachTracking() {
        Analytics analytics = Analytics.instance();
        analytics.initReyun(app, "rykey", "douyin");
        analytics.setTrackingEvent("event_1");
        analytics.logReYunRegister("user1");
        analytics.logReYunRevenue("order1", "6", "CNY", 60f);
        assertEquals(Arrays.asList("initWithKeyAndChannelId: rykey, douyin", "setEvent: event_1",
                "setRegisterWithAccountID: user1", "setPayment: order1, 6, CNY, 60.0"), logs("Tracking"));
    }

    @Test
    public void thinkingDataThroughAnalytics() throws Exception {
        Analytics analytics = new Analytics();
        analytics.initThinkingData(app, "td-analytics");
        String id = analytics.getThinkingDataDistinctId();
        assertEquals("ta_app_start", last("track").getString("#event_name"));
        assertEquals(id, last("track").getString("#distinct_id"));
        analytics.initThinkingData(app, "td-analytics-2");
        assertEquals(id, analytics.getThinkingDataDistinctId());

        analytics.logThinkingDataEvent("level", new JSONObject().put("n", 3));
        analytics.logThinkingDataEvent("shop", "{\"item\":\"sword\"}");
        assertEquals(3, event("level").getInt("n"));
        assertEquals("sword", event("shop").getString("item"));

        analytics.setThinkingDataUserProperty("{\"vip\":1}");
        analytics.setThinkingDataUserOnce("{\"first\":\"a\"}");
        analytics.setThinkingDataUserOnceProperty(new JSONObject().put("first", "b"));
        analytics.setThinkingDataUserAdd("{\"coins\":5}");
        analytics.deleteThinkingDataUser();
        assertEquals(1, last("user_set").getJSONObject("properties").getInt("vip"));
        assertEquals("a", records("user_setOnce").get(0).getJSONObject("properties").getString("first"));
        assertEquals("b", last("user_setOnce").getJSONObject("properties").getString("first"));
        assertEquals(5, last("user_add").getJSONObject("properties").getInt("coins"));
        assertEquals(1, records("user_del").size());

        // With account and visitor ids set, the "in" event carries both. After logout the "out"
        // event has no account id, but the distinct id stays the visitor id.
        analytics.setThinkingDataUserID("acc1");
        analytics.setThinkingDataVisitorID("visitor1");
        analytics.logThinkingDataEvent("in", (JSONObject) null);
        analytics.setThinkingDataLogout();
        analytics.logThinkingDataEvent("out", (JSONObject) null);
        List<JSONObject> tracks = records("track");
        // Second from last, because "out" is the newest track.
        JSONObject in = tracks.get(tracks.size() - 2);
        assertEquals("acc1", in.getString("#account_id"));
        assertEquals("visitor1", in.getString("#distinct_id"));
        assertFalse(last("track").has("#account_id"));
        assertEquals("visitor1", analytics.getThinkingDataDistinctId());
    }

    @Test
    public void timedEventsAndSuperProperties() throws Exception {
        Analytics analytics = new Analytics();
        analytics.initThinkingData(app, "td-timed");
        analytics.logThinkingDataTimeEvent("stage");
        idleFor(2500);
        analytics.setThinkingDataUserSuperProperty("{\"channel\":\"douyin\"}");
        analytics.logThinkingDataEvent("stage", (JSONObject) null);
        assertEquals(2.5, event("stage").getDouble("#duration"), 0.001);
        assertEquals("douyin", event("stage").getString("channel"));
        analytics.unSetThinkingDataUserSuperProperty("channel");
        analytics.logThinkingDataEvent("stage", (JSONObject) null);
        assertEquals(0, event("stage").length());
    }

    @Test
    public void emptyIdsAreIgnoredAndBadJsonTextTracksWithoutProperties() throws Exception {
        Analytics analytics = new Analytics();
        analytics.initThinkingData(app, "td-rules");
        String id = analytics.getThinkingDataDistinctId();
        analytics.setThinkingDataUserID("");
        analytics.setThinkingDataVisitorID("");
        analytics.logThinkingDataEvent("bad", "{not json");
        assertEquals(0, event("bad").length());
        assertFalse(last("track").has("#account_id"));
        assertEquals(id, analytics.getThinkingDataDistinctId());
    }

    @Test
    public void kkApplicationSetsTheAttributionKeysOnce() throws Exception {
        startApp();
        KKApplication.SetThinkingDataUserOnce();
        JSONObject once = last("user_setOnce").getJSONObject("properties");
        assertEquals(8, once.length());
        for (String key : Arrays.asList("trackerToken", "trackerName", "network", "campaign", "adgroup", "creative", "clickLabel", "adid")) {
            assertEquals("", once.getString(key));
        }
    }

    @Test
    public void debugLogIsSwitchedOnAndOff() {
        try {
            AnalyticsLog.enableDebug(true);
            new Analytics().setThinkingDataLogout();
            assertEquals(Arrays.asList("请先初始化数数"), logs("adjust:adjust"));
            AnalyticsLog.enableDebug(false);
            new Analytics().setThinkingDataLogout();
            assertEquals(1, logs("adjust:adjust").size());
        } finally {
            AnalyticsLog.enableDebug(false);
        }
    }

    @Test
    public void jsonAndManifestHelpers() throws Exception {
        Analytics analytics = new Analytics();
        Bundle bundle = analytics.convertJsonToBundle("{\"n\":3,\"o\":{\"a\":true}}");
        assertEquals("3", bundle.getString("n"));
        assertEquals("{\"a\":true}", bundle.getString("o"));
        assertNull(analytics.convertJsonStringToJsonObject(null));
        assertNull(analytics.convertJsonStringToJsonObject(""));
        assertNull(analytics.convertJsonStringToJsonObject("{bad"));

        assertEquals("douyin", analytics.readValueFromManifestToString(app, "CHANNEL_NAME"));
        assertNull(analytics.readValueFromManifestToString(app, "missing"));
        assertNull(analytics.readValueFromManifestToString(app, "kkBid_key"));
        assertFalse(analytics.readValueFromManifestForBool(app, "DEBUG_MODEL"));
        // Changes the installed package's meta-data in place; the next assert shows the helper
        // reads it again on each call.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("DEBUG_MODEL", true);
        assertTrue(analytics.readValueFromManifestForBool(app, "DEBUG_MODEL"));
        // A context whose package name is not installed; the boolean lookup must return false
        // instead of throwing.
        ContextWrapper unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        assertFalse(analytics.readValueFromManifestForBool(unknown, "DEBUG_MODEL"));
    }
}
