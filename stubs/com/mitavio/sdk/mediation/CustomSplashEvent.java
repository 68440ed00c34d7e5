// Stand-in for the ad mediation SDK's CustomSplashEvent (com.mitavio.sdk.mediation): base class of splash adapters.
package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.mitavio.sdk.utils.AdLog;

import java.util.Map;

public abstract class CustomSplashEvent extends CustomAdEvent {

    protected CustomSplashEvent() {
        super("Splash");
    }

    public abstract void loadAd(Activity activity, Map<String, String> params);

    public void show(Activity activity) {
    }

    public void show(Activity activity, ViewGroup container) {
    }

    public abstract boolean isReady();

    protected void onInsShowSuccess() {
        AdLog.getSingleton().LogD(mAdapterName + " onInsShowSuccess");
    }

    protected void onInsShowFailed(AdapterError error) {
        AdLog.getSingleton().LogD(mAdapterName + " onInsShowFailed " + error);
    }

    protected void onInsDismissed() {
        AdLog.getSingleton().LogD(mAdapterName + " onInsDismissed");
    }
}
