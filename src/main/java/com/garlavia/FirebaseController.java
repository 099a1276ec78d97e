/*
 * Wraps one shared FirebaseAnalytics instance: init creates it at most once, and logEvent forwards
 * to it but silently drops events until init has run.
 */
package com.garlavia;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events through Firebase Analytics; nothing is sent before init.
 */
public class FirebaseController {
    private static FirebaseAnalytics analytics;

    public static void init(Activity activity) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(activity);
        }
    }

    public static void logEvent(String event, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(event, params);
        }
    }
}
