// Stand-in for the ad mediation SDK's RewardedVideoCallback (com.mitavio.sdk.mediation): how an adapter reports rewarded video events.
package com.mitavio.sdk.mediation;

public interface RewardedVideoCallback {

    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFailed(AdapterError error);

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailed(AdapterError error);

    void onRewardedVideoAdShowSuccess();

    void onRewardedVideoAdShowFailed(AdapterError error);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClosed();
}
