/*
 * Holds the player's Facebook and Google identity, filled field by field through the setters.
 * sync() posts every field in one JSON object to the "user_sync" API action, whether or not it was
 * ever set. Unset strings go out as empty strings and an unset gender as "". Calling sync again
 * after a setter sends the whole record again, not just the change.
 */
package com.garlavia;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player on this device, as the Facebook and Google logins name them; sync() sends it to the
 * SDK's server.
 */
public class DeviceUser {
    public enum Gender {MALE, FEMALE}

    private String facebookName = "";
    private String facebookID = "";
    private Gender facebookGender = null;
    private String googleName = "";
    private String googleID = "";

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public void setFacebookGender(Gender facebookGender) {
        this.facebookGender = facebookGender;
    }

    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public void sync() {
        try {
            // The gender goes out lowercased, so FEMALE is sent as "female".
            JSONObject data = new JSONObject()
                    .put("facebookName", facebookName)
                    .put("facebookID", facebookID)
                    .put("facebookGender", facebookGender == null ? "" : facebookGender.name().toLowerCase())
                    .put("googleName", googleName)
                    .put("googleID", googleID);
            // The answer is only logged through the callback; a JSONException while building the
            // data skips the sync without any trace.
            new API().request("user_sync", data, new APICallback() {
                public void onFinished(Object... objs) {
                    Log.v("user_sync: " + objs[0]);
                }
            });
        } catch (JSONException e) {
        }
    }
}
