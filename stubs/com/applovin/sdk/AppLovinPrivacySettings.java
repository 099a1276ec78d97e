// Stand-in for AppLovin's AppLovinPrivacySettings (not served here): keeps and logs the consent flag.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
        Log.v("AppLovinPrivacySettings", "setHasUserConsent " + consent);
    }
}
