/*
 * Sends debug and error messages to the Android log under a tag built from "adjust", but only
 * after enableDebug(true) has set the shared static flag; until then every overload returns
 * without logging.
 */
package com.priletec.analytics;

import android.util.Log;

public class AnalyticsLog {
    private static final String TAG = "adjust";
    /**
     * Static and unsynchronized, so one enableDebug call switches logging on or off for every
     * caller in the process.
     */
    private static boolean debug = false;

    public static void enableDebug(boolean debug) {
        AnalyticsLog.debug = debug;
    }

    public static void LogD(String msg) {
        if (!debug) {
            return;
        }
        Log.d(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (!debug) {
            return;
        }
        // Example: tag "net" gives the log tag "adjust:net".
        Log.d(TAG + ":" + tag, msg);
    }

    public static void LogD(String msg, Throwable tr) {
        if (!debug) {
            return;
        }
        Log.d(TAG, msg, tr);
    }

    public static void LogE(String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG + ":" + tag, msg);
    }

    public static void LogE(String msg, Throwable tr) {
        if (!debug) {
            return;
        }
        Log.e(TAG, msg, tr);
    }


}
