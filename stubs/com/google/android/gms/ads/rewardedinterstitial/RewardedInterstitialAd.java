// Stand-in for Google Mobile Ads' RewardedInterstitialAd (not served here): loads and shows at once through its callbacks and grants a reward.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        deliver(new RewardedInterstitialAd(), adUnitId, callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) { play(activity, listener); }
}
