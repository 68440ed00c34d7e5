/*
 * Holds only string constants shared by the ad code: preference and property keys, event names for
 * init, FLAD, reward, splash, interstitial, banner and native stages, and names for values sent
 * with those events. There is no state or logic. Changing a value string changes what is stored or
 * reported, while renaming a constant does not.
 */
package com.priletec.ads;

/**
 * 广告状态相关
 *
 * @ad_init_ads      公共广告key
 * @ad_init_succeed  公共广告init成功
 * @ad_init_fail     公共广告init失败
 *
 * @flad_xxxxx       Flad状态
 *
 * @Reward_xxxx      RewardVideo状态
 *
 * @splash_xxxx      Splash广告状态
 *
 * @interstitial_xxx Interstitial状态
 */
public class AdsState {


    /**
     * These values are lower-case and differ in form from the constant names, so match stored or
     * sent data by the value text.
     */
    public final static String GDPR_STATUS = "kk_gdpr_status";
    public final static String KK_CHANNEL_NAME = "kk_channel_name";
    public final static String KK_PACKAGE_NAME = "kk_packagename";
    public final static String INSTALL_STORE = "install_store";

    public static final String INIT_ADS = "INIT_ADS";
    public static final String INIT_SUCCEED = "INIT_SUCCEED";
    public static final String INIT_FAIL = "INIT_FAIL";

    public static final String FLAD_INIT_FAILED = "FLAD_INIT_FAILED";
    public static final String FLAD_REQUEST = "FLAD_REQUEST";
    public static final String FLAD_LOADED = "FLAD_LOADED";
    public static final String FLAD_FAILED = "FLAD_FAILED";
    public static final String FLAD_OPEN = "FLAD_OPEN";
    public static final String FLAD_CLOSE = "FLAD_CLOSE";

    /**
     * These values are camelCase, unlike the upper-case event names around them, and anything
     * matching them must use the exact text.
     */
    public static final String LOAD_TIME = "loadTime";
    public static final String IS_LOCAL_CONFIG = "isLocalConfig";

    public static final String ERROR_CODE = "errorCode";
    public static final String DURATION = "duration";
    public static final String IS_RECYCLE = "isRecycle";

    public static final String INTER_IM_TIMES = "inter_im_times";
    public static final String REWARD_IM_TIMES = "reward_im_times";
    public static final String SPLASH_IM_TIMES = "splash_im_times";
    public static final String BANNER_IM_TIMES = "banner_im_times";
    /**
     * The values of these three constants do not repeat their names: they are state, times and
     * type.
     */
    public static final String LOAD_STATE = "state";
    public static final String LOAD_COUNT = "times";
    public static final String NATIVE_TYPE = "type";

    public static final String REWARD_REQUEST = "REWARD_REQUEST";
    public static final String REWARD_LOADED = "REWARD_LOADED";
    public static final String REWARD_FAILED = "REWARD_FAILED";
    public static final String REWARD_OPEN = "REWARD_OPEN";
    public static final String REWARD_PLAY_ERROR = "REWARD_PLAY_ERROR";
    public static final String REWARD_COMPLETE = "REWARD_COMPLETE";
    public static final String REWARD_CLICK = "REWARD_CLICK";
    public static final String REWARD_CLOSE = "REWARD_CLOSE";
    public static final String REWARD_SHOW = "REWARD_SHOW";

    public static final String SPLASH_REQUEST = "SPLASH_REQUEST";
    public static final String SPLASH_LOADED = "SPLASH_LOADED";
    public static final String SPLASH_FAILED = "SPLASH_FAILED";
    /**
     * The value is SPLASH_IMPRESSION rather than SPLASH_SHOW, unlike INTERSTITIAL_SHOW and
     * REWARD_SHOW, whose values match their names.
     */
    public static final String SPLASH_SHOW = "SPLASH_IMPRESSION";
    public static final String SPLASH_CLICK = "SPLASH_CLICK";

    public static final String INTERSTITIAL_REQUEST = "INTERSTITIAL_REQUEST";
    public static final String INTERSTITIAL_LOADED = "INTERSTITIAL_LOADED";
    public static final String INTERSTITIAL_FAILED = "INTERSTITIAL_FAILED";
    public static final String INTERSTITIAL_SHOW = "INTERSTITIAL_SHOW";
    public static final String INTERSTITIAL_CLOSE = "INTERSTITIAL_CLOSE";
    public static final String INTERSTITIAL_CLICK = "INTERSTITIAL_CLICK";
    public static final String INTERSTITIAL_OPEN = "INTERSTITIAL_OPEN";
    public static final String INTERSTITIAL_PLAY_ERROR = "INTERSTITIAL_PLAY_ERROR";

    public static final String BANNER_LOADED = "BANNER_LOADED";
    public static final String BANNER_FAILED = "BANNER_FAILED";
    public static final String BANNER_IMPRESSION = "BANNER_IMPRESSION";
    public static final String BANNER_CLICK = "BANNER_CLICK";

    public static final String NATIVE_REQUEST = "NATIVE_REQUEST";
    public static final String NATIVE_LOADED = "NATIVE_LOADED";
    public static final String NATIVE_FAILED = "NATIVE_FAILED";
    public static final String NATIVE_IMPRESSION = "NATIVE_IMPRESSION";
    public static final String NATIVE_CLICK = "NATIVE_CLICK";

    public static final String IMPRESSION_DATA = "ImpressionData";


    /**
     * Each ad format has its own numbered event name; keep the values unchanged, since they are
     * compared or sent as exact text.
     */
    public static final String TK_SHOW_REWARD = "event_7";
    public static final String TK_SHOW_SPLASH = "event_3";
    public static final String TK_SHOW_INTERSTITIAL = "event_5";
    public static final String TK_SHOW_BANNER = "event_1";

    public static final String DEBUG_USER = "debug_user";


    /**
     * The value KKID does not match the constant name, so search by the value when tracing where
     * it is stored.
     */
    public static final String THINKING_USER_IDFA = "KKID";



    public static final String THINKING_USER_IMEI = "IMEI";
    public static final String THINKING_USER_OAID = "OAID";

}
