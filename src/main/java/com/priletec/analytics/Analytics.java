/*
 * Routes a game's analytics calls to three SDKs: ThinkingData for events and user properties,
 * Adjust for attribution and event tracking, and Reyun for tracking events. The ThinkingData
 * handle is the one piece of shared state, so initThinkingData should run before any Adjust init,
 * because Adjust attribution is copied into ThinkingData user properties. Until that init has run,
 * every ThinkingData wrapper only logs an error. The Adjust init methods register this object for
 * activity lifecycle callbacks, and those callbacks forward resume and pause to Adjust. One helper
 * posts device data to a backend and passes the reply to a Unity object.
 */
package com.priletec.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件统计类
 */
public class Analytics implements Application.ActivityLifecycleCallbacks {
    /**
     * Used as the log tag for every message in this class, ThinkingData ones included.
     */
    private final String TAG = "adjust";
    /**
     * Public and assignable, so code can replace the shared object that instance() returns.
     */
    public static Analytics instance;
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    /**
     * The three keys below name ThinkingData user properties. The first two are written with
     * user_set and can change; the last is written with user_setOnce and keeps its first value.
     */
    public static final String USER_SOURCE = "kk_user_source";
    public static final String USER_CAMPAIGN = "user_campaign";
    public static final String USER_ONCE_SOURCE = "user_once_source";

