// Stand-in for Google Sign-In's GoogleSignInAccount (not served here): a plain account record.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id, displayName, photoUrl, serverAuthCode;

    public GoogleSignInAccount(String id, String displayName, String photoUrl, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }

    /**
     * Returns a String here; the real getPhotoUrl returns a Uri.
     */
    public String getPhotoUrl() { return photoUrl; }

    public String getServerAuthCode() { return serverAuthCode; }
}
