// Stand-in for GroMore's TTFullVideoAdLoadCallback (com.bytedance.msdk): the load outcome of a full-screen video ad.
package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

public interface TTFullVideoAdLoadCallback {

    void onFullVideoAdLoad();

    void onFullVideoCached();

    void onFullVideoLoadFail(AdError adError);
}
