// Stand-in for UMP's ConsentInformation (not served here): the update succeeds at once and ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        Log.v("ConsentInformation", "requestConsentInfoUpdate");
        success.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() { return true; }
}
