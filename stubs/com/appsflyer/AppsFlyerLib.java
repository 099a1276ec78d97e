// Stand-in for AppsFlyer's AppsFlyerLib (not served here): a single instance that logs events.
package com.appsflyer;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() { return INSTANCE; }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.v("AppsFlyerLib", "logEvent " + eventName + " " + eventValues);
    }
}
