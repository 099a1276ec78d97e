// Stand-in for the Facebook SDK's GraphRequest (not served here): answers "me" from the current Profile on the main looper,
// or, with no network, with no object and a response that carries the error.
package com.facebook;

import android.app.ActivityThread;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        Log.v(TAG, "newMeRequest " + (token == null ? null : token.getPermissions()));
        return new GraphRequest(callback);
    }

    public void executeAsync() {
        NetworkInfo network = ActivityThread.currentApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        JSONObject me = network != null && network.isConnected() ? new JSONObject() : null;
        GraphResponse response = new GraphResponse(me == null ? "no network" : null);
        Profile profile = Profile.getCurrentProfile();
        try {
            if (me != null && profile != null) {
                me.put("id", profile.getId()).put("name", profile.getName()).put("gender", profile.getGender());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.v(TAG, "executeAsync me " + me + " " + response);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(me, response);
            }
        });
    }
}
