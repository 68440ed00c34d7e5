// Stand-in for the Adjust IMEI plugin (com.adjust.sdk.imei.AdjustImei): only notes that IMEI reading is on.
package com.adjust.sdk.imei;

import android.util.Log;

public class AdjustImei {
    private static volatile boolean readingEnabled;

    public static void readImei() {
        readingEnabled = true;
        Log.i("AdjustImei", "readImei: on");
    }
}
