// Stand-in for Google Play Games' AchievementsClient (not served here): logs unlocks.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    AchievementsClient() {}

    /**
     * Only logs; Play Games would record the unlock.
     */
    public void unlock(String id) { Log.v("AchievementsClient", "unlock " + id); }

    public Task<Intent> getAchievementsIntent() {
        Log.v("AchievementsClient", "getAchievementsIntent");
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
