// Stand-in for Google Mobile Ads' InterstitialAd (not served here): loads and shows at once through its callbacks.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(new InterstitialAd(), adUnitId, callback);
    }

    public void show(Activity activity) { play(activity, null); }
}
