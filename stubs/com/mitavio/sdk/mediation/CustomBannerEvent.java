// Stand-in for the ad mediation SDK's CustomBannerEvent (com.mitavio.sdk.mediation): base class of banner adapters.
package com.mitavio.sdk.mediation;

import android.app.Activity;

import java.util.Map;

public abstract class CustomBannerEvent extends CustomAdEvent {

    protected CustomBannerEvent() {
        super("Banner");
    }

    public void loadAd(Activity activity, Map<String, String> params) throws Throwable {
    }
}
