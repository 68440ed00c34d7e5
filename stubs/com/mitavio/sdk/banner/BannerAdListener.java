// Stand-in for the ad mediation SDK's BannerAdListener (com.mitavio.sdk.banner): banner load and click events.
package com.mitavio.sdk.banner;

import android.view.View;

public interface BannerAdListener {

    void onAdReady(View view);

    void onAdFailed(String error);

    void onAdClicked();
}
