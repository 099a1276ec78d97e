package com.garlavia;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import apiserver.ApiServer;

/**
 * The game's part in the tests: an Activity that hands its results to FacebookController, and the
 * SDK started on it against the API server stand-in.
 */
public class GameActivity extends Activity {
    static final String SECRET = "test-secret";
    static ApiServer server;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookController.onActivityResult(requestCode, resultCode, data);
    }

    static GameActivity start() throws Exception {
        if (server == null) {
            server = new ApiServer(0, SECRET);
            System.setProperty("garlavia.api.url", server.getUrl());
        }
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        GarlaviaSdk.init(activity, "test-app", SECRET);
        return activity;
    }

    // Waits up to five seconds for a log line of the tag that contains the text.
    static boolean logged(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
