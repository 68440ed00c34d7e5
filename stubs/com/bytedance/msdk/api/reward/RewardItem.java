// Stand-in for GroMore's RewardItem (com.bytedance.msdk): the reward result a rewarded ad reports.
package com.bytedance.msdk.api.reward;

public interface RewardItem {

    boolean rewardVerify();
}