    /**
     * 获取实例
     *
     * @return Analytics对象
     */
    public static Analytics instance() {
        // Lazily creates the shared object on the first call and returns that same object
        // afterwards. The constructor is public, so other instances can still exist alongside it.
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public Analytics() {

    }

    /**
     * Receives the Google advertising ID, or the Adjust device ID when that ID is empty.
     */
    public interface GetIDFAComplete {
        void onSucceed(String idfa);
    }

    /**
     * Asks Adjust for the Google advertising ID and caches the result in AnalyticsPrefers before
     * reporting it. When the ID comes back empty, it falls back to Adjust.getAdid(); in that
     * branch the callback fires before the value is cached.
     */
    public void getGAID(Activity activity, GetIDFAComplete getIDFAComplete) {
        Adjust.getGoogleAdId(activity, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String gaid) {
                if (!TextUtils.isEmpty(gaid)) {
                    AnalyticsPrefers.setUserIDFA(activity, gaid);
                    getIDFAComplete.onSucceed(gaid);
                } else {
                    getIDFAComplete.onSucceed(Adjust.getAdid());
                    AnalyticsPrefers.setUserIDFA(activity, Adjust.getAdid());
                }
            }
        });
    }

    /**
     * 初始化热云
     */
    public void initReyun(Application application, String appId, String channelId) {
        // Must run before the other Reyun calls in this class, since they call Tracking directly
        // without any check.
        Tracking.initWithKeyAndChannelId(application, appId, channelId);
    }


    /**
     * 设置热云自定义事件
     *
     * @param event 事件标识
     */
    public void setTrackingEvent(String event) {
        Tracking.setEvent(event);
    }

    /**
     * 用户注册热云事件
     *
     * @param userID 用户ID
     */
    public void logReYunRegister(String userID) {
        Tracking.setRegisterWithAccountID(userID);
    }

    /**
     * 热云充值统计
     *
     * @param iapId          商品id
     * @param currencyAmount 充值金额
     * @param currencyType   货币类型
     * @param virtualAmount  虚拟货币数量
     */
    public void logReYunRevenue(String iapId, String currencyAmount,
                                String currencyType, float virtualAmount) {
        // The amount is passed as a string, and the virtual currency count as a float.
        Tracking.setPayment(iapId, currencyAmount, currencyType, virtualAmount);
    }

    /**
     * 初始化数数
     */
    public void initThinkingData(Context context, String appId) {
        // Creates the handle only when none exists and appId is non-empty. An empty appId also
        // lands in the else branch, so it logs the duplicate-init message too.
        if (thinkingAnalyticsSDK == null && !TextUtils.isEmpty(appId)) {
            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, appId, "https://analytics.tracking-host.example/");
            setThinkingDataAutoTrack(thinkingAnalyticsSDK);
        } else {
            AnalyticsLog.LogE(TAG, "请不要重复初始化数数");
        }
    }


    /**
     * 调试模式
     */
    public void setThinkingDataDebugLog() {
        // enableTrackLog is a static switch, but it is turned on only after this object has a
        // handle.
        if (thinkingAnalyticsSDK != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    /**
     * 设置自动采集事件
     *
     * @param thinkingAnalyticsSDK 统计变量
     */
    private void setThinkingDataAutoTrack(ThinkingAnalyticsSDK thinkingAnalyticsSDK) {
        // Enables four automatic events: install, start, end and crash. It is called only from
        // initThinkingData, right after the handle is created.
        if (thinkingAnalyticsSDK != null) {
            //自动追踪
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventList = new ArrayList<>();
            // 追踪应用安装事件
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            // 追踪应用启动事件
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            // 追踪应用关闭事件
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            // 追踪应用异常事件
            eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

            thinkingAnalyticsSDK.enableAutoTrack(eventList);
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 上传ThinkingData事件 String参数
     *
     * @param event      事件名
     * @param properties 统计数据
     */
    protected void logThinkingDataEvent(String event, String properties) {
        // A null, empty or malformed string becomes null here, so the event is still tracked, just
        // without properties.
        logThinkingDataEvent(event, convertJsonStringToJsonObject(properties));
    }

    /**
     * 上传ThinkingData事件
     *
     * @param event      事件名
     * @param properties 统计数据
     */
    public void logThinkingDataEvent(String event, JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.track(event, properties);
            } else {
                thinkingAnalyticsSDK.track(event);
            }
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * Starts ThinkingData's timer for this event name, so a later track of the same name can carry
     * the elapsed time.
     */
    public void logThinkingDataTimeEvent(String event) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.timeEvent(event);
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 上传用户属性到统计后台
     *
     * @param properties 属性数据
     */
    protected void setThinkingDataUserProperty(String properties) {
        // A malformed or empty string reaches user_set as null; unlike setThinkingDataUserAdd,
        // there is no null check on this path.
        setThinkingDataUserProperty(convertJsonStringToJsonObject(properties));
    }

    /**
     * Returns an empty string rather than null when ThinkingData is not initialised.
     */
    public String getThinkingDataDistinctId() {
        if (thinkingAnalyticsSDK != null) {
            return thinkingAnalyticsSDK.getDistinctId();
        } else {
            AnalyticsLog.LogE(TAG, "获取ThinkingDataDistinctId失败,请先初始化ThinkingData");
            return "";
        }
    }

    /**
     * 上传用户属性到统计后台 JSONObject参数
     *
     * @param properties 属性数据
     * @example: {"key","value"}
     */
    public void setThinkingDataUserProperty(JSONObject properties) {
        // Overwrites existing values. setUserSource relies on this so the latest channel replaces
        // the previous one.
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_set(properties);
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 上传用户一次性属性到统计后台
     *
     * @param properties 属性数据
     * @example: {"key","value"}
     */
    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        // Calls user_setOnce just as setThinkingDataUserOnce does, but without that method's null
        // check.
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_setOnce(properties);
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 设置公共属性
     *
     * @param properties 属性数据
     */
    protected void setThinkingDataUserSuperProperty(String properties) {
        setThinkingDataUserSuperProperty(convertJsonStringToJsonObject(properties));
    }

    /**
     * 设置公共属性
     *
     * @param properties 属性数据
     */
    public void setThinkingDataUserSuperProperty(JSONObject properties) {
        // Super properties are attached by ThinkingData to every later event tracked through this
        // handle.
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.setSuperProperties(properties);
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 删除公共属性
     *
     * @param superPropertyName 属性名
     */
    public void unSetThinkingDataUserSuperProperty(String superPropertyName) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.unsetSuperProperty(superPropertyName);
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 登录账号
     *
     * @param userID 登录用户ID
     */
    public void setThinkingDataUserID(String userID) {
        // An empty userID is ignored without logging; only a missing handle is reported.
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(userID)) {
                thinkingAnalyticsSDK.login(userID);
            }
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 登出账号
     */
    public void setThinkingDataLogout() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.logout();
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * 设置distinctID
     *
     * @param distinctId 用户ID
     */
    public void setThinkingDataVisitorID(String distinctId) {
        // Same pattern as login: an empty ID is skipped silently.
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(distinctId)) {
                thinkingAnalyticsSDK.identify(distinctId);
            }
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * @param properties 增加用户属性
     */
    public void setThinkingDataUserAdd(JSONObject properties) {
        // user_add adds numbers to existing values instead of replacing them. A null object, such
        // as a malformed JSON string, is skipped.
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.user_add(properties);
            }
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserAdd(String properties) {
        setThinkingDataUserAdd(convertJsonStringToJsonObject(properties));
    }

    /**
     * @param properties 增加一次性用户属性属性
     */
    public void setThinkingDataUserOnce(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                thinkingAnalyticsSDK.user_setOnce(properties);
            }
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }

    /**
     * String form for callers that pass JSON text; an unparseable string ends up skipped by the
     * null check.
     */
    protected void setThinkingDataUserOnce(String properties) {
        setThinkingDataUserOnce(convertJsonStringToJsonObject(properties));
    }

    /**
     * 删除用户所有信息
     */
    public void deleteThinkingDataUser() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_delete();
        } else {
            AnalyticsLog.LogE(TAG, "请先初始化数数");
        }
    }


    /**
     * 初始化Adjust
     */
    public void initAdjust(Application application, String appToken, String defaultTracker) {
        // DEBUG_MODEL comes from manifest meta-data and defaults to false. It picks the sandbox
        // environment and verbose logging; otherwise production is used.
        boolean debugModel = readValueFromManifestForBool(application, "DEBUG_MODEL");
        String environment = debugModel ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        if (debugModel) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        //设置默认渠道
        if (TextUtils.isEmpty(defaultTracker)) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    // Attribution without a network name is ignored, so nothing is stored or sent
                    // until Adjust reports one.
                    if (null == attribution) return;
                    if (TextUtils.isEmpty(attribution.network)) return;
                    if (debugModel) {
                        AnalyticsLog.LogE(TAG, "归因信息: " + attribution.network);
                    }
                    AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                    //Adjust 上传到数数归因信息给统计后台
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("trackerToken", null == attribution.trackerToken ? "" : attribution.trackerToken);
                        jsonObject.put("trackerName", null == attribution.trackerName ? "" : attribution.trackerName);
                        jsonObject.put("network", null == attribution.network ? "" : attribution.network);
                        jsonObject.put("campaign", null == attribution.campaign ? "" : attribution.campaign);
                        jsonObject.put("adgroup", null == attribution.adgroup ? "" : attribution.adgroup);
                        jsonObject.put("creative", null == attribution.creative ? "" : attribution.creative);
                        jsonObject.put("clickLabel", null == attribution.clickLabel ? "" : attribution.clickLabel);
                        jsonObject.put("adid", null == attribution.adid ? "" : attribution.adid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setThinkingDataUserOnce(jsonObject);
                    //支持filter设置渠道和广告活动
                    setUserSource(attribution.trackerName, attribution.campaign);
                    setUserOnceSource(attribution.network);
                }
            });
        } else {
            // These writes run during init, so ThinkingData must already be initialised or they
            // only log an error. The campaign is null here, so no campaign property is written.
            config.setDefaultTracker(defaultTracker);
            AnalyticsPrefers.setTrackNetwork(application, defaultTracker);
            setUserSource(defaultTracker, null);
            setUserOnceSource(defaultTracker);
        }
        Adjust.onCreate(config);
        // Registers this object so onActivityResumed and onActivityPaused forward to
        // Adjust.onResume and Adjust.onPause.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Goes through instance(), so the properties reach the shared object's ThinkingData handle.
     * That handle is this one when init ran on instance().
     */
    private void setUserSource(String userSource, String campaign) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(USER_SOURCE, userSource);
            if (!TextUtils.isEmpty(campaign)) {
                jsonObject.put(USER_CAMPAIGN, campaign);
            }
            instance().setThinkingDataUserProperty(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses user_setOnce, so a source recorded on an earlier run is not overwritten by later
     * attribution.
     */
    private void setUserOnceSource(String onceSource) {
        JSONObject onceUser = new JSONObject();
        try {
            onceUser.put(USER_ONCE_SOURCE, onceSource);
            instance().setThinkingDataUserOnceProperty(onceUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Adjust
     */
    public void initAdjustInChina(Application application, String appToken, String defaultTracker) {
        // Reads IMEI and OAID through the Adjust plugins before the config is built and the SDK
        // starts.
        AdjustImei.readImei();
        AdjustOaid.readOaid();
        initAdjust(application, appToken, defaultTracker);
    }

    /**
     * 初始化Adjust
     */
    public void initAdjust(Application application, String appToken, long secretKay1, long secretKay2, long secretKay3, long secretKay4, long secretKay5, String defaultTracker) {
        boolean debugModel = readValueFromManifestForBool(application, "DEBUG_MODEL");
        String environment = debugModel ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        // Applied before Adjust.onCreate, because the config is consumed at that call.
        config.setAppSecret(secretKay1, secretKay2, secretKay3, secretKay4, secretKay5);
        if (debugModel) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        //设置默认渠道
        if (TextUtils.isEmpty(defaultTracker)) {
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    if (null == attribution) return;
                    if (TextUtils.isEmpty(attribution.network)) return;
                    if (debugModel) {
                        AnalyticsLog.LogE(TAG, "归因信息: " + attribution.network);
                    }
                    AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                    //Adjust 上传到数数归因信息给统计后台
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("trackerToken", null == attribution.trackerToken ? "" : attribution.trackerToken);
                        jsonObject.put("trackerName", null == attribution.trackerName ? "" : attribution.trackerName);
                        jsonObject.put("network", null == attribution.network ? "" : attribution.network);
                        jsonObject.put("campaign", null == attribution.campaign ? "" : attribution.campaign);
                        jsonObject.put("adgroup", null == attribution.adgroup ? "" : attribution.adgroup);
                        jsonObject.put("creative", null == attribution.creative ? "" : attribution.creative);
                        jsonObject.put("clickLabel", null == attribution.clickLabel ? "" : attribution.clickLabel);
                        jsonObject.put("adid", null == attribution.adid ? "" : attribution.adid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setThinkingDataUserOnce(jsonObject);
                    //支持filter设置渠道和广告活动
                    setUserSource(attribution.trackerName, attribution.campaign);
                    setUserOnceSource(attribution.network);
                }
            });
        } else {
            config.setDefaultTracker(defaultTracker);
            AnalyticsPrefers.setTrackNetwork(application, defaultTracker);
            setUserSource(defaultTracker, null);
            setUserOnceSource(defaultTracker);
        }
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 初始化Adjust
     */
    public void initAdjustInChina(Application application, String appToken, long secretKay1, long secretKay2, long secretKay3, long secretKay4, long secretKay5, String defaultTracker) {
        // Reads IMEI and OAID through the Adjust plugins first, then delegates to the app-secret
        // version of initAdjust.
        AdjustImei.readImei();
        AdjustOaid.readOaid();
        initAdjust(application, appToken, secretKay1, secretKay2, secretKay3, secretKay4, secretKay5, defaultTracker);
    }

    /**
     * Lets the caller see each attribution that has a network name.
     */
    public interface AdjustInitCallback {
        void onSuccess(AdjustAttribution attribution);
    }

    /**
     * The caller builds the whole config, including token, environment and any secret. This method
     * adds only the listener and the debug log level, and it sets no default tracker.
     */
    public void initAdjustInChina(Application application, AdjustConfig config, AdjustInitCallback adjustInitCallback) {
        boolean debugModel = readValueFromManifestForBool(application, "DEBUG_MODEL");
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // After this check, it updates the impression helper, calls the caller's callback,
                // and then stores the network. Unlike the other init paths, the user source here
                // is the network rather than trackerName, and no attribution object is sent to
                // ThinkingData.
                if (TextUtils.isEmpty(attribution.network)) return;
                AdjustAdImpressionData.updateAdImpressionData();
                if (debugModel) {
                    AnalyticsLog.LogE(TAG, "归因信息: " + attribution.network);
                }
                if (adjustInitCallback != null) {
                    adjustInitCallback.onSuccess(attribution);
                }
                //支持filter设置渠道和广告活动
                AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                setUserSource(attribution.network, attribution.campaign);
                setUserOnceSource(attribution.network);
            }
        });

        if (debugModel) {
            config.setLogLevel(LogLevel.VERBOSE);
        }

        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Adjust上传事件
     */
    public void logAdjustEvent(String eventID) {
        if (!TextUtils.isEmpty(eventID)) {
            // Events are sent at once only after AdjustAdImpressionData reports isInit. Before
            // that, they are handed to that helper tagged "other" with no price or currency.
            if (AdjustAdImpressionData.isInit) {
                AnalyticsLog.LogE(TAG, "logAdjustEvent: 初始化成功 上报" + eventID);
                Adjust.trackEvent(new AdjustEvent(eventID));
            } else {
                AnalyticsLog.LogE(TAG, "logAdjustEvent: 尚未初始化 token = " + eventID);
                AdjustAdImpressionData.addAdImpressionData("other", eventID, null, null);
            }
        } else {
            AnalyticsLog.LogE(TAG, "logAdjustEvent: token不能为空");
        }
    }

    /**
     * Adjust上传事件
     */
    public void logAdjustRevenueEvent(String eventID, double price, String currency) {
        if (!TextUtils.isEmpty(eventID)) {
            // Like plain events, revenue events are queued until the impression helper is
            // initialised and replayed then, so each one reaches Adjust once.
            if (!AdjustAdImpressionData.isInit) {
                // The price is stored as text: 0.99 becomes "0.99", and it is tagged "revenue"
                // together with its currency.
                AdjustAdImpressionData.addAdImpressionData("revenue", eventID, String.valueOf(price), currency);
                return;
            }
            AdjustEvent event = new AdjustEvent(eventID);
            event.setRevenue(price, currency);
            Adjust.trackEvent(event);
        } else {
            AnalyticsLog.LogE(TAG, "logAdjustRevenueEvent: token不能为空");
        }
    }

    /**
     * Adjust上传事件
     */
    public void logAdjustAdsRevenue(JSONObject topValue) {
        if (topValue == null) return;
        // The JSON is passed unchanged with the source label "mopub"; a null object is dropped.
        Adjust.trackAdRevenue("mopub", topValue);
    }

    public void uploadAdjustUserDataToServer(String gameObject, String interfaceName) {
        // requireNonNull throws if DeviceUtil has no Application yet, so this cannot run before
        // that is set.
        boolean debugModel = readValueFromManifestForBool(Objects.requireNonNull(DeviceUtil.getApplication()), "DEBUG_MODEL");
        // LinkedHashMap keeps the fields in insertion order, which is also the order shown in the
        // debug log.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("packageName", DeviceUtil.getPackageName());
        map.put("deviceType", "android");
        map.put("androidId", DeviceUtil.getAndroidId());
        map.put("oaId", AnalyticsPrefers.getUserOAID(DeviceUtil.getApplication()));
        // A fresh random UUID is made on each call, so this value differs between uploads from the
        // same device.
        map.put("android_uuid", UUID.randomUUID().toString());
        // The SDK level is sent as text, for example 33 becomes "33".
        map.put("api_level", Build.VERSION.SDK_INT + "");
        map.put("api_version", DeviceUtil.getVersionName());
        map.put("created_at", DeviceUtil.getCreateDate());
        map.put("device_id", DeviceUtil.getDeviceId());
        map.put("device_name", Build.BRAND);
        map.put("device_type", DeviceUtil.isTablet());
        map.put("event_buffering_enabled", "0");
        map.put("gps_adid", AnalyticsPrefers.getUserGAID(DeviceUtil.getApplication()));
        map.put("imei", DeviceUtil.getIMEI(1));
        map.put("imeis", DeviceUtil.getIMEI(0));
        map.put("initiated_by", "sdk");

        if (debugModel) {
            AnalyticsLog.LogE("Adjust", "上传的参数" + map.toString());
        }
        // The call is enqueued, so the callbacks below run on OkHttp's worker thread, not the
        // caller's.
        Call call = HttpManager.getSingleInstance().getApi("post", "/csl/user/open/strategy", map);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AnalyticsLog.LogE(TAG, "AdjustReport异常" + e.getMessage());
                // Sends Unity a fixed reply with code 1001 and strategy "-2". This lets the Unity
                // side parse failures with the same shape as a server reply.
                UnityPlayer.UnitySendMessage(gameObject, interfaceName, "{\n" +
                        "    \"code\": 1001,\n" +
                        "    \"msg\": \"服务器链接异常\",\n" +
                        "    \"records\": {\n" +
                        "        \"networkName\": \"\",\n" +
                        "        \"campaignName\": \"\",\n" +
                        "        \"strategy\": \"-2\",\n" +
                        "        \"adGroup\": \"\",\n" +
                        "        \"creative\": \"\"\n" +
                        "    }\n" +
                        "}");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // string() reads the whole body and closes it. The raw text is
                            // forwarded to Unity unparsed, and a success with no body sends Unity
                            // nothing.
                            String msg = response.body().string();
                            AnalyticsLog.LogE(TAG, "AdjustReport  response =  " + msg);
                            UnityPlayer.UnitySendMessage(gameObject, interfaceName, msg);
                        }
                    } else {
                        AnalyticsLog.LogE(TAG, "AdjustReport 服务器异常");
                        // The error body is closed because it is never read, and then the same
                        // 1001 reply is sent.
                        response.close();
                        UnityPlayer.UnitySendMessage(gameObject, interfaceName, "{\n" +
                                "    \"code\": 1001,\n" +
                                "    \"msg\": \"服务器链接异常\",\n" +
                                "    \"records\": {\n" +
                                "        \"networkName\": \"\",\n" +
                                "        \"campaignName\": \"\",\n" +
                                "        \"strategy\": \"-2\",\n" +
                                "        \"adGroup\": \"\",\n" +
                                "        \"creative\": \"\"\n" +
                                "    }\n" +
                                "}");
                    }
                } catch (Exception e) {
                    AnalyticsLog.LogE(TAG, "msg == " + e.getMessage());
                    // A body that cannot be read gets the same 1001 reply as a failed call.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * 将服务器返回的json字符串，转换成json格式数据
     *
     * @return JSONObject 返回json对象
     */
    public JSONObject convertJsonStringToJsonObject(String jsonStr) {
        // Returns null for null, empty or unparseable input. For example, {"a":1} yields an
        // object, while "abc" logs a stack trace and yields null.
        JSONObject jsonObject = null;
        if (null != jsonStr && !TextUtils.isEmpty(jsonStr)) {
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * 从AndroidManifest中读取数据
     *
     * @param key Mainfest中的值
     */
    public String readValueFromManifestToString(Context context, String key) {
        // If the package lookup fails, applicationInfo stays null. The next read then throws, the
        // exception is caught, and the method returns "".
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String value = "";
        try {
            // A key absent from the meta-data makes getString return null, so callers can get null
            // as well as "".
            value = applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 从AndroidManifest中读取数据
     *
     * @param key Mainfest中的值
     */
    public boolean readValueFromManifestForBool(Context context, String key) {
        // A failed lookup, missing meta-data or missing key all give false. A value stored as a
        // string "true" also gives false, because Bundle.getBoolean returns its default on a type
        // mismatch.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // 读取失败时按false处理
        }
        boolean value = false;
        try {
            value = applicationInfo.metaData.getBoolean(key, false);
        } catch (Exception e) {
            // 读取失败时按false处理
        }
        return value;
    }

    /**
     * 解析json数据为普通bundle数据
     */
    @SuppressWarnings("unchecked")
    public Bundle convertJsonToBundle(String str) {
        // Null or empty input returns null. A parse failure after the Bundle is created returns
        // that Bundle, possibly empty.
        Bundle b = null;
        if (str != null && !TextUtils.isEmpty(str)) {
            try {
                b = new Bundle();
                JSONObject object = new JSONObject(str);
                Iterator<String> iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every value becomes a string: 1 becomes "1", true becomes "true", a nested
                    // object becomes its JSON text, and JSON null becomes "null".
                    String value = String.valueOf(object.get(key));
                    b.putString(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Tells Adjust a session is active. This runs for every activity once an Adjust init has
        // registered this object.
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pairs with onResume so Adjust can track when the app goes to the background.
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
