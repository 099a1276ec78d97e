// Stand-in for Google Play Games' LeaderboardsClient (not served here): logs submitted scores.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    LeaderboardsClient() {}

    /**
     * Only logs; the real client sends scores to Play Games.
     */
    public void submitScore(String leaderboardId, long score) {
        Log.v("LeaderboardsClient", "submitScore " + leaderboardId + " " + score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Log.v("LeaderboardsClient", "getAllLeaderboardsIntent");
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }
}
