// Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk.Tracking): calls are only logged.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        log("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setEvent(String event) {
        log("setEvent", event);
    }

    public static void setRegisterWithAccountID(String accountId) {
        log("setRegisterWithAccountID", accountId);
    }

    public static void setPayment(String transactionId, String currencyAmount, String currencyType, float virtualAmount) {
        log("setPayment", transactionId, currencyAmount, currencyType, virtualAmount);
    }

    private static void log(String methodName, Object... args) {
        StringBuilder line = new StringBuilder(methodName).append(": ");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                line.append(", ");
            }
            line.append(args[i]);
        }
        Log.i(TAG, line.toString());
    }
}
