/*
 * Wraps the Facebook SDK for app event logging and login. init turns on debug logging of app
 * events and advertiser ID collection, activates event tracking for the application, and creates
 * the event logger and the callback manager that every login listener uses. Login results reach
 * those listeners only through onActivityResult, which the host activity has to forward here.
 * Publish login runs only after read login succeeds, and read login also copies the user's name,
 * ID and gender onto the shared device user. Invite and share report failure straight away, and
 * every entry point does nothing or reports failure until init has run.
 */
package com.garlavia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.squareup.picasso.Target;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FacebookController {
    /**
     * Permissions asked for at login; a session has them only if the token's granted set contains
     * every entry.
     */
    private static List<String> readPermissions = Arrays.asList("public_profile", "email");
    private static List<String> publishPermissions = Arrays.asList("publish_actions");
    /**
     * Created by init and shared by all login listeners; onActivityResult passes login results
     * into it.
     */
    private static CallbackManager callbackManager;
    private static Target picassoTarget;
    private static ProgressDialog progressDialog;
    private static boolean isInit = false;

    /**
     * Stays null until init; logEvent and logPurchase check isInit first, so they never reach it
     * while it is null.
     */
    private static AppEventsLogger logger = null;

    public static void init(Activity activity) {
        if (isInit)
            return;

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        AppEventsLogger.activateApp(activity.getApplication());
        logger = AppEventsLogger.newLogger(activity);

        callbackManager = CallbackManager.Factory.create();

        // Set only after every setup step has finished, so if one of them throws, isInit stays
        // false and the next call runs the whole setup again.
        isInit = true;
    }

    public static boolean isAvailable() {
        return isInit;
    }

    /**
     * Needs both a current access token and a cached profile; a token alone does not count as
     * logged in.
     */
    private static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        return accessToken != null && profile != null;
    }

    /**
     * Reads the current token with no null check, so callers test isLoggedIn first; both login
     * paths do this through a short-circuit &&.
     */
    private static boolean hasReadPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Set<String> permissions = accessToken.getPermissions();

        return permissions.containsAll(readPermissions);
    }

    private static boolean hasPublishPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Set<String> permissions = accessToken.getPermissions();

        return permissions.containsAll(publishPermissions);
    }

    /**
     * Reports through callback.onFinished with a single Boolean. It gives false before init, on
     * cancel or on error. It gives true at once when a token, a profile and both read permissions
     * already exist. Otherwise it registers the listener and opens the login UI, and the result
     * arrives later through onActivityResult.
     */
    public static void loginWithReadPermissions(final Activity activity, final Callback callback) {
        if (!isInit) {
            if (callback != null) {
                callback.onFinished(false);
            }
            return;
        }

        if (isLoggedIn() && hasReadPermissions()) {
            if (callback != null) {
                callback.onFinished(true);
            }
            return;
        }

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.v("FacebookController loginWithReadPermissions onSuccess");
                        // The profile is fetched with an asynchronous /me request, and success is
                        // reported below without waiting for it, so the device user's Facebook
                        // fields may still be unset when the callback runs.
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject me, GraphResponse response) {
                                        // A failed request, a network error for one, carries no
                                        // object: the device user is left as it was.
                                        if (me == null)
                                            return;

                                        Log.v("Me JSONObject: " + me.toString());

                                        // optString returns an empty string for a missing key, so
                                        // these calls and the gender tests never see null.
                                        GarlaviaSdk.deviceUser.setFacebookName(me.optString("name"));
                                        GarlaviaSdk.deviceUser.setFacebookID(me.optString("id"));

                                        // Only male and female are mapped; any other or missing
                                        // gender leaves the stored gender as it was.
                                        if (me.optString("gender").equals("male")) {
                                            GarlaviaSdk.deviceUser.setFacebookGender(DeviceUser.Gender.MALE);
                                        }
                                        if (me.optString("gender").equals("female")) {
                                            GarlaviaSdk.deviceUser.setFacebookGender(DeviceUser.Gender.FEMALE);
                                        }


                                        GarlaviaSdk.deviceUser.sync();
                                    }
                                });
                        request.executeAsync();

                        if (callback != null) {
                            callback.onFinished(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.v("FacebookController loginWithReadPermissions onCancel");
                        if (callback != null) {
                            callback.onFinished(false);
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.v("FacebookController loginWithReadPermissions onError");
                        if (callback != null) {
                            callback.onFinished(false);
                        }
                    }
                });
        loginManager.logInWithReadPermissions(activity, readPermissions);
    }

    /**
     * Calls read login first and asks for publish permissions only if that succeeds. The caller
     * gets false when read login fails, and true straight away when the publish permission is
     * already granted.
     */
    public static void loginWithPublishPermissions(final Activity activity, final Callback callback) {
        if (!isInit) {
            if (callback != null) {
                callback.onFinished(false);
            }
            return;
        }

        loginWithReadPermissions(activity, new Callback() {
            @Override
            public void onFinished(Object... results) {
                // Read login always passes a Boolean as its first result, so this unboxing cast
                // holds.
                boolean success = (boolean) results[0];
                if (!success) {
                    if (callback != null) {
                        callback.onFinished(false);
                    }
                    return;
                }

                if (isLoggedIn() && hasPublishPermissions()) {
                    if (callback != null) {
                        callback.onFinished(true);
                    }
                    return;
                }

                LoginManager loginManager = LoginManager.getInstance();
                loginManager.registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                Log.v("FacebookController loginWithPublishPermissions onSuccess");

                                if (callback != null) {
                                    callback.onFinished(true);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.v("FacebookController loginWithPublishPermissions onCancel");

                                if (callback != null) {
                                    callback.onFinished(false);
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Log.v("FacebookController loginWithPublishPermissions onError");
                                error.printStackTrace();
                                if (callback != null) {
                                    callback.onFinished(false);
                                }
                            }
                        });
                loginManager.logInWithPublishPermissions(activity, publishPermissions);
            }
        });
    }

    /**
     * Reports false whatever the arguments, and does nothing else.
     */
    public static void invite(Activity activity, String title, String message, final Callback callback) {
        if (callback != null) {
            callback.onFinished(false);
        }

    }

    /**
     * BigDecimal.valueOf goes through the double's string form, so 0.1 becomes exactly 0.1 rather
     * than the long binary expansion that new BigDecimal(0.1) would give.
     */
    public static void logPurchase(double amount, Currency currency) {
        if (!isInit)
            return;
        logger.logPurchase(BigDecimal.valueOf(amount), currency);
    }

    public static void logEvent(String event, Bundle params) {
        if (!isInit)
            return;

        logger.logEvent(event, params);
    }

    /**
     * Logs the call and reports false; nothing is shared.
     */
    public static void share(final Activity activity, String inviteUrl, String title, String description, String imageUrl, final Callback callback) {
        Log.v("Facebook Share");
        if (callback != null) {
            callback.onFinished(false);
        }
    }

    /**
     * Login results reach the listeners registered on callbackManager only if the host activity's
     * onActivityResult calls this method; it is ignored before init.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isInit)
            return;

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
