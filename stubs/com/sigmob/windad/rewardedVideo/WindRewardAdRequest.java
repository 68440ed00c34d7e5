// Stand-in for Sigmob's WindRewardAdRequest (com.sigmob.windad): a rewarded video request for one placement.
package com.sigmob.windad.rewardedVideo;

import java.util.Map;

public class WindRewardAdRequest {

    // Package-private: WindRewardedVideoAd reads it.
    final String mPlacementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        // userId and options are ignored in this stub, unlike the real request, which carries
        // them.
        mPlacementId = placementId;
    }
}
