// Stand-in for Mintegral's MBridgeSDK (not served here): keeps and logs the consent and do-not-track flags.
package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

public class MBridgeSDK {
    int consentStatus;
    boolean doNotTrack;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
        Log.v("MBridgeSDK", "setConsentStatus " + status);
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrack = status;
        Log.v("MBridgeSDK", "setDoNotTrackStatus " + status);
    }
}
