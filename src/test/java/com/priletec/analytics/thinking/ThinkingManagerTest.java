/*
 * Tests ThinkingManager's event names, session steps and user-property calls. Before each test the
 * static singleton and ThinkingUtil's session id are saved and the singleton cleared, so
 * instance() builds a fresh manager and session steps start from 1. Afterwards both are restored
 * for other tests. init() always uses the app name "demo", so event names start with "demo_"
 * followed by the type and any page, area and action.
 */
package com.priletec.analytics.thinking;

import static com.priletec.TestSupport.event;
import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.records;
import static com.priletec.TestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThinkingManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    ThinkingManager saved;
    Object savedSession;
    ThinkingManager tm;

    @Before
    public void freshManager() throws Exception {
        saved = ThinkingManager.instance;
        // Reads the private static session id by reflection so restore() can put it back.
        savedSession = field(ThinkingUtil.class, "mSessionId");
        ThinkingManager.instance = null;
        tm = ThinkingManager.instance();
    }

    @After
    public void restore() throws Exception {
        ThinkingManager.instance = saved;
        setField(ThinkingUtil.class, "mSessionId", savedSession);
    }

    /**
     * Idles after init so any work it posts to the main looper finishes before events are logged.
     */
    void init(String appId) {
        tm.initThinkingData(app, "demo", appId, null);
        idle();
    }

    static JSONObject props(String type) throws Exception {
        List<JSONObject> all = records(type);
        return all.get(all.size() - 1).getJSONObject("properties");
    }

    @Test
    public void eventsCarrySessionStepsAndDeviceArgs() throws Exception {
        init("tm-events");
        tm.logLaunchEventWithType("cold", "icon", "a");
        tm.logEndEventWithArgs("quit", "a");
        tm.logPageViewBeginEventWithPage("home", "a");
        tm.logPageViewEndEventWithPage("home", "a");
        tm.logClickEventWithPage("home", "top", "tap", "a");
        tm.logShowEventWithPage("home", "top", "view", "a");
        tm.logTaskEventWithPage("home", "top", "win", true, "a");
        tm.logTaskEventWithPage("home", "top", "lose", false, "a");
        // Expected names in call order. session_step rises by one per event across all types, 1 to
        // 8, and each event also carries the session id, app id, package, screen width, os and
        // args.
        List<String> names = Arrays.asList("demo_launch", "demo_end", "demo_pvbegin_home", "demo_pvend_home",
                "demo_click_home_top_tap", "demo_show_home_top_view", "demo_task_home_top_win", "demo_task_home_top_lose");
        for (int i = 0; i < names.size(); i++) {
            JSONObject p = event(names.get(i));
            assertEquals(String.valueOf(i + 1), p.getString("session_step"));
            assertEquals(ThinkingUtil.getSessionId(), p.getString("session_id"));
            assertEquals("tm-events", p.getString("appid"));
            assertEquals(app.getPackageName(), p.getString("package"));
            assertEquals(ThinkingUtil.getScreenWidth(app) + "", p.getString("screen_width"));
            assertEquals("android", p.getString("os"));
            assertEquals("a", p.getString("args"));
        }
        assertEquals("icon", event("demo_launch").getString("reason"));
        assertEquals("pvbegin", event("demo_pvbegin_home").getString("event_type"));
        // A successful task sends status "1", a failed one "-1".
        assertEquals("1", event("demo_task_home_top_win").getString("status"));
        assertEquals("-1", event("demo_task_home_top_lose").getString("status"));
    }

    @Test
    public void resetSessionRestartsSteps() throws Exception {
        init("tm-session");
        tm.logEndEventWithArgs("a", "");
        tm.logEndEventWithArgs("b", "");
        String before = event("demo_end").getString("session_id");
        Thread.sleep(5);
        tm.resetSession();
        tm.logEndEventWithArgs("c", "");
        assertEquals("1", event("demo_end").getString("session_step"));
        assertNotEquals(before, event("demo_end").getString("session_id"));
        assertEquals(ThinkingUtil.getSessionId(), event("demo_end").getString("session_id"));
    }

    @Test
    public void firstOpenTimeIsStoredOnce() throws Exception {
        init("tm-open");
        tm.updateUserProperty();
        JSONObject first = props("user_set");
        assertEquals(first.getString("first_open_timestamp"), first.getString("last_open_timestamp"));
        assertEquals(ThinkingUtil.getTimeZoneOffset(), first.getInt("zone_offset"));
        assertEquals("tm-open", first.getString("appid"));
        assertEquals("demo", first.getString("app_name"));
        tm.updateUserProperty();
        assertFalse(props("user_set").has("first_open_timestamp"));
        assertTrue(props("user_set").has("last_open_timestamp"));
        assertEquals(first.getString("first_open_timestamp"), ThinkingUtil.getUserProperty(app, ThinkingUtil.FIRST_OPEN_APP_TIME));
    }

    @Test
    public void userPropertiesAndShowCounters() throws Exception {
        init("tm-user");
        tm.setUserProperty(new JSONObject().put("k", "once"), true);
        tm.setUserProperty(new JSONObject().put("k", "set"), false);
        assertEquals("once", props("user_setOnce").getString("k"));
        assertEquals("set", props("user_set").getString("k"));
        tm.increaseRewardShowCount();
        tm.increaseInterstitialShowCount();
        tm.increaseNativeShowCount();
        tm.increaseBannerShowCount();
        tm.increaseSplashShowCount();
        List<JSONObject> adds = records("user_add");
        List<String> keys = Arrays.asList("ad_reward_show", "ad_inters_show", "ad_native_show", "ad_banner_show", "ad_splash_show");
        assertEquals(5, adds.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(1, adds.get(i).getJSONObject("properties").getInt(keys.get(i)));
        }
    }
}
