/*
 * Callback handed a list of GoogleGameUser friends.
 */
package com.garlavia;

import java.util.List;

public interface GetFriendListCallback {
    void onFinished(List<GoogleGameUser> friends);
}
