// Stand-in for the ad mediation SDK's SplashAdListener (com.mitavio.sdk.splash): splash load and display events.
package com.mitavio.sdk.splash;

public interface SplashAdListener {

    void onSplashAdLoad();

    void onSplashAdFailed(String reason);

    void onSplashAdShowed();

    void onSplashAdTick(long millisUntilFinished);

    void onSplashAdShowFailed(String reason);

    void onSplashAdClicked();

    void onSplashAdDismissed();
}
