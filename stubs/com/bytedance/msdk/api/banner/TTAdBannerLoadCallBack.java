// Stand-in for GroMore's TTAdBannerLoadCallBack (com.bytedance.msdk): the load outcome of a banner ad.
package com.bytedance.msdk.api.banner;

import com.bytedance.msdk.api.AdError;

public interface TTAdBannerLoadCallBack {

    void onAdFailedToLoad(AdError adError);

    void onAdLoaded();
}
