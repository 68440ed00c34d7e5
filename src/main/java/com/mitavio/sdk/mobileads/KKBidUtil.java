/*
 * A lazily created singleton of helpers for the splash adapter. It starts the mediation SDK with
 * the app id from manifest meta-data and registers or unregisters a config callback that does
 * nothing. It also reads int meta-data values and maps network platform ids to display names.
 * KKBidSplash gets its app id, placement id and network name through this instance.
 */
package com.mitavio.sdk.mobileads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;

public class KKBidUtil {
    private static KKBidUtil instance;

    public static KKBidUtil instance() {
        // The object is created on the first call and reused after that.
        if (null == instance) {
            instance = new KKBidUtil();
        }
        return instance;
    }

    public void registerConfigCallback() {
        TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
    }

    public void unregisterConfig() {
        if (mSettingConfigCallback != null) {
            TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        }
    }

   public  void initSdk(Context context){
        // This uses the same conversion as the splash adapter, so a missing key becomes the string
        // "0".
        String appId = readValueFromManifestForInt(context,"kkBid_key")+"";
        TTAdManagerHolderBid.init(context,appId);
    }

    public TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
        @Override
        public void configLoad() {
        }
    };

    protected boolean configIsLoadSuccess() {
        return TTMediationAdSdk.configLoadSuccess();
    }

    protected int readValueFromManifestForInt(Context context, String key) {

        PackageManager packageManager = context.getPackageManager();
        // The default of 0 is returned both when the key is absent and when the lookup throws, for
        // example when the application has no meta-data bundle.
        int value = 0;

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getInt(key, 0);

        } catch (Exception e) {
            return value;
        }

        return value;
    }

    protected String getAdNetworkName(int platformId) {
        String name;
        // Only ids 1, 3, 7 and 8 have names. Any other id, such as 5, gives the fixed prefix
        // followed by the number, here the prefix plus "5".
        switch (platformId){
            case 1:
                name = "Pangle";
                break;
            case 3:
                name = "TencentAds";
                break;
            case 7:
                name = "KuaiShou";
                break;
            case 8:
                name = "Sigmob";
                break;
            default:
                name = "未知" + platformId;
        }
        return  name;
    }
}
