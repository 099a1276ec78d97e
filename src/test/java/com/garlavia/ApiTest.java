/*
 * Robolectric tests of API against the server named by the garlavia.api.url system property. They
 * cover the blocking echo request and the callback form with its thread, the answers for a bad
 * hash and for an unreachable server, and the payload that DeviceUser.sync sends.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    @Before
    public void start() throws Exception {
        GameActivity.start();
    }

    @Test
    public void requestReturnsTheCheckedAnswer() throws Exception {
        // The blocking form returns the checked answer, with the echoed data under "data".
        JSONObject answer = new API().request("echo", new JSONObject().put("level", 3));
        assertTrue(answer.getBoolean("result"));
        assertEquals("ok", answer.getString("resultCode"));
        assertEquals(3, answer.getJSONObject("data").getInt("level"));
    }

    @Test
    public void requestWithCallbackHandsTheAnswerOnOffTheMainThread() throws Exception {
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        new API().request("echo", new JSONObject().put("level", 4), new APICallback() {
            public void onFinished(Object... objs) {
                answers.add(new Object[]{objs[0], Looper.myLooper()});
            }
        });
        // Waits up to five seconds; if no answer arrives, poll returns null and the next line
        // fails with a NullPointerException.
        Object[] answer = answers.poll(5, TimeUnit.SECONDS);
        assertEquals(4, ((JSONObject) answer[0]).getJSONObject("data").getInt("level"));
        // The callback runs off the main looper.
        assertNotSame(Looper.getMainLooper(), answer[1]);
    }

    @Test
    public void anAnswerWhoseHashIsWrongGivesRequest2() throws Exception {
        // A well-formed answer whose hash does not match becomes result false with resultCode
        // request_2.
        JSONObject answer = API.apiPostProcess("{\"result\":\"true\",\"resultCode\":\"ok\",\"data\":\"{}\",\"hash\":\"0123456789abcdef\"}");
        assertFalse(answer.getBoolean("result"));
        assertEquals("request_2", answer.getString("resultCode"));
    }

    @Test
    public void noServerGivesRequest1() throws Exception {
        // Port 1 on localhost refuses the connection, giving request_1; the finally block restores
        // the shared URL so later tests reach the server again.
        System.setProperty("garlavia.api.url", "http://127.0.0.1:1/");
        try {
            JSONObject answer = new API().request("echo", new JSONObject());
            assertFalse(answer.getBoolean("result"));
            assertEquals("request_1", answer.getString("resultCode"));
        } finally {
            System.setProperty("garlavia.api.url", GameActivity.server.getUrl());
        }
    }

    @Test
    public void deviceUserSyncSendsTheUserFields() throws Exception {
        GarlaviaSdk.deviceUser.setGoogleName("Ann");
        GarlaviaSdk.deviceUser.setGoogleID("g-1");
        GarlaviaSdk.deviceUser.setFacebookGender(DeviceUser.Gender.FEMALE);
        GarlaviaSdk.deviceUser.sync();
        assertTrue(GameActivity.received("user_sync"));
        assertTrue(GameActivity.received("\"googleName\":\"Ann\",\"googleID\":\"g-1\""));
        // The gender is sent lowercased, as DeviceUser.sync writes it.
        assertTrue(GameActivity.received("\"facebookGender\":\"female\""));
    }
}
