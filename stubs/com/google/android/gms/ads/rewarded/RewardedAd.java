// Stand-in for Google Mobile Ads' RewardedAd (not served here): loads and shows at once through its callbacks and grants a reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        deliver(new RewardedAd(), adUnitId, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) { play(activity, listener); }
}
