package com.garlavia;

import static com.google.android.gms.auth.api.signin.GoogleSignInResult.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameControllerTest {
    private GameActivity activity;
    private final List<GoogleGameUser> users = new ArrayList<>();
    private final GoogleGameLoginCallback loginCallback = new GoogleGameLoginCallback() {
        public void onFinished(GoogleGameUser user) {
            users.add(user);
        }
    };

    @Before
    public void start() throws Exception {
        GameActivity.start();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GoogleGameController.logout(activity);
    }

    private static Intent account(String id) {
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_DISPLAY_NAME, "Eve")
                .putExtra(EXTRA_PHOTO_URL, "http://127.0.0.1/eve.png").putExtra(EXTRA_SERVER_AUTH_CODE, "code-" + id);
    }

    // Logs in through GoogleLoginActivity, whose sign-in answers with the result given.
    private GoogleLoginActivity login(int resultCode, Intent result) {
        GoogleGameController.login(activity, loginCallback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleLoginActivity.class.getName(), started.getComponent().getClassName());
        GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class, started).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(started.getIntExtra("RC_SIGN_IN", 0), signIn.requestCode);
        shadowOf(login).receiveResult(signIn.intent, resultCode, result);
        return login;
    }

    @Test
    public void loginThroughTheLoginActivityGivesTheUserAndSyncsIt() throws Exception {
        GoogleLoginActivity login = login(Activity.RESULT_OK, account("g-1"));
        assertTrue(login.isFinishing());
        GoogleGameUser user = users.get(0);
        assertEquals(List.of("g-1", "Eve", "http://127.0.0.1/eve.png", "code-g-1"), List.of(user.id, user.name, user.avatarURL, user.authCode));
        assertTrue(GameActivity.received("\"googleName\":\"Eve\",\"googleID\":\"g-1\""));
        assertTrue(GoogleGameController.isSignedIn(activity));
    }

    @Test
    public void aFailedLoginWithAMessageWaitsForOkAndOneWithoutReportsAtOnce() {
        GoogleLoginActivity login = login(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS_CODE, 7).putExtra(EXTRA_STATUS_MESSAGE, "No network"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No network", shadowOf(dialog).getMessage());
        assertTrue(users.isEmpty());
        assertFalse(login.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(1, users.size());
        assertNull(users.get(0));

        login = login(Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        assertEquals(2, users.size());
        assertNull(users.get(1));
        assertFalse(GoogleGameController.isSignedIn(activity));
    }

    @Test
    public void aSecondLoginWhileOneIsPendingFailsAtOnceAndTheFirstGoesOn() {
        GoogleGameController.login(activity, loginCallback);
        login(Activity.RESULT_OK, account("g-5"));
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull("no second login activity", shadowOf(activity).getNextStartedActivity());
        assertNull(users.get(0));
        assertEquals("g-5", users.get(1).id);
    }

    @Test
    public void aCachedAccountLogsInWithoutAnyActivity() {
        Auth.GoogleSignInApi.getSignInResultFromIntent(account("g-2"));
        GoogleGameController.login(activity, loginCallback);
        assertEquals("code-g-2", users.get(0).authCode);
        assertNull(shadowOf(activity).getNextStartedActivity());

        GoogleGameController.logout(activity);
        assertFalse(GoogleGameController.isSignedIn(activity));
    }

    @Test
    public void achievementsAndLeaderboardsNeedASignedInPlayer() {
        GoogleGameController.unlockAchievements(activity, "ach-1");
        GoogleGameController.submitScore(activity, "board-1", 10);
        GoogleGameController.showAchievement(activity);
        assertFalse(GameActivity.logged("AchievementsClient", "unlock"));
        assertFalse(GameActivity.logged("LeaderboardsClient", "submitScore"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Auth.GoogleSignInApi.getSignInResultFromIntent(account("g-3"));
        GoogleGameController.unlockAchievements(activity, "ach-1");
        GoogleGameController.submitScore(activity, "board-1", 42.9);
        assertTrue(GameActivity.logged("AchievementsClient", "unlock ach-1"));
        assertTrue(GameActivity.logged("LeaderboardsClient", "submitScore board-1 42"));
        GoogleGameController.showAchievement(activity);
        assertEquals(9003, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        GoogleGameController.showLeaderboard(activity);
        assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void friendsAndPlayerFollowTheSignIn() {
        final List<Object> results = new ArrayList<>();
        GetFriendListCallback friends = new GetFriendListCallback() {
            public void onFinished(List<GoogleGameUser> list) {
                results.add(list);
            }
        };
        Callback player = new Callback() {
            public void onFinished(Object... objs) {
                results.add(objs[0] == null ? null : ((Player) objs[0]).getPlayerId());
            }
        };
        GoogleGameController.getFriendList(activity, friends);
        GoogleGameController.getCurrentPlayer(activity, player);
        Auth.GoogleSignInApi.getSignInResultFromIntent(account("g-4"));
        GoogleGameController.getFriendList(activity, friends);
        GoogleGameController.getCurrentPlayer(activity, player);
        assertEquals(Arrays.asList(null, null, List.of(), "g-4"), results);
    }
}
