/*
 * Starts the sign-in intent as soon as it is created, using the request code from the "RC_SIGN_IN"
 * extra, or 0 if absent. It passes itself along with the result.
 */
package com.garlavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Runs the Google sign-in for GoogleGameController and hands its result back there.
 */
public class GoogleLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestCode = getIntent().getIntExtra("RC_SIGN_IN", 0);
        // GoogleGameController.signInClient must already be set when this Activity starts.
        startActivityForResult(GoogleGameController.signInClient.getSignInIntent(), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGameController.onActivityResult(this, requestCode, resultCode, data);
    }
}
