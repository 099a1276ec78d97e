/*
 * Wraps the Appodeal ad SDK in static methods for interstitial, rewarded video and banner ads.
 * init starts the SDK and installs one set of listeners. hasAd checks whether an ad is ready, and
 * showAd displays it. showAd also stores the caller's AdCallback in a shared static field, which
 * the interstitial and rewarded listeners use to report closing and rewards. Each ad revenue event
 * is forwarded as analytics events to Facebook, Firebase and Appodeal itself. Until init has run,
 * every other method does nothing or returns false.
 */
package com.garlavia;

import android.app.Activity;
import android.os.Bundle;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.appodeal.ads.revenue.AdRevenueCallbacks;
import com.appodeal.ads.revenue.RevenueInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppodealController {
    private static final String LOG_TAG_NAME = AppodealController.class
            .getSimpleName();

    private static Activity activity;
    private static boolean isInit = false;
    /**
     * Holds the callback from the latest showAd call that passed the readiness check; the
     * listeners installed in init report to whichever callback is stored here when they fire.
     */
    private static AdCallback adCallback;

    private static int retryTime = 1;

    public static void init(Activity activity) {
        // Only the first call has any effect, because the flag is set before the SDK is touched.
        if (isInit)
            return;

        isInit = true;
        AppodealController.activity = activity;

        Appodeal.setLogLevel(com.appodeal.ads.utils.Log.LogLevel.verbose);
        Log.v("Appodeal init");
        // The app key is looked up by name, as the string resource appodeal_app_key in the app's
        // own package; getIdentifier returns 0 when no such resource exists, and getString then
        // throws. The three ad types are OR'd into one bitmask, and any initialization errors
        // passed to the callback are ignored.
        Appodeal.initialize(activity, activity.getResources().getString(activity.getResources().getIdentifier("appodeal_app_key", "string", activity.getPackageName())), Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.BANNER, new ApdInitializationCallback() {
            @Override
            public void onInitializationFinished(List<ApdInitializationError> errors) {

            }
        });

        // Runs once per paid impression and reports the same amount and currency several times:
        // ads_revenue, app_revenue and AdImpression to Facebook, ca_ad_impression to Firebase and
        // Appodeal, and usually ad_impression to Firebase.
        Appodeal.setAdRevenueCallbacks(new AdRevenueCallbacks() {
            @Override
            public void onAdRevenueReceive(RevenueInfo revenueInfo) {

                Bundle firebase_params_impression = new Bundle();
                firebase_params_impression.putString("ad_platform", revenueInfo.getPlatform());
                firebase_params_impression.putString("source", revenueInfo.getNetworkName());
                firebase_params_impression.putString("ad_format", revenueInfo.getAdTypeString());
                firebase_params_impression.putString("ad_unit_name", revenueInfo.getAdUnitName());
                firebase_params_impression.putString("currency", revenueInfo.getCurrency());
                firebase_params_impression.putDouble("value", revenueInfo.getRevenue());

                // Facebook events carry only the currency and the amount under _valueToSum; both
                // revenue events share this one bundle.
                Bundle facebook_params_purchase = new Bundle();
                facebook_params_purchase.putString("fb_currency", revenueInfo.getCurrency());
                facebook_params_purchase.putDouble("_valueToSum", revenueInfo.getRevenue());
                FacebookController.logEvent("ads_revenue", facebook_params_purchase);
                FacebookController.logEvent("app_revenue", facebook_params_purchase);

                Bundle facebook_params_impression = new Bundle();
                facebook_params_impression.putString("fb_currency", revenueInfo.getCurrency());
                facebook_params_impression.putDouble("_valueToSum", revenueInfo.getRevenue());
                FacebookController.logEvent("AdImpression", facebook_params_impression);

                // The Firebase ad_impression event is skipped only when the network name is
                // exactly Admob (case-sensitive), while ca_ad_impression below goes out for every
                // network.
                if (!"Admob".equals(revenueInfo.getNetworkName()))
                    FirebaseController.logEvent("ad_impression", firebase_params_impression);
                FirebaseController.logEvent("ca_ad_impression", firebase_params_impression);

                // Holds the same six keys and values as the Firebase bundle, but as a map for the
                // Appodeal event API.
                Map<String, Object> eventProperties = new HashMap<>();
                eventProperties.put("ad_platform", revenueInfo.getPlatform());
                eventProperties.put("source", revenueInfo.getNetworkName());
                eventProperties.put("ad_format", revenueInfo.getAdTypeString());
                eventProperties.put("ad_unit_name", revenueInfo.getAdUnitName());
                eventProperties.put("currency", revenueInfo.getCurrency());
                eventProperties.put("value", revenueInfo.getRevenue());

                Appodeal.logEvent("ca_ad_impression", eventProperties);

            }
        });

        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialShown() {

            }

            @Override
            public void onInterstitialShowFailed() {

            }

            @Override
            public void onInterstitialLoaded(boolean isPrecache) {

            }

            @Override
            public void onInterstitialFailedToLoad() {

            }

            // Reads the shared field when the ad closes, so it reports to the callback of the most
            // recent showAd call.
            @Override
            public void onInterstitialClosed() {
                adCallback.onAdClosed();
            }

            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialExpired() {

            }
        });

        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean precache) {
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
            }

            @Override
            public void onRewardedVideoShown() {
            }

            @Override
            public void onRewardedVideoShowFailed() {

            }

            // The SDK's reward amount and name are dropped; the callback only learns that a reward
            // was earned.
            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                adCallback.onRewarded();
            }

            // Calls onAdClosed whether or not the video played to the end, because the finished
            // flag is not checked.
            @Override
            public void onRewardedVideoClosed(boolean finished) {
                adCallback.onAdClosed();
            }

            @Override
            public void onRewardedVideoExpired() {
            }

            @Override
            public void onRewardedVideoClicked() {
            }

        });

    }

    /**
     * Ignored before init, so an ID passed earlier is not kept for later.
     */
    public static void setUserID(String userID) {

        if (!isInit)
            return;
        Appodeal.setUserId(userID);
    }

    /**
     * True only if an ad of the named type is loaded and the SDK allows it for this placement.
     * adType must be non-null because equals is called on it. rewarded_interstitial and any
     * unknown type give false. For example, hasAd("banner", "main") is true only when a banner is
     * loaded and canShow allows placement main.
     */
    public static boolean hasAd(String adType, String placement) {
        if (!isInit)
            return false;

        if (adType.equals("interstitial")) {
            return Appodeal.isLoaded(Appodeal.INTERSTITIAL) && Appodeal.canShow(Appodeal.INTERSTITIAL, placement);
        }
        if (adType.equals("rewarded_video")) {
            return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO) && Appodeal.canShow(Appodeal.REWARDED_VIDEO, placement);
        }
        if (adType.equals("rewarded_interstitial")) {
            return false;
        }
        if (adType.equals("banner")) {
            return Appodeal.isLoaded(Appodeal.BANNER) && Appodeal.canShow(Appodeal.BANNER, placement);
        }
        return false;
    }

    /**
     * Runs the same checks as hasAd first, so true means the SDK was asked to show the ad, not
     * that the user saw it. The callback is stored only after those checks pass, so a call that
     * returns false keeps the earlier callback in place.
     */
    public static boolean showAd(final Activity activity, String adType, String placement, final AdCallback adCallback) {
        Log.v("Admob showAd");
        if (!isInit)
            return false;

        if (!hasAd(adType, placement))
            return false;

        AppodealController.adCallback = adCallback;

        if (adType.equals("interstitial")) {
            Log.v("Admob interstitial show");
            Log.v(LOG_TAG_NAME, "interstitial Show Ad");
            // Shows the ad in the activity passed to this call, not the one init stored.
            Appodeal.show(activity, Appodeal.INTERSTITIAL, placement);
            return true;
        } else if (adType.equals("rewarded_video")) {
            Log.v("Admob rewarded_video show");
            Appodeal.show(activity, Appodeal.REWARDED_VIDEO, placement);
            return true;
        } else if (adType.equals("rewarded_interstitial")) {
            Log.v("Admob rewarded_interstitial show");
            return false;
        } else if (adType.equals("banner")) {
            Log.v("Admob banner show");
            Appodeal.show(activity, Appodeal.BANNER, placement);
            return true;
        }

        return false;
    }
}
