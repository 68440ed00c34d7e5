/*
 * A Unity activity subclass that publishes its running instance through a static field and reads a
 * CHANNEL_NAME manifest meta-data value to choose a tracking code.
 */
package com.priletec.ads;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class ApplicationTools extends UnityPlayerActivity {
    public static final String TAG = "g-power";
    public static ApplicationTools mContext = null;

    public static Object getInstance() {
        Log.e(TAG, "getInstance");
        return mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the static field is already set while the parent's
        // onCreate runs.
        mContext = this;
        super.onCreate(savedInstanceState);
        Log.e(TAG, "=== onCreate ===");
    }

    public static String getChannelTrack(){
        // getChannelName never returns null, so this switch cannot throw; an empty or unlisted
        // name returns the same code as the first case.
        switch (getChannelName()) {
            case "xiaomi":
                return "xhxfd6x";
            case "kuaishou":
                return "fhak2t4";
            case "douyin":
                return "dhu2jid";
            default:
                break;
        }
        return "xhxfd6x";
    }
    public static String getChannelName() {
        // Must run after onCreate, since mContext is only set there.
        PackageManager pm = mContext.getPackageManager();
        Bundle metaData = null;
        String ret="";
        try {
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
            if (null != metaData.getString("CHANNEL_NAME")) {
                ret = metaData.getString("CHANNEL_NAME");
            }

        }catch (Exception e){
            Log.e("===","readValueFromManifest: " +e);
            e.printStackTrace();
        }
        return ret;
    }

}
