// Stand-in for GroMore's TTAdBannerListener (com.bytedance.msdk): display events of a banner ad.
package com.bytedance.msdk.api.banner;

public interface TTAdBannerListener {

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();

    void onAdShow();
}
