// Stand-in for Sigmob's WindFullScreenAdRequest (com.sigmob.windad): a full-screen video request for one placement.
package com.sigmob.windad.fullscreenvideo;

import java.util.Map;

public class WindFullScreenAdRequest {

    // Package-private: WindFullScreenVideoAd reads it.
    final String mPlacementId;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        // userId and options are ignored in this stub, unlike the real request, which carries
        // them.
        mPlacementId = placementId;
    }
}
