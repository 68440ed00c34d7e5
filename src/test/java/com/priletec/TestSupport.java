package com.priletec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priletec.ads.ApplicationTools;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: starting the app, running the main looper, and reading the logs. */
public class TestSupport {

    /** Android starts KKApplication and the launcher activity from the manifest. */
    public static ApplicationTools startApp() {
        ApplicationTools activity = Robolectric.buildActivity(ApplicationTools.class).setup().get();
        // setup() brings the activity to resumed, but work the app posts to the main looper during
        // start waits until the looper runs, so it is run here before any test looks.
        idle();
        return activity;
    }

    public static void idle() {
        // Runs every task already due on the paused main looper without moving the fake clock, so
        // delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the fake clock forward by millis and runs the tasks that come due, which lets
        // tests check a delayed post one millisecond before and at its time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The messages logged under a tag, oldest first. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game received through AdsCallbackCenter.OnAdsEvent. */
    public static List<String> gameEvents() {
        List<String> events = new ArrayList<>();
        for (String message : logs("Unity")) {
            if (message.startsWith("AdsCallbackCenter.OnAdsEvent: ")) {
                events.add(message.substring("AdsCallbackCenter.OnAdsEvent: ".length()));
            }
        }
        return events;
    }

    /** The ThinkingData records of one type ("track", "user_set", ...), oldest first. */
    public static List<JSONObject> records(String type) throws JSONException {
        List<JSONObject> records = new ArrayList<>();
        for (String message : logs("ThinkingAnalytics")) {
            // Every message under this tag must parse as a JSON object with a "#type" field, or
            // this throws JSONException.
            JSONObject record = new JSONObject(message);
            if (type.equals(record.getString("#type"))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The properties of the last tracked event of that name, or null when none was tracked. */
    public static JSONObject event(String name) throws JSONException {
        JSONObject found = null;
        for (JSONObject record : records("track")) {
            if (name.equals(record.getString("#event_name"))) {
                // Keeps overwriting, so the last matching record wins.
                found = record.getJSONObject("properties");
            }
        }
        return found;
    }

    /** Reads a private field; target is the object, or the class for a static field. */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        // A Class target means a static field. getDeclaredField sees only fields declared on that
        // class itself, not inherited ones.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is read with a null receiver.
        return field.get(target instanceof Class ? null : target);
    }

    public static void setField(Object target, String name, Object value) throws ReflectiveOperationException {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
