/*
 * Starts the app's analytics and ad SDKs when the process is created, and offers two static
 * helpers: one reads the CHANNEL_NAME entry from the manifest's application meta-data, and the
 * other builds a JSON object of Adjust attribution fields and hands it to Analytics as one-time
 * user properties.
 */
package com.priletec.ads;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.adjust.sdk.AdjustAttribution;
import com.mitavio.sdk.mobileads.KKBidUtil;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KKApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        // MultiDex is installed before any other SDK is initialised, so that classes in secondary
        // dex files can load during the calls that follow.
        MultiDex.install(this);
        DeviceUtil.init(this);
        Analytics.instance().initThinkingData(this, "YOUR_THINKINGDATA_APP_ID");
        KKBidUtil.instance().initSdk(this);

    }


    /**
     * Returns "" when the key is absent or on any failure, such as an unknown package or a null
     * meta-data bundle; a null bundle throws NullPointerException at getString, which the catch
     * below handles.
     */
    public static String getChannelName(Application applicationContext) {
        String result = "";
        try {
            Bundle bundle = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle.getString("CHANNEL_NAME") != null) {
                result = bundle.getString("CHANNEL_NAME");
            }
        } catch (Exception exception) {
            Log.e("===", "readValueFromManifest: " + exception);
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Each attribution field is written with null replaced by "", so the JSON carries all eight
     * keys; a JSONException stops the remaining puts, but the partly filled object is still sent.
     */
    public static void SetThinkingDataUserOnce() {
        AdjustAttribution adjustAttribution = new AdjustAttribution();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trackerToken", adjustAttribution.trackerToken == null ? "" :adjustAttribution.trackerToken );
            jsonObject.put("trackerName", adjustAttribution.trackerName == null ? "" : adjustAttribution.trackerName);
            jsonObject.put("network", adjustAttribution.network == null ? "" : adjustAttribution.network);
            jsonObject.put("campaign", adjustAttribution.campaign == null ? "" : adjustAttribution.campaign );
            jsonObject.put("adgroup", adjustAttribution.adgroup == null ? "" : adjustAttribution.adgroup);
            jsonObject.put("creative", adjustAttribution.creative == null ? "" : adjustAttribution.creative);
            jsonObject.put("clickLabel", adjustAttribution.clickLabel == null ? "" : adjustAttribution.clickLabel);
            jsonObject.put("adid", adjustAttribution.adid == null ? "" : adjustAttribution.adid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserOnce(jsonObject);
    }
}
