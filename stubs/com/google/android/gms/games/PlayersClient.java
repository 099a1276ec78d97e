// Stand-in for Google Play Games' PlayersClient (not served here): answers from the signed-in account.
package com.google.android.gms.games;

import android.util.Log;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) { this.account = account; }

    /**
     * Copies the account into a Player; the real client queries Play Games.
     */
    public Task<Player> getCurrentPlayer() {
        Log.v("PlayersClient", "getCurrentPlayer " + (account == null ? null : account.getId()));
        if (account == null) return Tasks.forException(new IllegalStateException("not signed in"));
        return Tasks.forResult(new Player(account.getId(), account.getDisplayName(), account.getPhotoUrl()));
    }
}
