// Stand-in for Google Sign-In's GoogleSignInResult (not served here); also names the result intent's extras.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * The EXTRA names are this stub's own; the real class has no such constants.
 */
public class GoogleSignInResult {
    public static final String EXTRA_STATUS_CODE = "statusCode";
    public static final String EXTRA_STATUS_MESSAGE = "statusMessage";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

    private final Status status;
    private final GoogleSignInAccount account;

    GoogleSignInResult(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    public boolean isSuccess() { return status.isSuccess(); }

    public GoogleSignInAccount getSignInAccount() { return account; }

    public Status getStatus() { return status; }
}
