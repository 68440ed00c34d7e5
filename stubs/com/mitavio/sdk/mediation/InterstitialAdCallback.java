// Stand-in for the ad mediation SDK's InterstitialAdCallback (com.mitavio.sdk.mediation): how an adapter reports interstitial events.
package com.mitavio.sdk.mediation;

public interface InterstitialAdCallback {

    void onInterstitialAdInitSuccess();

    void onInterstitialAdInitFailed(AdapterError error);

    void onInterstitialAdLoadSuccess();

    void onInterstitialAdLoadFailed(AdapterError error);

    void onInterstitialAdShowSuccess();

    void onInterstitialAdShowFailed(AdapterError error);

    void onInterstitialAdClick();

    void onInterstitialAdClosed();
}
