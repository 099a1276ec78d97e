// Stand-in for the Facebook SDK's AppEventsLogger (not served here): logs app events and purchases.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Each method only logs; the SDK records these events and sends them to Facebook.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.v(TAG, "activateApp " + application);
    }

    public static AppEventsLogger newLogger(Context context) {
        Log.v(TAG, "newLogger " + context);
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Log.v(TAG, "logPurchase " + amount + " " + currency);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.v(TAG, "logEvent " + eventName + " " + parameters);
    }
}
