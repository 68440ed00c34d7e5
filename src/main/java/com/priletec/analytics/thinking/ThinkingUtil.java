/*
 * Static helpers that read device and environment facts for analytics, plus a small
 * SharedPreferences store for user properties and a process-wide session id. ThinkingManager calls
 * many of the probes during initThinkingData and keeps their results as strings. Some probes catch
 * their own failures and return a default such as an empty string, unknown or armeabi, while
 * others let exceptions reach the caller. The session id is cached in a static field until
 * setSessionId clears it. It is derived from a build-based pseudo id plus the current time.
 */
package com.priletec.analytics.thinking;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.priletec.analytics.AnalyticsLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ThinkingUtil {

    /**
     * Preferences file used by saveUserProperty and getUserProperty. FIRST_OPEN_APP_TIME is the
     * key updateUserProperty uses for the first-open time.
     */
    public static final String THINKING_FILE_NAME = "Thinking_user_property";
    public static final String FIRST_OPEN_APP_TIME = "FIRST_OPEN_APP_TIME";

    /**
     * Goes through the application context, so any Context passed in reaches the same file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(THINKING_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveUserProperty(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a
        // following getUserProperty already sees the value.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getUserProperty(Context context, String key) {
        return getSharedPreferences(context).getString(key, "UnKnow");
    }

    private ThinkingUtil() {

    }

    /**
     * Null counts as unavailable. From API 17 only destruction is checked, so a finishing but not
     * yet destroyed activity still counts as available; older versions check isFinishing instead.
     */
    public static boolean isActivityAvailable(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed();
        } else {
            return !activity.isFinishing();
        }
    }

    public static int getTimeZoneOffset() {
        // The offset is taken at the current instant, so daylight saving is included. Integer
        // division truncates toward zero: +5:30 gives 19800000 / 3600000 = 5, and -3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    public static String getTimeZone() {

        return TimeZone.getDefault().getID();
    }

    /**
     * Returns an empty string for a null context or when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsLog.LogE("getVersionName", e);
        }
        return version;
    }

    /**
     * Process-wide cache that is not persisted, so a new process starts with a new session id.
     */
    private static String mSessionId;

    /**
     * Built lazily. The high 64 bits are the hash of the pseudo device id and the low 64 bits are
     * the current time in milliseconds. The value stays fixed until setSessionId clears the cache.
     */
    public static String getSessionId() {
        if (mSessionId == null) {
            mSessionId = new UUID(getUniquePsuedoId().hashCode(),
                    System.currentTimeMillis()).toString();
        }
        return mSessionId;
    }

    /**
     * Only clears the cache; the next getSessionId call creates the new id.
     */
    public static void setSessionId() {
        mSessionId = null;
    }

    /**
     * Deterministic for a given build. The prefix 35 is followed by one digit per build property,
     * that property's length modulo 10; for example, a 12-character BOARD contributes 2. The digit
     * string's hash and the serial's hash become the two halves of a UUID.
     */
    public static String getUniquePsuedoId() {
        // Pseudo-unique ID built from the lengths of hardware build properties
        String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        String serial;
        try {
            // SERIAL is read by reflection. When reading it throws, the fixed fallback below is
            // used, so devices with the same digit string then get the same id.
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial"; // some value
        }

        // Finally, combine the values we have found by using the UUID class to create
        // a unique identifier
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Reports root only when one of two fixed su paths exists and its listing shows an executable
     * or setuid owner bit.
     */
    public static boolean isRoot() {
        File file = new File("/system/bin/su");
        if (file.exists() && isCanExecute("/system/bin/su")) {
            return true;
        }
        file = new File("/system/xbin/su");
        if (file.exists() && isCanExecute("/system/xbin/su")) {
            return true;
        }
        return false;
    }

    /**
     * Runs ls -l and inspects only the first output line. In a permission string such as
     * -rwxr-xr-x, index 3 is the owner execute slot, so x or s there means true. A shorter line,
     * no output or any exception leaves false.
     */
    private static boolean isCanExecute(String filePath) {
        boolean can = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));

            String str = reader.readLine();
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    can = true;
                }
            }
            reader.close();
        } catch (Exception e) {
        } finally {
            // exitValue throws while the process is still running, and that path destroys it; a
            // process that has already ended is left alone.
            if (process != null) {
                try {
                    process.exitValue();
                } catch (Exception e) {
                    try {
                        process.destroy();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return can;
    }

    /**
     * Returns 1 only when the recorded installer equals the fixed package name below. Otherwise it
     * returns 0, including for a null context or no recorded installer.
     */
    public static int ifGp(Context context) {
        if (context == null) {
            return 0;
        }

        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer) ? 1 : 0;
    }

    /**
     * Returns a new random UUID on every call.
     */
    public static String generateUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Does nothing for an empty url or a null context. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start the viewer.
     */
    public static void openBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * 获取包名
     */
    public static String getPackageName(Context context) {
        // Returns null if the lookup throws, so callers must accept a null package name.
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context context) {
        // Any exception yields the empty string instead of propagating.
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }

        return id;
    }

    /**
     * Below API 26 the IMEI is not requested and the empty string is returned. On newer versions,
     * any exception, such as a missing permission, also leaves the empty string.
     */
    public static String getIMEI(Context context) {
        String id = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = telephonyManager.getImei();
            }
        } catch (Exception e) {

        }

        return id;
    }

    /**
     * 获取运营商名字
     */
    public static String getNetworkOperatorName(Context context) {

        // Kept when there is no SIM operator, or when the operator code is in none of the three
        // lists below.
        String providersName = "unknown";

        if (!hasSim(context)) {
            return providersName;
        }

        String simOperator = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // Exact string matches only; each group of codes maps to one fixed display name.
        if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
            providersName = "中国联通";
        } else if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46004")
                || simOperator.equals("46007")) {
            providersName = "中国移动";
        } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
            providersName = "中国电信";
        }

        return providersName;
    }

    /**
     * An empty or null operator code is treated as no SIM.
     */
    private static boolean hasSim(Context context) {
        return !TextUtils.isEmpty(((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
    }

    /**
     * 联网类型
     */
    public static String getAPNType(Context context) {
        // No active network gives the unknown label, and a connected type other than Wi-Fi or
        // mobile keeps that label too. Mobile subtypes not matched below fall through to 2G.
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "未知";
        }
        int nType = networkInfo.getType();
        String networkName = "未知";
        if (nType == ConnectivityManager.TYPE_WIFI) {
            networkName = "WIFI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            // The generation follows the radio subtype alone; roaming does not change it.
            if (nSubType == TelephonyManager.NETWORK_TYPE_NR) {
                networkName = "5G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                networkName = "4G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                    || nSubType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                networkName = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                networkName = "2G";
            } else {
                networkName = "2G";
            }
        }
        return networkName;
    }

    /*
     * 获取屏幕宽度
     * */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /*
     * 获取屏幕高度
     * */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /*
     * 获取屏幕density
     * */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /*
     * 获取电池电量
     * */
    public static String getBatteryLevel(Context context) {
        // Both branches return a whole-number percentage followed by a percent sign: a
        // BatteryManager property from API 21, otherwise the sticky battery broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // 获取电池容量，返回值为当前电量百分比
            int battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return String.valueOf(battery) + "%";
        } else {
            // Registering a null receiver subscribes to nothing; it returns the last sticky
            // battery broadcast, which holds level and scale.
            Context newContext = new ContextWrapper(context.getApplicationContext());
            // 注册一个广播
            Intent batteryBroadcast = newContext.registerReceiver(null, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            int level = batteryBroadcast.getIntExtra("level", -1);
            int scale = batteryBroadcast.getIntExtra("scale", -1);
            // Multiplying before dividing keeps integer precision: level 7 and scale 8 give 700 /
            // 8 = 87, reported as 87%.
            return level * 100 / scale + "%";
        }

    }

    /*
     * 获取省电状态，是否开启gps，为true，代表未开启，为false，代表开启
     * */
    public static boolean isPowerSave(Context context) {
        // The result reflects only the GPS provider setting, not the system battery saver mode.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 将字节数格式化为可读的大小
     */
    public static String forMateFileSize(Context context, long size) {
        // Uses the platform's locale-aware size units, so every storage and memory value reported
        // is text with a unit rather than a raw byte count.
        return Formatter.formatFileSize(context, size);
    }

    public static String getAvailTotalSpace(Context context) {
        // Block size times total block count on the data partition, which is the whole partition
        // size.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return forMateFileSize(context, blockSize * totalBlocks);
    }

    public static String getAvailSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        // Counts only the blocks available to apps on the data partition.
        long availableBlocks = stat.getAvailableBlocksLong();
        return forMateFileSize(context, blockSize * availableBlocks);
    }

    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills info in place before totalMem is read.
        am.getMemoryInfo(info);
        return forMateFileSize(context, info.totalMem);
    }

    public static String getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is sampled at this call, so it reflects memory available at init time only.
        return forMateFileSize(context, info.availMem);
    }

    /*
     * 获取系统语言
     * */
    public static String getSystemLanguage() {
        // ISO language code of the default locale, for example en.
        return Locale.getDefault().getLanguage();
    }

    /*
     * 获取系统国家
     * */
    public static String getSystemCountry() {
        // ISO country code of the default locale, which can be empty when the locale has no
        // region. ThinkingManager sends it as language_name.
        return Locale.getDefault().getCountry();
    }


    /*
     * 是否是64位
     * */
    public static boolean is64bit() {

        boolean is64bits = false;
        // From API 21, any supported 64-bit ABI counts. Older versions check whether the first
        // line of /proc/cpuinfo contains aarch64, and an IOException leaves false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is64bits = Build.SUPPORTED_64_BIT_ABIS.length > 0;
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String firstLine = reader.readLine();
                is64bits = firstLine.contains("aarch64");
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return is64bits;
    }

    /*
     * 获取CPU类型
     * */
    public static String getCpuType() {
        String cpuType = "armeabi";
        try {
            // Reads the primary ABI through getprop. x86 also matches x86_64, and both ARM ABIs
            // are reported as armeabi-v7a. Any other value, or any failure including no output,
            // leaves armeabi.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String abi = bufferedReader.readLine();
            bufferedReader.close();
            process.destroy();
            if (abi.contains("x86")) {
                cpuType = "x86";
            } else if (abi.contains("armeabi-v7a") || abi.contains("arm64-v8a")) {
                cpuType = "armeabi-v7a";
            } else {
                cpuType = "armeabi";
            }
        } catch (Exception e) {

        }
        return cpuType;
    }

    /*
     * 获取CPU核数
     * */
    public static int getNumberOfCPUCores() {
        // Processors available to the VM at this moment, which can be fewer than the physical
        // cores.
        return Runtime.getRuntime().availableProcessors();
    }
}
