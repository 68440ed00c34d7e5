// Small working replacement for the ThinkingData analytics SDK: each record is written to the log, nothing is sent.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static final String PREFS_NAME = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static volatile boolean trackLogEnabled;

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH }

    private final Context context;
    private final String appId;
    /**
     * In this stub the random distinct id, the account id and the super properties live only in
     * memory, so they reset with each new process. The real ThinkingData SDK keeps them in device
     * storage across restarts.
     */
    private String distinctId = UUID.randomUUID().toString();
    private String accountId;
    private final JSONObject superProperties = new JSONObject();
    // event name -> SystemClock.elapsedRealtime() when timeEvent was called
    private final Map<String, Long> eventTimers = new HashMap<>();

    private ThinkingAnalyticsSDK(Context context, String appId) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.appId = appId;
    }

    // serverUrl is ignored: the replacement never sends anything.
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK sdk = instances.get(appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(context, appId);
            instances.put(appId, sdk);
        }
        return sdk;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return sharedInstance(config.getContext(), config.getAppId(), null);
    }

    public static void enableTrackLog(boolean enable) {
        trackLogEnabled = enable;
    }

    public synchronized void identify(String distinctId) {
        if (!TextUtils.isEmpty(distinctId)) {
            this.distinctId = distinctId;
        }
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void logout() {
        accountId = null;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            copyInto(properties, superProperties);
        } catch (JSONException e) {
            Log.w(TAG, "setSuperProperties: " + e.getMessage());
        }
    }

    public synchronized void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public synchronized void timeEvent(String eventName) {
        eventTimers.put(eventName, SystemClock.elapsedRealtime());
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        writeRecord("track", eventName, properties);
    }

    public synchronized void user_set(JSONObject properties) {
        writeRecord("user_set", null, properties);
    }

    public synchronized void user_setOnce(JSONObject properties) {
        writeRecord("user_setOnce", null, properties);
    }

    public synchronized void user_add(JSONObject properties) {
        writeRecord("user_add", null, properties);
    }

    public synchronized void user_delete() {
        writeRecord("user_del", null, null);
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes == null) {
            return;
        }
        if (eventTypes.contains(AutoTrackEventType.APP_INSTALL)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String key = "installed_" + appId;
            if (!prefs.getBoolean(key, false)) {
                prefs.edit().putBoolean(key, true).apply();
                track("ta_app_install");
            }
        }
        if (eventTypes.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start");
        }
        // APP_END and APP_CRASH are accepted; nothing records them.
    }

    private void writeRecord(String type, String eventName, JSONObject properties) {
        boolean isTrack = "track".equals(type);
        try {
            JSONObject props = new JSONObject();
            if (isTrack) {
                copyInto(superProperties, props);
            }
            copyInto(properties, props);
            if (isTrack) {
                Long start = eventTimers.remove(eventName);
                if (start != null) {
                    props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
                }
            }

            JSONObject record = new JSONObject();
            record.put("#type", type);
            if (isTrack) {
                record.put("#event_name", eventName);
            }
            record.put("#distinct_id", distinctId);
            if (accountId != null) {
                record.put("#account_id", accountId);
            }
            record.put("properties", props);
            Log.i(TAG, record.toString());
        } catch (JSONException e) {
            Log.w(TAG, type + ": could not build record: " + e.getMessage());
        }
    }

    private static void copyInto(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            to.put(key, from.opt(key));
        }
    }
}
