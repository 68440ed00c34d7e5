/*
 * Stores and reads the tracking network name and the IDFA, OAID and GAID identifiers as strings in
 * one private SharedPreferences file. Setters write with apply(), so later reads in the process
 * see the value at once while the disk write happens in the background.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsPrefers {

    //用户的配置SharedPreferences文件名称
    private static String USER_PROPERTY_FILE = "Analytics_User_property";
    //UA的SDK
    private static String TRACK_NETWORK = "TRACK_NETWORK";
    //用户IDFA
    private static String USER_IDFA = "USER_IDFA";
    //用户OAID
    private static String USER_OAID = "KK_USER_OAID";
    //用户GP 的GAID
    private static String USER_GP_GAID = "KK_USER_GP_GAID";

    /**
     * Going through the application context means any Context passed in, such as an Activity,
     * reaches the same file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    public static void setTrackNetwork(Context context, String track) {
        getSharedPreferences(context).edit().putString(TRACK_NETWORK, track).apply();
    }

    public static String getTrackNetwork(Context context) {
        // Returns "UnKnow" when nothing was stored, unlike the identifier getters, which return an
        // empty string.
        return getSharedPreferences(context).getString(TRACK_NETWORK, "UnKnow");
    }

    public static void setUserIDFA(Context context, String idfa) {
        getSharedPreferences(context).edit().putString(USER_IDFA, idfa).apply();
    }

    public static String getUserIDFA(Context context) {
        // Callers such as DeviceUtil.init treat this empty default as "not fetched yet".
        return getSharedPreferences(context).getString(USER_IDFA, "");
    }

    public static void setUserOAID(Context context, String oaid) {
        getSharedPreferences(context).edit().putString(USER_OAID, oaid).apply();
    }

    public static String getUserOAID(Context context) {
        return getSharedPreferences(context).getString(USER_OAID, "");
    }

    public static void setUserGAID(Context context, String gaid) {
        getSharedPreferences(context).edit().putString(USER_GP_GAID, gaid).apply();
    }

    public static String getUserGAID(Context context) {
        return getSharedPreferences(context).getString(USER_GP_GAID, "");
    }


}
