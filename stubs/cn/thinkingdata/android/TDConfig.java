// Small working replacement for the ThinkingData SDK's TDConfig: holds the context, app id and mode.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {
    private static final Map<String, TDConfig> instances = new HashMap<>();

    public enum ModeEnum { NORMAL, DEBUG }

    private final Context context;
    private final String appId;
    private volatile ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    // serverUrl is not kept: the replacement never sends anything.
    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = instances.get(appId);
        if (config == null) {
            config = new TDConfig(context, appId);
            instances.put(appId, config);
        }
        return config;
    }

    /**
     * Nothing in this stub reads the mode, unlike the SDK, where DEBUG changes how data is sent.
     */
    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    Context getContext() {
        return context;
    }

    String getAppId() {
        return appId;
    }
}
