// Stand-in for the Adjust OAID plugin (com.adjust.sdk.oaid.AdjustOaid): only notes that OAID reading is on.
package com.adjust.sdk.oaid;

import android.util.Log;

public class AdjustOaid {
    private static volatile boolean readingEnabled;

    public static void readOaid() {
        readingEnabled = true;
        Log.i("AdjustOaid", "readOaid: on");
    }
}
