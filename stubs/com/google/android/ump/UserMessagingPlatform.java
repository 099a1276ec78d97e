// Stand-in for UMP's UserMessagingPlatform (not served here): one consent state, and no form is ever required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private static final ConsentInformation INFO = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        Log.v("UserMessagingPlatform", "loadAndShowConsentFormIfRequired: not required");
        listener.onConsentFormDismissed(null);
    }
}
