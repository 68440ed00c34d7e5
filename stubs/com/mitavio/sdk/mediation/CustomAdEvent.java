// Stand-in for the ad mediation SDK's shared base of CustomBannerEvent and CustomSplashEvent (com.mitavio.sdk.mediation).
package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mitavio.sdk.utils.AdLog;

import java.util.Map;

public abstract class CustomAdEvent {

    protected String mInstancesKey;
    protected boolean isDestroyed;
    protected String mAdapterName = getClass().getSimpleName();
    // "Banner" or "Splash", used in load check errors.
    private final String mAdType;

    CustomAdEvent(String adType) {
        mAdType = adType;
    }

    protected boolean check(Activity activity, Map<String, String> params) {
        if (activity == null || activity.isFinishing()) {
            onInsError(AdapterErrorBuilder.buildLoadCheckError(mAdType, mAdapterName, "activity is null or finishing"));
            return false;
        }
        mInstancesKey = params == null ? null : params.get("InstanceKey");
        if (TextUtils.isEmpty(mInstancesKey)) {
            onInsError(AdapterErrorBuilder.buildLoadCheckError(mAdType, mAdapterName, "instance key is empty"));
            return false;
        }
        return true;
    }

    public abstract int getMediation();

    public abstract void destroy(Activity activity);

    protected void onInsReady(View view) {
        AdLog.getSingleton().LogD(mAdapterName + " onInsReady");
    }

    protected void onInsError(AdapterError error) {
        AdLog.getSingleton().LogD(mAdapterName + " onInsError " + error);
    }

    protected void onInsClicked() {
        AdLog.getSingleton().LogD(mAdapterName + " onInsClicked");
    }
}
