// Stand-in for the ad mediation SDK's AdLog (com.mitavio.sdk.utils): writes SDK log lines through android.util.Log.
package com.mitavio.sdk.utils;

import android.util.Log;

public class AdLog {

    private static final String TAG = "AdLog";
    private static final AdLog INSTANCE = new AdLog();

    public static AdLog getSingleton() {
        return INSTANCE;
    }

    public void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public void LogE(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public void LogD(String msg) {
        Log.d(TAG, msg);
    }
}
