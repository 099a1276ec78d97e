// Stand-in for Google Sign-In's GoogleSignInClient (not served here): hands out the sign-in intent, signs out locally.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    public Intent getSignInIntent() {
        Log.v("GoogleSignInClient", "getSignInIntent");
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        Log.v("GoogleSignInClient", "signOut");
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
