/*
 * Immutable holder of a Google game player's id, name, avatar URL and auth code.
 */
package com.garlavia;

public class GoogleGameUser {
    public final String id;
    public final String name;
    public final String avatarURL;
    public final String authCode;

    public GoogleGameUser(String id, String name, String avatarURL, String authCode) {
        this.id = id;
        this.name = name;
        this.avatarURL = avatarURL;
        this.authCode = authCode;
    }
}
