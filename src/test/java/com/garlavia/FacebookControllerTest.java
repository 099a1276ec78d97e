/*
 * Robolectric tests of FacebookController. Read and publish logins are driven by answering the
 * login activity's result, and the profile request then fills DeviceUser and syncs it. They also
 * cover the at-once answer when the current token already holds the permissions, and the event,
 * purchase, invite and share calls. Each test clears the current access token and profile, so no
 * login carries over between tests.
 */
package com.garlavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookControllerTest {
    private GameActivity activity;
    private final List<Object> results = new ArrayList<>();
    private final Callback callback = GameActivity.recorder(results);

    @Before
    public void start() throws Exception {
        GameActivity.start();
        // This test's own Activity: Robolectric keeps the Activities' started intents per test.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    // The login activity that the SDK started answers with the result code and extras given.
    private String[] answerLogin(int resultCode, String... extras) {
        // Fails with a NullPointerException if no login activity was started.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        // Extras come in key, value pairs; an odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            result.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(activity).receiveResult(started, resultCode, result);
        // Returns the permissions that the login asked for, read from the started intent.
        return started.getStringArrayExtra(LoginManager.EXTRA_PERMISSIONS);
    }

    @Test
    public void readLoginFillsTheDeviceUserFromMeAndSyncsIt() throws Exception {
        FacebookController.loginWithReadPermissions(activity, callback);
        String[] asked = answerLogin(Activity.RESULT_OK, "id", "fb-1", "name", "Bo", "gender", "male");
        assertArrayEquals(new String[]{"public_profile", "email"}, asked);
        // The login reports true at once; idling the main looper lets the profile answer fill
        // DeviceUser and sync it.
        assertEquals(List.of(true), results);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameActivity.received("\"facebookName\":\"Bo\",\"facebookID\":\"fb-1\",\"facebookGender\":\"male\""));
    }

    @Test
    public void aMeRequestThatFailsLeavesTheLoginAsItWas() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FacebookController.loginWithReadPermissions(activity, callback);
        answerLogin(Activity.RESULT_OK, "id", "fb-5", "name", "Ed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
        // Offline, the "me" request gets a null response, yet the login still reported true and
        // nothing more is called back.
        assertTrue(GameActivity.logged("GraphRequest", "executeAsync me null"));
    }

    @Test
    public void onlyMaleOrFemaleChangeTheGender() throws Exception {
        GarlaviaSdk.deviceUser.setFacebookGender(DeviceUser.Gender.FEMALE);
        FacebookController.loginWithReadPermissions(activity, callback);
        // A gender other than male or female keeps the earlier female value.
        answerLogin(Activity.RESULT_OK, "id", "fb-2", "name", "Cy", "gender", "custom");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameActivity.received("\"facebookName\":\"Cy\",\"facebookID\":\"fb-2\",\"facebookGender\":\"female\""));
    }

    @Test
    public void aCancelledOrFailedLoginGivesFalse() {
        FacebookController.loginWithReadPermissions(activity, callback);
        answerLogin(Activity.RESULT_CANCELED);
        FacebookController.loginWithReadPermissions(activity, callback);
        answerLogin(Activity.RESULT_OK, "error", "network");
        // Both a cancel and an "error" extra report false.
        assertEquals(List.of(false, false), results);
    }

    @Test
    public void aLoginThatHasTheReadPermissionsAnswersAtOnce() {
        // A token holding both read permissions, plus a current profile, lets the login answer
        // true without starting any activity.
        AccessToken.setCurrentAccessToken(new AccessToken(List.of("public_profile", "email")));
        Profile.setCurrentProfile(new Profile("fb-3", "Di", "female"));
        FacebookController.loginWithReadPermissions(activity, callback);
        assertEquals(List.of(true), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void publishLoginAsksForReadPermissionsFirst() {
        FacebookController.loginWithPublishPermissions(activity, callback);
        // A publish login runs two activities, read permissions first and then publish_actions,
        // and reports true once.
        assertArrayEquals(new String[]{"public_profile", "email"}, answerLogin(Activity.RESULT_OK, "id", "fb-4"));
        assertArrayEquals(new String[]{"publish_actions"}, answerLogin(Activity.RESULT_OK, "id", "fb-4"));
        assertEquals(List.of(true), results);

        // Without a token, a cancelled read login reports false and the publish step never starts.
        AccessToken.setCurrentAccessToken(null);
        FacebookController.loginWithPublishPermissions(activity, callback);
        answerLogin(Activity.RESULT_CANCELED);
        assertEquals(List.of(true, false), results);
        assertNull("no publish login after a failed read", shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void eventsReachTheLoggerWhileInviteAndShareReportFalse() {
        Bundle params = new Bundle();
        params.putString("level", "3");
        FacebookController.logEvent("level_up", params);
        FacebookController.logPurchase(0.99, Currency.getInstance("USD"));
        assertTrue(GameActivity.logged("AppEventsLogger", "logEvent level_up Bundle[{level=3}]"));
        assertTrue(GameActivity.logged("AppEventsLogger", "logPurchase 0.99 USD"));
        FacebookController.invite(activity, "title", "message", callback);
        FacebookController.share(activity, "url", "title", "text", "image", callback);
        // Invite and share both report false.
        assertEquals(List.of(false, false), results);
    }
}
