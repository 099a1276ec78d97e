// Stand-in for Vungle's VunglePrivacySettings (not served here): keeps and logs the GDPR and CCPA flags.
package com.vungle.ads;

import android.util.Log;

public class VunglePrivacySettings {
    static boolean gdprStatus;
    static String gdprVersion;
    static boolean ccpaStatus;

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        gdprStatus = optIn;
        gdprVersion = messageVersion;
        Log.v("VunglePrivacySettings", "setGDPRStatus " + optIn + " " + messageVersion);
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaStatus = optIn;
        Log.v("VunglePrivacySettings", "setCCPAStatus " + optIn);
    }
}
