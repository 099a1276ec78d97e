// Stand-in for the Facebook SDK's GraphRequest (not served here): answers "me" from the current Profile on the main looper.
package com.facebook;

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
        JSONObject me = new JSONObject();
        Profile profile = Profile.getCurrentProfile();
        try {
            if (profile != null) {
                me.put("id", profile.getId()).put("name", profile.getName()).put("gender", profile.getGender());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.v(TAG, "executeAsync me " + me);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
