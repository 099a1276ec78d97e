// Stand-in for the Appodeal SDK (not served here): initialize loads the given ad types, show plays an ad through the callbacks that were set.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.appodeal.ads.revenue.AdRevenueCallbacks;
import com.appodeal.ads.revenue.RevenueInfo;
import com.appodeal.ads.utils.Log;

import java.util.ArrayList;
import java.util.Map;

public class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;
    public static final int BANNER = 4;
    private static final String TAG = "Appodeal";

    private static int loadedTypes = 0;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static AdRevenueCallbacks adRevenueCallbacks;

    public static void setLogLevel(Log.LogLevel level) {
        android.util.Log.v(TAG, "setLogLevel " + level);
    }

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        android.util.Log.v(TAG, "initialize " + appKey + " " + adTypes);
        loadedTypes |= adTypes;
        callback.onInitializationFinished(new ArrayList<ApdInitializationError>());
    }

    public static void setAdRevenueCallbacks(AdRevenueCallbacks callbacks) {
        adRevenueCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setUserId(String userId) {
        android.util.Log.v(TAG, "setUserId " + userId);
    }

    public static boolean isLoaded(int adType) {
        return (loadedTypes & adType) == adType;
    }

    public static boolean canShow(int adType, String placement) {
        return true;
    }

    public static boolean show(Activity activity, int adType, String placement) {
        android.util.Log.v(TAG, "show " + adType + " " + placement);
        if (!isLoaded(adType)) {
            return false;
        }
        String type = adType == INTERSTITIAL ? "Interstitial" : adType == REWARDED_VIDEO ? "RewardedVideo" : "Banner";
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
        } else if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoShown();
        }
        if (adRevenueCallbacks != null) {
            adRevenueCallbacks.onAdRevenueReceive(new RevenueInfo("Appodeal", "Appodeal", type, placement, "USD", 0.002));
        }
        if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialClosed();
        } else if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
            rewardedVideoCallbacks.onRewardedVideoClosed(true);
        }
        return true;
    }

    public static void logEvent(String event, Map<String, Object> params) {
        android.util.Log.v(TAG, "logEvent " + event + " " + params);
    }
}
