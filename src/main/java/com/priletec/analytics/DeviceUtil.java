/*
 * Collects device and app facts for analytics: Android ID or IMEI, package and version names, a
 * timestamp, a phone or pad size class, and the cached OAID and Google ad ID. init should run
 * first: it stores the Application, opens a per-app impression preferences file named from the
 * om_app_id manifest meta-data, and starts async OAID and GAID fetches only when AnalyticsPrefers
 * holds no value yet. Most getters go through getApplication(), which falls back to reflection
 * when init has stored nothing.
 */
package com.priletec.analytics;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DeviceUtil {

    /**
     * Null until init gets past its Application check; the getter returns it as is, so callers
     * before init get null.
     */
    public static SharedPreferences mSharedPreferences;

    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public static void init(Context context) {
        // A null application context stops init before the preferences file is opened or any ID is
        // fetched.
        application = (Application) context.getApplicationContext();
        if (application == null) {
            Log.e("ads", "DeviceUtil application 不能为空");
            return;
        } else {
            String appName = readValueFromManifestToString(context, "om_app_id");
            // Example: meta-data om_app_id set to "demo" opens the file "demo_adjust_impression".
            mSharedPreferences = context.getSharedPreferences(appName + "_adjust_impression", Context.MODE_PRIVATE);
        }
        if (TextUtils.isEmpty(AnalyticsPrefers.getUserOAID(application))) {
            // The OAID arrives later through the callback and is saved as delivered; init does not
            // refetch once a value is stored.
            OaidHelper.getOaid(getApplication(), oaid -> AnalyticsPrefers.setUserOAID(context, oaid));
        }
        if (TextUtils.isEmpty(AnalyticsPrefers.getUserGAID(application))) {
            Adjust.getGoogleAdId(getApplication(), new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    // When no Google ad ID comes back, Adjust's own device ID is stored instead,
                    // so the GAID slot may hold an Adjust ID.
                    if (!TextUtils.isEmpty(googleAdId)) {
                        AnalyticsPrefers.setUserGAID(getApplication(), googleAdId);
                    } else {
                        AnalyticsPrefers.setUserGAID(getApplication(), Adjust.getAdid());
                    }
                }
            });
        }
    }


    public static String getGpsAdId() {
        return "";
    }


    private static Application application;

    /**
     * Same as init, including the async ID fetches.
     */
    public static void setApplication(Context context) {
        init(context);
    }

    /**
     * 获取Application
     *
     * @return
     */

    public static Application getApplication() {

        if (application != null) return application;

        // Without a stored Application, tries ActivityThread.currentApplication() and then
        // AppGlobals.getInitialApplication() by reflection, returning null if both throw. The
        // result is not kept, so each call repeats the lookup.
        try {
            // 通过ActivityThread获取Application对象
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            return (Application) currentApplication.invoke(null);

        } catch (Exception e) {
            Log.e("Ads", "getApplication error" + e.getMessage());
            try {
                // 通过AppGlobals获取Application对象
                Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                Method getInitialApplication = appGlobals.getMethod("getInitialApplication");
                return (Application) getInitialApplication.invoke(null);
            } catch (Exception e1) {
                Log.e("Ads", "getApplication error" + e1.getMessage());
                return null;
            }
        }
    }


    public static String getPackageName() {
        String packName = null;
        try {
            // Any exception, including a null Application, is printed and the method returns null.
            PackageInfo packInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            packName = packInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packName;
    }


    public static String getAndroidId() {
        try {
            // Any exception, including the NullPointerException from requireNonNull when no
            // Application is found, yields "".
            return Settings.Secure.getString(Objects.requireNonNull(getApplication()).getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取设备的唯一标识 device_id,10.0以下需要权限:
     * <p>
     * android.permission.READ_PHONE_STATE
     *
     * @return ANDROID_ID/deviceId
     */

    public static String getDeviceId() {
        String deviceId;
        // From Android 10 the Android ID is returned directly; below that the IMEI is tried first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // 10.0+
            deviceId = android.provider.Settings.Secure.getString(Objects.requireNonNull(getApplication()).getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } else {
            // 10.0-
            TelephonyManager telephonyManager = (TelephonyManager) Objects.requireNonNull(getApplication()).getSystemService(Context.TELEPHONY_SERVICE);
            // On Android 6 to 9 without READ_PHONE_STATE this returns "" before any
            // TelephonyManager ID call is made.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                    getApplication().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // getDeviceId() serves only as the null check here; on Android 8 and later the value
            // returned comes from getImei().
            if (telephonyManager.getDeviceId() != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                    // 从8.0开始支持双卡双待功能
                    deviceId = telephonyManager.getImei();
                } else {
                    // 8.0以前直接获取
                    deviceId = telephonyManager.getDeviceId();
                }
            } else {
                // 取不到IMEI时使用ANDROID_ID
                deviceId = android.provider.Settings.Secure.getString(getApplication().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
        }
        return deviceId;
    }

    /**
     * 获取app版本名字
     */
    public static String getVersionName() {
        // Same pattern as getPackageName: null on any failure.
        String versionName = null;
        try {
            PackageInfo packInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 创建时间
     *
     * @return 创建时间
     */
    public static String getCreateDate() {
        // Formats the current time in the device's default time zone; Locale.US keeps ASCII digits
        // whatever the user's locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return dateFormat.format(new Date());
    }

    /**
     * @return 返回设备标识
     */
    public static String isTablet() {
        // Masks out the screen size class: LARGE and XLARGE give "pad", SMALL, NORMAL and
        // UNDEFINED give "phone".
        return (getApplication().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    /**
     * Calls getImei(int) by reflection for slots 0 and 1. Type 0 returns both joined by a comma,
     * or slot 0 alone when slot 1 is empty; any other type returns slot 0. Any exception gives "".
     * Example: "a" and "b" with type 0 give "a,b".
     */
    public static String getIMEI(int type) {
        try {
            TelephonyManager telManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            Method getImeiMethod = telManager.getClass().getMethod("getImei", int.class);
            String imei0 = (String) getImeiMethod.invoke(telManager, 0);
            String imei1 = (String) getImeiMethod.invoke(telManager, 1);

            if (type == 0) {//返回两个imei
                if (TextUtils.isEmpty(imei1)) {
                    return imei0;
                }
                return imei0 + "," + imei1;
            }

            return imei0;
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns "" when context or key is empty, the package manager is missing, there is no
     * meta-data block, or the lookup throws; a block without the key gives what Bundle.getString
     * returns for a missing key, null.
     */
    private static String readValueFromManifestToString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager == null) {
                return "";
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData.getString(key);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
