// Stand-in for GroMore's TTSplashAdListener (com.bytedance.msdk): display events of a splash ad.
package com.bytedance.msdk.api.splash;

public interface TTSplashAdListener {

    void onAdClicked();

    void onAdShow();

    void onAdSkip();

    void onAdDismiss();
}
