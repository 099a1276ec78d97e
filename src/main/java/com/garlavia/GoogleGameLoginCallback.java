/*
 * Callback handed the GoogleGameUser of a Google game login.
 */
package com.garlavia;

public interface GoogleGameLoginCallback {
    void onFinished(GoogleGameUser user);
}
