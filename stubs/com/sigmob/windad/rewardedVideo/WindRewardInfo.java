// Stand-in for Sigmob's WindRewardInfo (com.sigmob.windad): whether a closed rewarded video was watched to the end.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {

    private final boolean mComplete;

    WindRewardInfo(boolean complete) {
        mComplete = complete;
    }

    public boolean isComplete() {
        return mComplete;
    }
}
