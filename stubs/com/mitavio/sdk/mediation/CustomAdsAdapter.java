// Stand-in for the ad mediation SDK's CustomAdsAdapter (com.mitavio.sdk.mediation): base class of rewarded video and interstitial adapters.
package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

public abstract class CustomAdsAdapter {

    protected String mAdapterName = getClass().getSimpleName();

    public void initRewardedVideo(Activity activity, Map<String, Object> dataMap, RewardedVideoCallback callback) {
    }

    public void loadRewardedVideo(Activity activity, String instanceKey, Map<String, Object> extras, RewardedVideoCallback callback) {
    }

    public void showRewardedVideo(Activity activity, String instanceKey, RewardedVideoCallback callback) {
    }

    public void initInterstitialAd(Activity activity, Map<String, Object> dataMap, InterstitialAdCallback callback) {
    }

    public void loadInterstitialAd(Activity activity, String instanceKey, Map<String, Object> extras, InterstitialAdCallback callback) {
    }

    public void showInterstitialAd(Activity activity, String instanceKey, InterstitialAdCallback callback) {
    }

    public abstract boolean isRewardedVideoAvailable(String instanceKey);

    public abstract boolean isInterstitialAdAvailable(String instanceKey);

    public abstract int getAdNetworkId();

    public abstract String getAdapterVersion();

    public abstract String getMediationVersion();

    // Returns "" when the activity can be used, otherwise the reason it cannot.
    protected String check(Activity activity) {
        if (activity == null) {
            return "activity is null";
        }
        if (activity.isFinishing()) {
            return "activity is finishing";
        }
        return "";
    }

    protected String check(Activity activity, String instanceKey) {
        String error = check(activity);
        if (!TextUtils.isEmpty(error)) {
            return error;
        }
        if (TextUtils.isEmpty(instanceKey)) {
            return "instance key is empty";
        }
        return "";
    }
}
