// Stand-in base for Google Mobile Ads' full-screen ads (not served here): loads and plays at once through callbacks.
package com.google.android.gms.ads;

import android.app.Activity;
import android.util.Log;
import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;

    /**
     * Answers at once, failing only without a unit id; the SDK answers after loading.
     */
    protected static <T extends FullScreenAd> void deliver(T ad, String adUnitId, AdLoadCallback<T> callback) {
        Log.v(ad.getClass().getSimpleName(), "load " + adUnitId);
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id", "com.google.android.gms.ads"));
        } else {
            callback.onAdLoaded(ad);
        }
    }

    /**
     * Fires its hooks at once; the SDK fires them as the ad plays.
     */
    protected void play(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Log.v(getClass().getSimpleName(), "show");
        FullScreenContentCallback cb = contentCallback != null ? contentCallback : new FullScreenContentCallback() {};
        cb.onAdShowedFullScreenContent();
        cb.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(3, "USD", 2000));
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
        cb.onAdDismissedFullScreenContent();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) { paidListener = listener; }

    public OnPaidEventListener getOnPaidEventListener() { return paidListener; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { contentCallback = callback; }

    public FullScreenContentCallback getFullScreenContentCallback() { return contentCallback; }
}
