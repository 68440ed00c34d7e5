// Stand-in for GroMore's TTFullVideoAdListener (com.bytedance.msdk): playback events of a full-screen video ad.
package com.bytedance.msdk.api.fullVideo;

public interface TTFullVideoAdListener {

    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
