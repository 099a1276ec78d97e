// Stand-in for the Facebook SDK's FacebookSdk (not served here): keeps and logs its settings.
package com.facebook;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static boolean debugEnabled;
    private static boolean advertiserIDCollectionEnabled;

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        Log.v(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.v(TAG, "addLoggingBehavior " + behavior);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
        Log.v(TAG, "setAdvertiserIDCollectionEnabled " + enabled);
    }
}
