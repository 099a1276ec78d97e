// Stand-in for the Facebook SDK's LoginManager (not served here): starts a login activity for result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_GENDER = "gender";
    public static final String EXTRA_ERROR = "error";
    private static final String TAG = "LoginManager";
    private static LoginManager instance;
    private Set<String> requested = new LinkedHashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        Log.v(TAG, "registerCallback " + callback);
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn("logInWithReadPermissions", activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn("logInWithPublishPermissions", activity, permissions);
    }

    private void logIn(String what, Activity activity, Collection<String> permissions) {
        Log.v(TAG, what + " " + permissions);
        requested = new LinkedHashSet<>(permissions);
        // The SDK opens its own login screen; this stub sends an implicit intent with action
        // ACTION_LOGIN, which some activity must handle.
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onResult(int resultCode, Intent result, FacebookCallback<LoginResult> callback) {
        Intent data = result == null ? new Intent() : result;
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else {
            // Unlike the SDK, which takes the granted set from Facebook's reply, this stub grants
            // every requested permission and adds those of the current token.
            Set<String> permissions = new LinkedHashSet<>(requested);
            AccessToken old = AccessToken.getCurrentAccessToken();
            if (old != null) {
                permissions.addAll(old.getPermissions());
            }
            AccessToken token = new AccessToken(permissions);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                    data.getStringExtra(EXTRA_GENDER)));
            callback.onSuccess(new LoginResult(token, new LinkedHashSet<>(requested)));
        }
    }
}
