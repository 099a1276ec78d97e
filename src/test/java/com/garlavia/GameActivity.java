package com.garlavia;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import apiserver.ApiServer;

/**
 * The game's part in the tests: an Activity that hands its results to FacebookController, and the
 * SDK started on it against the API server stand-in. Each test class runs in a JVM of its own, one
 * game session, so the SDK is started once per class.
 */
public class GameActivity extends Activity {
    static final String SECRET = "test-secret";
    static ApiServer server;
    static GameActivity session;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookController.onActivityResult(requestCode, resultCode, data);
    }

    static GameActivity start() throws Exception {
        if (session == null) {
            server = new ApiServer(0, SECRET);
            System.setProperty("garlavia.api.url", server.getUrl());
            session = Robolectric.buildActivity(GameActivity.class).setup().get();
            Settings.Secure.putString(session.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
            GarlaviaSdk.init(session, "test-app", SECRET);
        }
        return session;
    }

    // A Callback that records each call's first result, or "closed" for a call with none.
    static Callback recorder(final List<Object> results) {
        return new Callback() {
            public void onFinished(Object... objs) {
                results.add(objs.length == 0 ? "closed" : objs[0]);
            }
        };
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    // Waits up to five seconds for a request of the API server whose "action data" contains the text.
    static boolean received(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String request : new ArrayList<>(server.received)) {
                if (request.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
