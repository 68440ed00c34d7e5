/*
 * Shared string keys for analytics event payloads: top-level fields such as event name, type and
 * arguments, the nested Args keys for device, app, session and time properties, and Ads event
 * names that count shown ads per format. Interface fields are implicitly public static final, so
 * these compile-time constants are inlined wherever they are used.
 */
package com.priletec.analytics.thinking;

public interface ThinkingConstants {
    /**
     * Constant names mix camelCase and snake_case, but the value, not the name, is the key that
     * goes into the payload.
     */
    String e_type = "e_type";

    String eventName = "event_name";
    String eventType = "event_type";

    String args = "args";

    String status = "status";
    String duration = "duration";
    String action = "action";
    String reason = "reason";
    String page = "page";

    interface Args {
        String appId = "appid";
        String appName = "app_name";
        String appVersion = "app_version";

        String deviceId = "device_id";


        String deviceModel = "device_model";
        String battery = "battery";
        String diskSpace = "disk_space";
        String tdiskSpace = "tdisk_space";

        String imei = "imei";
        String installCount = "install_count";
        String ip = "ip";
        String isPowersave = "is_powersave";
        String languageCode = "language_code";

        String languageName = "language_name";
        String manufacturer = "manufacturer";
        String model = "model";

        String caid = "caid";
        String memory = "memory";
        String tMemory = "t_memory";
        String cpuType = "cpu_type";
        String cpuCount = "cpu_count";
        String cpu64bits = "cpu_64bits";
        String networkType = "network_type";
        String oaid = "oaid";

        String carrier = "carrier";
        String os = "os";
        String osVersion = "os_version";
        /**
         * The key sent is "package", not "package_name".
         */
        String packageName = "package";
        String userId = "user_id";
        String distinctId = "distinct_id";
        String screenHeight = "screen_height";
        String screenWidth = "screen_width";
        String screenScale = "screen_scale";
        String time = "time";
        String eventTimestamp = "event_timestamp";
        String serverTimestamp = "server_timestamp";
        String zoneOffset = "zone_offset";
        String sessionId = "session_id";
        String sessionStep = "session_step";
    }

    interface Ads {
        /**
         * Each value is an event name for one ad format, for example INTER_SHOW_COUNT maps to
         * "ad_inters_show".
         */
        String SPLASH_SHOW_COUNT = "ad_splash_show";
        String BANNER_SHOW_COUNT = "ad_banner_show";
        String INTER_SHOW_COUNT = "ad_inters_show";
        String REWARD_SHOW_COUNT = "ad_reward_show";
        String NATIVE_SHOW_COUNT = "ad_native_show";
    }
}
