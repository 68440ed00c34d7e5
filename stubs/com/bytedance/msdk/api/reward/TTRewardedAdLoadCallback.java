// Stand-in for GroMore's TTRewardedAdLoadCallback (com.bytedance.msdk): the load outcome of a rewarded ad.
package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

public interface TTRewardedAdLoadCallback {

    void onRewardVideoLoadFail(AdError adError);

    void onRewardVideoCached();

    void onRewardVideoAdLoad();
}
