// Stand-in for Google Sign-In's GoogleSignInApi (not served here): reads the sign-in result from intent extras.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.common.api.Status;

import static com.google.android.gms.auth.api.signin.GoogleSignInResult.*;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Reads plain extras, unlike Play services' parcelled account; a status-code extra or no
        // id fails.
        if (data == null || data.hasExtra(EXTRA_STATUS_CODE) || !data.hasExtra(EXTRA_ID)) {
            Status status = data == null ? new Status(12501, null)
                    : new Status(data.getIntExtra(EXTRA_STATUS_CODE, 12501), data.getStringExtra(EXTRA_STATUS_MESSAGE));
            Log.v("GoogleSignInApi", "getSignInResultFromIntent failure " + status);
            return new GoogleSignInResult(status, null);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_PHOTO_URL),
                data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
        Log.v("GoogleSignInApi", "getSignInResultFromIntent success " + account.getId());
        GoogleSignIn.lastAccount = account;
        return new GoogleSignInResult(new Status(0, null), account);
    }
}
