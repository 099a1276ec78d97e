/*
 * Signs the player in to Google Play Games and offers achievements, leaderboards and player
 * lookup. init builds a single sign-in client, which asks for a server auth code when the app's
 * metadata has a client ID. login first tries the last signed-in account without showing any UI.
 * If that fails, doLogin starts a separate activity and keeps the completion callback in a static
 * field. onActivityResult then finishes the activity it is given, looks up the player and calls
 * that stored callback. A successful login copies the player's name and ID onto the shared device
 * user and hands the caller a GoogleGameUser.
 */
package com.garlavia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class GoogleGameController {

    /**
     * Request code put in the sign-in intent's extras and checked by onActivityResult, which
     * ignores results with any other code.
     */
    private static final int RC_SIGN_IN = 9001;

    static boolean isResolvingConnectionFail = false;
    static GoogleSignInClient signInClient;
    static String clientID = "";
    private static boolean isInit = false;
    private static boolean loginFirstTrial = true;
    private static GoogleGameLoginCallback loginCallback;
    /**
     * Stops logins from overlapping. login sets it, and it is cleared only when an attempt reports
     * its outcome, either from the silent player lookup or from the doLogin callback.
     */
    private static boolean isLoggingIn = false;
    static Activity loginActivity;

    /**
     * Returns true only on the first call; any later call returns false and leaves the existing
     * client untouched.
     */
    public static boolean init(final Activity activity) {
        if (isInit)
            return false;

        Log.v("INIT google game service");
        isInit = true;

        try {
            // If the metadata is missing, the exception is caught and the client ID falls back to
            // an empty string; a missing key gives null.
            clientID = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.google.android.gms.games.CLIENT_ID");
        } catch (Exception e) {
            clientID = "";
        }

        // The builder rejects an empty client ID, so without one no server auth code is asked for.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        if (!TextUtils.isEmpty(clientID))
            builder.requestServerAuthCode(clientID);
        signInClient = GoogleSignIn.getClient(activity, builder.build());
        return true;
    }

    /**
     * Copies the player's name and ID to the device user and syncs it, then gives the caller a
     * GoogleGameUser built from the player ID, display name, icon URL and auth code.
     */
    private static void onLoginSuccessCallback(Activity activity, GoogleGameLoginCallback loginCallback, GoogleSignInAccount googleSignInAccount, Player player, String authCode) {
        String id = player.getPlayerId();
        String name = player.getDisplayName();
        String avatarURL = player.getIconImageUrl();

        Log.v("Google Play playerID: " + id);

        GarlaviaSdk.deviceUser.setGoogleName(name);
        GarlaviaSdk.deviceUser.setGoogleID(id);
        GarlaviaSdk.deviceUser.sync();

        GoogleGameUser user = new GoogleGameUser(id, name, avatarURL, authCode);
        loginCallback.onFinished(user);
    }

    /**
     * Reports failure to the caller as a null user.
     */
    private static void onLoginFailCallback(Activity activity, GoogleGameLoginCallback loginCallback) {
        loginCallback.onFinished(null);
    }

    /**
     * Holds the one pending doLogin completion; each doLogin call overwrites it and
     * onActivityResult reads it, so only one interactive login can be pending at a time, which
     * isLoggingIn enforces.
     */
    private static Callback doLoginCallback;

    /**
     * Starts the login activity with the request code as an intent extra. The callback stored here
     * later receives either (false) or (true, account, player, auth code), in that order.
     */
    private static void doLogin(final Activity activity, Callback callback) {
        Intent intent = new Intent(activity, GoogleLoginActivity.class);
        intent.putExtra("RC_SIGN_IN", RC_SIGN_IN);

        doLoginCallback = callback;

        activity.startActivity(intent);
    }

    /**
     * Handles only RC_SIGN_IN results. On success it takes the server auth code from the account
     * and looks up the player. It then finishes the given activity and calls the stored callback
     * with true plus the account, player and code, or with false if the lookup returns null. On
     * failure it finishes the activity and reports false, after first showing any non-empty status
     * message in a dialog.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.v("GoogleGameController onActivityResult");
        if (requestCode == RC_SIGN_IN) {
            Log.v("GoogleGameController GoogleSignInApi");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                Log.v("GoogleGameController Success");
                // The signed in account is stored in the result.
                GoogleSignInAccount googleAccount = result.getSignInAccount();
                Log.v("GoogleGameController aftergoogleAcount");
                final String authCode = googleAccount.getServerAuthCode();
                Log.v("GoogleGameController aftergetServerAuthCode");
                getCurrentPlayer(activity, new Callback() {
                    @Override
                    public void onFinished(Object... results) {
                        Log.v("GoogleGameController finish getCurrentPlayer");
                        Player player = (Player) results[0];
                        // The activity is finished before the callback runs, so the caller's flow
                        // continues while that activity is already closing.
                        activity.finish();
                        if (player == null) {
                            doLoginCallback.onFinished(false);
                        } else {
                            doLoginCallback.onFinished(true, googleAccount, player, authCode);
                        }
                    }
                });
            } else {
                Log.v("GoogleGameController Fail " + result.getStatus().getStatusCode());
                Log.v("GoogleGameController Fail " + result.getStatus().getStatusMessage());
                Log.v("GoogleGameController Fail " + result.getStatus());

                String message = result.getStatus().getStatusMessage();
                // With a message, both finishing and the failure report wait for the OK button;
                // without one, they happen at once.
                if (!TextUtils.isEmpty(message)) {
                    new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                    doLoginCallback.onFinished(false);
                                }
                            }).show();
                } else {
                    activity.finish();
                    doLoginCallback.onFinished(false);
                }
            }
        }
    }

    /**
     * Before init it returns without ever calling loginCallback. A login started while another is
     * still running fails at once with a null user, and the running one carries on.
     */
    public static void login(final Activity activity, final GoogleGameLoginCallback loginCallback) {
        if (!isInit) {
            return;
        }

        if (isLoggingIn) {
            onLoginFailCallback(activity, loginCallback);
            Log.v("Google Game logging in");
            return;
        }

        isLoggingIn = true;

        // Interactive path, used when there is no usable account and also when the silent lookup
        // finds no player. It clears isLoggingIn before reporting and reads results by position,
        // so its order has to match what onActivityResult passes.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                doLogin(activity, new Callback() {
                    @Override
                    public void onFinished(Object... results) {
                        boolean success = (boolean) results[0];
                        isLoggingIn = false;
                        if (success) {
                            GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) results[1];
                            Player player = (Player) results[2];
                            String authCode = (String) results[3];
                            onLoginSuccessCallback(activity, loginCallback, googleSignInAccount, player, authCode);
                        } else {
                            onLoginFailCallback(activity, loginCallback);
                        }
                    }
                });
            }
        };

        // The silent path is taken only when a last signed-in account exists and already holds a
        // non-empty server auth code; otherwise control falls through to the interactive path
        // below.
        if (isSignedIn(activity)) {
            final GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(activity);
            if (googleAccount != null) {
                final String authCode = googleAccount.getServerAuthCode();
                if (!TextUtils.isEmpty(authCode)) {
                    getCurrentPlayer(activity, new Callback() {
                        @Override
                        public void onFinished(Object... results) {
                            Player player = (Player) results[0];
                            if (player == null) {
                                runnable.run();
                                return;
                            } else {
                                isLoggingIn = false;
                                onLoginSuccessCallback(activity, loginCallback, googleAccount, player, authCode);
                                return;
                            }
                        }
                    });
                    // Returning here means the interactive path runs only from the lookup
                    // callback, and only when no player is found.
                    return;
                }
            }
        }

        runnable.run();
    }

    public static void logout(final Activity activity) {
        if (!isInit)
            return;
        // Nothing is done when sign-out completes; only isInit is checked, not whether anyone is
        // signed in.
        signInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    private static final int RC_ACHIEVEMENT_UI = 9003;
    private static final int RC_LEADERBOARD_UI = 9004;

    public static void unlockAchievements(final Activity activity, String achievementID) {
        if (!isSignedIn(activity))
            return;

        // Any exception from getting the client or from the unlock call is swallowed, so the
        // caller never learns of a failure.
        try {
            Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .unlock(achievementID);
        } catch (Exception exception) {
            // ignored
        }
    }

    /**
     * The score is cast to long, which drops the fraction toward zero: 12.9 submits 12 and -3.7
     * submits -3. Values beyond the long range are clamped to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public static void submitScore(final Activity activity, String leaderboardID, double score) {
        if (!isSignedIn(activity))
            return;

        try {
            Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .submitScore(leaderboardID, (long) score);
        } catch (Exception exception) {
            // ignored
        }
    }

    public static void showAchievement(final Activity activity) {
        if (!isSignedIn(activity))
            return;

        // The achievements screen is started for a result under RC_ACHIEVEMENT_UI, and only when
        // the intent task succeeds; a failed task opens nothing.
        Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                });
    }

    public static void showLeaderboard(final Activity activity) {
        if (!isSignedIn(activity))
            return;

        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /**
     * Never fetches friends: a signed-in account gets an empty list and anything else gets null,
     * so callers must handle null.
     */
    public static void getFriendList(Activity activity, final GetFriendListCallback callback) {
        if (isSignedIn(activity)) {
            callback.onFinished(new ArrayList<GoogleGameUser>());
        } else {
            callback.onFinished(null);
        }
    }

    /**
     * Sends at most one result to callback: the Player on success, or null when the task fails or
     * building the request throws. The listeners are tied to the activity, so they stop firing
     * once it stops.
     */
    public static void getCurrentPlayer(final Activity activity, final Callback callback) {
        try {
            Log.v("Google Game getCurrentPlayer");
            Games.getPlayersClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .getCurrentPlayer()
                    .addOnCompleteListener(activity, new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(Task<Player> task) {
                            Log.v("onComplete getPlayer");
                        }
                    })
                    .addOnSuccessListener(activity, new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            Log.v("onSuccess getPlayer");
                            callback.onFinished(player);
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.v("onFailure getPlayer");
                            callback.onFinished((Player) null);
                        }
                    });
        } catch (Exception exception) {
            Log.v("onException getPlayer");
            callback.onFinished((Player) null);
        }
    }

    /**
     * Any cached account counts, whatever scopes it holds; this is the only check that the
     * achievement, score and leaderboard calls make.
     */
    public static boolean isSignedIn(Activity activity) {
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(activity);
        return (googleAccount != null);
    }
}
