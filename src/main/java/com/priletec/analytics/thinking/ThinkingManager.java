/*
 * Collects a one-time snapshot of device, screen, storage, memory and network details, then sends
 * analytics events and user properties through a single ThinkingAnalyticsSDK instance.
 * initThinkingData must run first: it stores the context and app identity, fills the snapshot
 * fields through ThinkingUtil, and creates the SDK only when an app id is given. Each typed log
 * method bumps a shared session step counter and copies the snapshot through getArgs into a fresh
 * map. It then adds its own keys and passes the map to the Map overload of logThinkingDataEvent,
 * which feeds the JSON overload that calls track. The user-property helpers use the same SDK
 * instance and log an error instead of sending while it is null.
 */
package com.priletec.analytics.thinking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.priletec.analytics.AnalyticsLog;
import com.priletec.analytics.OaidHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingManager {
    /**
     * Backing field for instance(). Once the object is created, every caller gets it, so all
     * callers share one SDK handle, one snapshot and one session counter.
     */
    public static ThinkingManager instance;
    private ThinkingAnalyticsSDK mThinkingAnalyticsSDK;
    /**
     * Snapshot strings are filled by initArgs and read by getArgs for every event. A field whose
     * probe failed, or was never reached, stays null and is passed on as null in each event map.
     */
    private String mDeviceId, mImei, mUuId, mOaid, mCarrier, mNetworkType, mIsPowerSave,
            mAvailTotalSpace, mDiskSpace, mTotalMemory, mAvailMemory,
            mScreenWidth, mScreenHeight, mScreenDensity, mCurrentBattery,
            mLanguage, mCountry, mCpu64bits, mCpuCount, mCpuType;
    private Context mContext;
    /**
     * Session id copied from ThinkingUtil's cached value; only resetSession replaces it.
     */
    private String userSession;
    /**
     * Counts events in the current session. Each typed log method increments it before building
     * its map, so the first event after start or after resetSession carries step 1.
     */
    private int sessionStep;
    private String mAppName;
    private String mAppId;
    private String mPackageName;

    /**
     * Creates the shared manager on the first call and returns the same object afterwards. It does
     * not set up the SDK; that needs initThinkingData.
     */
    public static ThinkingManager instance() {
        if (instance == null) {
            instance = new ThinkingManager();
        }
        return instance;
    }

    /**
     * Must run before any logging or user-property call, because updateUserProperty reads mContext
     * and every sender checks the SDK handle. The snapshot is refreshed on every call, but the SDK
     * is created only while the handle is null and appId is non-empty. A null or empty url falls
     * back to the built-in collector address.
     */
    public void initThinkingData(Context context, String appName, String appId, String url) {
        mContext = context;
        mAppName = appName;
        mAppId = appId;
        // The snapshot is gathered before the SDK check, so event maps hold device data even when
        // no SDK gets created.
        initArgs(context);

        if (mThinkingAnalyticsSDK == null && !TextUtils.isEmpty(appId)) {
            TDConfig config = TDConfig.getInstance(
                    context,
                    appId,
                    TextUtils.isEmpty(url) ? "https://collector.example/" : url);

            config.setMode(TDConfig.ModeEnum.DEBUG);
            mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(config);
        } else {
            // Reached both when appId is empty and when an SDK already exists, so a repeated call
            // logs this error while the snapshot above has still been refreshed.
            AnalyticsLog.LogE("请先初始化数数");
        }
    }

    /**
     * Turns on the SDK's static track logging, but only once an instance exists; before
     * initThinkingData it does nothing.
     */
    public void setThinkingDataDebugLog() {
        if (mThinkingAnalyticsSDK != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    /**
     * The five assignments above the try are not caught, so a failure there propagates out of
     * initThinkingData. Inside the try, an exception from any probe skips every later assignment
     * and leaves those fields null.
     */
    private void initArgs(Context context) {
        // mOaid is assigned only when OaidHelper invokes this callback, so events built before
        // that carry whatever mOaid held, which starts as null.
        OaidHelper.getOaid(context, oaid -> mOaid = oaid);
        userSession = ThinkingUtil.getSessionId();
        mPackageName = ThinkingUtil.getPackageName(context);
        mDeviceId = ThinkingUtil.getDeviceId(context);
        mCarrier = ThinkingUtil.getNetworkOperatorName(context);

        try {
            mScreenWidth = ThinkingUtil.getScreenWidth(context) + "";
            mScreenHeight = ThinkingUtil.getScreenHeight(context) + "";
            mScreenDensity = ThinkingUtil.getScreenDensity(context) + "";
            mCurrentBattery = ThinkingUtil.getBatteryLevel(context);
            mImei = ThinkingUtil.getIMEI(context);
            // A fresh random UUID each time initArgs runs, so it is not stable across launches;
            // getArgs sends it under device_model.
            mUuId = ThinkingUtil.generateUid();
            mNetworkType = ThinkingUtil.getAPNType(context);
            // The boolean is stored as the text true or false, so every snapshot field is a String
            // for the Map-based event path.
            mIsPowerSave = ThinkingUtil.isPowerSave(context) ? "true" : "false";
            mAvailTotalSpace = ThinkingUtil.getAvailTotalSpace(context);
            mDiskSpace = ThinkingUtil.getAvailSpace(context);
            mTotalMemory = ThinkingUtil.getTotalMemory(context);
            mAvailMemory = ThinkingUtil.getAvailMemory(context);
            mLanguage = ThinkingUtil.getSystemLanguage();
            mCountry = ThinkingUtil.getSystemCountry();
            mCpu64bits = ThinkingUtil.is64bit() ? "true" : "false";
            mCpuCount = ThinkingUtil.getNumberOfCPUCores() + "";
            mCpuType = ThinkingUtil.getCpuType();
        } catch (Exception e) {
            AnalyticsLog.LogE("initArgs 异常");
        }
    }

    /**
     * Drops the event and logs an error while no SDK exists. A null properties object sends the
     * event name alone.
     */
    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        if (mThinkingAnalyticsSDK != null) {
            if (properties != null) {
                mThinkingAnalyticsSDK.track(eventName, properties);
            } else {
                mThinkingAnalyticsSDK.track(eventName);
            }
        } else {
            AnalyticsLog.LogE("请先初始化数数");
        }
    }

    /**
     * Copies each entry as a string-valued JSON property. If anything throws, including a null
     * map, copying stops and the error is logged. The event is still sent with whatever was
     * copied, possibly an empty object.
     */
    public void logThinkingDataEvent(String eventName, Map<String, String> properties) {
        JSONObject mapJson = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                mapJson.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            AnalyticsLog.LogE("打点异常 EventName = " + eventName);
        }

        logThinkingDataEvent(eventName, mapJson);
    }

    /**
     * The event name is the app name plus a fixed suffix: with mAppName demo it becomes
     * demo_launch.
     */
    public void logLaunchEventWithType(String eType, String reason, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "launch");
        initMap.put("e_type", eType);
        initMap.put("reason", reason);
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        logThinkingDataEvent(mAppName + "_launch", initMap);
    }

    public void logEndEventWithArgs(String eType, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "end");
        initMap.put("e_type", eType);
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        logThinkingDataEvent(mAppName + "_end", initMap);
    }

    public void logPageViewBeginEventWithPage(String page, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "pvbegin");
        initMap.put("page", page);
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        // The page is part of the event name, so each page yields a distinct event, for example
        // demo_pvbegin_home.
        logThinkingDataEvent(mAppName + "_pvbegin_" + page, initMap);
    }

    public void logPageViewEndEventWithPage(String page, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "pvend");
        initMap.put("page", page);
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        logThinkingDataEvent(mAppName + "_pvend_" + page, initMap);
    }

    /**
     * position appears only in the event name, not in the map. With app demo, page home, position
     * top and action tap, the name is demo_click_home_top_tap.
     */
    public void logClickEventWithPage(String page, String position, String action, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "click");
        initMap.put("page", page);
        initMap.put("action", action);
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        logThinkingDataEvent(mAppName + "_click_" + page + "_" + position + "_" + action, initMap);
    }

    public void logShowEventWithPage(String page, String position, String action, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "show");
        initMap.put("page", page);
        initMap.put("action", action);
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        logThinkingDataEvent(mAppName + "_show_" + page + "_" + position + "_" + action, initMap);
    }

    public void logTaskEventWithPage(String page, String position, String action, boolean success, String args) {
        sessionStep++;
        Map<String, String> initMap = getArgs();
        initMap.put("event_type", "task");
        initMap.put("page", page);
        initMap.put("action", action);
        // Success is encoded as the string 1 and failure as -1.
        initMap.put("status", success ? "1" : "-1");
        initMap.put("session_step", String.valueOf(sessionStep));
        initMap.put("args", args);
        logThinkingDataEvent(mAppName + "_task_" + page + "_" + position + "_" + action, initMap);
    }

    /**
     * 设置一组用户属性
     *
     * @param userProperty 用户属性
     */
    public void setUserProperty(JSONObject userProperty, Boolean isOnce) {
        // isOnce is a Boolean that is unboxed here, so callers must pass a non-null value.
        if (mThinkingAnalyticsSDK != null) {
            if (isOnce) {
                // 设置首次属性
                mThinkingAnalyticsSDK.user_setOnce(userProperty);
            } else {
                // 设置用户属性
                mThinkingAnalyticsSDK.user_set(userProperty);
            }
        } else {
            AnalyticsLog.LogE("请先初始化数数");
        }
    }

    /**
     * Requires initThinkingData first, because mContext is used for the preferences lookup. If no
     * first-open time is stored yet, now is saved and sent as both the first and the last open
     * timestamp. Later calls send only a new last-open timestamp.
     */
    public void updateUserProperty() {
        JSONObject properties = new JSONObject();
        String firstOpenTime = ThinkingUtil.getUserProperty(mContext, ThinkingUtil.FIRST_OPEN_APP_TIME);
        try {
            // getUserProperty returns "UnKnow" when nothing has been saved yet
            if (TextUtils.isEmpty(firstOpenTime) || "UnKnow".equals(firstOpenTime)) {
                String firstTime = String.valueOf(System.currentTimeMillis());
                properties.put("first_open_timestamp", firstTime);
                ThinkingUtil.saveUserProperty(mContext, ThinkingUtil.FIRST_OPEN_APP_TIME, firstTime);
                properties.put("last_open_timestamp", firstTime);
            } else {
                properties.put("last_open_timestamp", String.valueOf(System.currentTimeMillis()));
            }
            // Whole hours only; see getTimeZoneOffset.
            properties.put("zone_offset", ThinkingUtil.getTimeZoneOffset());
            properties.put("appid", mAppId);
            properties.put("app_name", mAppName);
        } catch (Exception e) {
            AnalyticsLog.LogE("打点异常 updateUserProperty");
        }

        // Sent with user_set, so these values replace earlier ones. If a put failed, whatever was
        // added before the failure is still sent.
        setUserProperty(properties, false);
    }

    /**
     * The cached id in ThinkingUtil must be cleared first; calling getSessionId alone would return
     * the old id.
     */
    public void resetSession() {
        ThinkingUtil.setSessionId();
        userSession = ThinkingUtil.getSessionId();
        sessionStep = 0;
    }

    /**
     * user_add adds 1 to the numeric ad_reward_show user property on each call. The other increase
     * methods below do the same for their own counters.
     */
    public void increaseRewardShowCount() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_reward_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(properties);
    }

    public void increaseInterstitialShowCount() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_inters_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(properties);
    }

    public void increaseNativeShowCount() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_native_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(properties);
    }

    public void increaseBannerShowCount() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_banner_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(properties);
    }

    public void increaseSplashShowCount() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_splash_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(properties);
    }

    /**
     * Builds a new map per event, so callers can add keys without affecting other events.
     * event_timestamp is taken at this call, while the device fields hold the values captured at
     * init. user_id and caid are always empty strings, and language_name carries the country code
     * from getSystemCountry.
     */
    private Map<String, String> getArgs() {
        Map<String, String> args = new HashMap<>();
        args.put("user_id", "");
        args.put("appid", mAppId);
        args.put("app_name", mAppName);
        args.put("package", mPackageName);
        args.put("session_id", userSession);
        args.put("event_timestamp", String.valueOf(System.currentTimeMillis()));
        args.put("device_id", mDeviceId);
        args.put("imei", mImei);
        args.put("oaid", mOaid);
        args.put("caid", "");
        args.put("os", "android");
        args.put("os_version", Build.VERSION.RELEASE + "");
        args.put("manufacturer", Build.BRAND);
        args.put("model", Build.MODEL);
        args.put("device_model", mUuId);
        args.put("carrier", mCarrier);
        args.put("network_type", mNetworkType);
        args.put("screen_height", mScreenHeight);
        args.put("screen_width", mScreenWidth);
        args.put("screen_scale", mScreenDensity);
        args.put("battery", mCurrentBattery);
        args.put("is_powersave", mIsPowerSave);
        args.put("tdisk_space", mAvailTotalSpace);
        args.put("disk_space", mDiskSpace);
        args.put("t_memory", mTotalMemory);
        args.put("memory", mAvailMemory);
        args.put("cpu_64bits", mCpu64bits);
        args.put("cpu_count", mCpuCount);
        args.put("cpu_type", mCpuType);
        args.put("language_code", mLanguage);
        args.put("language_name", mCountry);

        return args;
    }

    /**
     * Shared by the increase count methods; logs an error instead of sending while the SDK is
     * null.
     */
    private void addUserProperty(JSONObject userProperty) {
        if (mThinkingAnalyticsSDK != null) {
            mThinkingAnalyticsSDK.user_add(userProperty);
        } else {
            AnalyticsLog.LogE("请先初始化数数");
        }
    }
}
