/*
 * Runs Google Mobile Ads for the app. It gathers user consent, starts the Mobile Ads SDK once,
 * then preloads interstitial, rewarded and rewarded-interstitial ads for the AdObjects held in
 * AdController.placementAd, and shows them or a bottom banner on request. Calls must start with
 * init, which leads through the consent flow to initializeMobileAdsSdk; its completion runs
 * checkAndStartLoadAllAd, and hasAd and showAd return false until init has run. Each loaded ad
 * lives in its AdObject.adInstance and is loaded again after it closes, fails to show or fails to
 * load. All state is static and shared by every caller.
 */
package com.garlavia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobController
{
	/**
	 * Read when a paid event fires, not when the ad was loaded, so revenue is tagged with whatever
	 * name other code set last. It becomes the ad_unit value sent to AppsFlyer and the suffix of
	 * the per-placement Firebase event.
	 */
	public static String currentPlacementName = "";
	private static final String LOG_TAG_NAME = "AdmobController";
	/**
	 * Activity stored by the first init call; every load, show and banner view in this class uses
	 * it.
	 */
	private static Activity activity;
	/**
	 * One callback shared by all full-screen ads. showAd overwrites it on each call, so close and
	 * reward notices go to the most recent caller.
	 */
	private static AdCallback adCallback;
	/**
	 * Set on the first init call and never cleared, so later init calls return at once, and hasAd
	 * and showAd answer only after init.
	 */
	private static boolean isInit = false;
	/**
	 * UMP consent state, checked both in the consent-form callback and right after the update
	 * request to decide whether ads may be requested.
	 */
	private static ConsentInformation consentInformation;

	/**
	 * Doubles on each failed load, capped at 60, and resets to 1 on any successful load of any
	 * format; one counter is shared by every ad object.
	 */
	private static int retryTime = 1;
	/**
	 * The banner currently attached to the decor view, kept so the next banner call can remove and
	 * destroy it; null until the first banner is shown.
	 */
	private static AdView bannerAdView;

	/**
	 * Guards MobileAds.initialize so it runs once, even though the consent success path, the form
	 * error path and the early canRequestAds check can each ask for it.
	 */
	private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
	/**
	 * Becomes true only when the SDK reports that initialization is complete.
	 * checkAndStartLoadAllAd does nothing before that, so objects already in
	 * AdController.placementAd wait for that first scan.
	 */
	private static final AtomicBoolean isMobileAdsInitialized = new AtomicBoolean(false);

	public static void init(final Activity _activity)
	{
		if (isInit)
		{
			return;
		}

		// Set before any asynchronous work starts, so a second call made while consent is still
		// pending also returns early.
		isInit = true;

		activity = _activity;

		// Consent and privacy flags for the AppLovin, Vungle and MBridge mediation networks are
		// set here to fixed values, before the consent form result is known.
		AppLovinPrivacySettings.setHasUserConsent(true, activity);
		VunglePrivacySettings.setGDPRStatus(true, "1.0.0");
		VunglePrivacySettings.setCCPAStatus(true);
		MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
		sdk.setConsentStatus(activity, 1);
		sdk.setDoNotTrackStatus(false);

		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

		consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		// Asks UMP for fresh consent status. The success lambda shows the form only if UMP says
		// one is required. The error lambda only logs, leaving the SDK start to the
		// previous-session check below.
		consentInformation.requestConsentInfoUpdate(
				activity,
				params,
				() ->
				{
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							activity,
							loadAndShowError ->
							{
								// Consent gathering failed.
								if (loadAndShowError != null)
								{
									// When the form cannot be loaded or shown, the SDK is started
									// anyway.
									Log.v(LOG_TAG_NAME, loadAndShowError.getErrorCode() + ": " + loadAndShowError.getMessage());
									initializeMobileAdsSdk();
								}

								// Consent has been gathered.
								if (consentInformation.canRequestAds())
								{
									initializeMobileAdsSdk();
								}
							});
				},
				requestConsentError ->
				{
					// Consent gathering failed.
					Log.v(LOG_TAG_NAME, requestConsentError.getErrorCode() + ": " + requestConsentError.getMessage());
				});

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInformation.canRequestAds())
		{
			// Runs right after the request is sent, not after it finishes, so a user who consented
			// in an earlier session gets ads without waiting for the network round trip.
			initializeMobileAdsSdk();
		}

		Log.v("Admob init");
	}

	private static void initializeMobileAdsSdk()
	{
		// getAndSet returns the old value, so the first caller sees false and goes on, while every
		// later caller sees true and returns.
		if (isMobileAdsInitializeCalled.getAndSet(true))
		{
			return;
		}

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(activity, new OnInitializationCompleteListener()
		{
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus)
			{
				Log.v("Admob init finish");
				// The flag is set and the scan run while holding the lock on
				// AdController.placementAd, so code that also synchronizes on that map cannot
				// interleave with these two steps.
				synchronized (AdController.placementAd)
				{
					isMobileAdsInitialized.set(true);
					checkAndStartLoadAllAd();
				}
			}
		});
	}

	/**
	 * Starts a load for each AdObject in every placement's type-to-list map whose isStarted is
	 * still false. Repeated calls therefore skip objects that already have a load chain running.
	 */
	public static void checkAndStartLoadAllAd()
	{
		// Before the SDK is ready this returns without touching any isStarted flag, so the
		// completion callback's scan still finds every object.
		if (!isMobileAdsInitialized.get())
		{
			return;
		}

		for (HashMap<AdType, List<AdObject>> adMaps : AdController.placementAd.values())
		{
			for (Map.Entry<AdType, List<AdObject>> entry : adMaps.entrySet())
			{
				final AdType adType = entry.getKey();
				for (final AdObject adObject : entry.getValue())
				{
					// isStarted is set before the load begins and stays true while the object
					// reloads itself, unless the load throws.
					if (!adObject.isStarted)
					{
						adObject.isStarted = true;
						android.util.Log.v(LOG_TAG_NAME, "Start load ad " + adType.toString() + " " + adObject.adUnitId);
						// Types other than these three are marked started but get no load here.
						switch (adType)
						{
							case Interstitial:
								loadInterstitialAd(adObject);
								break;
							case Rewarded:
								loadRewardedAd(adObject);
								break;
							case RewardedInterstitial:
								loadRewardedInterstitialAd(adObject);
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Loads one interstitial into adObject and installs revenue and full-screen callbacks on it.
	 * Those callbacks call this same method again, so the object keeps an ad ready or loading.
	 */
	private static void loadInterstitialAd(final AdObject adObject)
	{
		try
		{
			Log.v("Admob loadad");

			// The load is asynchronous: this method returns at once, and the callbacks below run
			// later.
			InterstitialAd.load(activity, adObject.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
			{
				@Override
				public void onAdLoaded(@NonNull InterstitialAd ad)
				{
					Log.v("Ad was interstitialAd loaded.");

					// Any successful load resets the shared retry counter to 1.
					retryTime = 1;

					adObject.adInstance = ad;

					// Each paid amount is value.getValueMicros() divided by 10^6; for example,
					// 2,500 micros gives 0.0025 in the reported currency.
					ad.setOnPaidEventListener(value ->
					{
						// Only USD values with a known precision go into AdController.addAdRecord;
						// other currencies and unknown-precision values are still sent to the
						// analytics calls below.
						if (value.getCurrencyCode().equals("USD") && value.getPrecisionType() != AdValue.PrecisionType.UNKNOWN)
						{
							AdController.addAdRecord(AdType.Interstitial, value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}

						{
							Bundle params = new Bundle();
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("price", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}
						{
							// The same bundle is logged under both ads_revenue and app_revenue,
							// with the amount under _valueToSum.
							Bundle params = new Bundle();
							params.putString("fb_currency", value.getCurrencyCode());
							params.putDouble("_valueToSum", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("ads_revenue", params);
							FacebookController.logEvent("app_revenue", params);
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", value.getCurrencyCode());
							params.putDouble("_valueToSum", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("AdImpression", params);
						}

						{
							// Currency.getInstance turns the ISO 4217 code string into the
							// Currency object that the AppsFlyer revenue call takes.
							Map<String, String> additionalParameters = new HashMap<>();
							additionalParameters.put("ad_unit", currentPlacementName);
							additionalParameters.put("ad_type", "Interstitial");
							AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(value.getCurrencyCode()), value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0), additionalParameters);
							// Only the interstitial path also logs a ca_ad_impression event
							// through AppsFlyerLib; the two rewarded formats log revenue only.
							AppsFlyerLib.getInstance().logEvent(activity, "ca_ad_impression", new HashMap<>());
						}
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Interstitial");
							params.putString("ad_unit_name", currentPlacementName);
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("value", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression", params);
						}
						// Sends a second Firebase event named after the placement; for example,
						// placement "shop" gives ca_ad_impression_shop. It is skipped when the
						// name is null, while the generic event above is sent either way.
						if (currentPlacementName != null)
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Interstitial");
							params.putString("ad_unit_name", currentPlacementName);
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("value", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression_" + currentPlacementName, params);
						}
					});

					// Dismissal and show failure end the same way: the spent instance is cleared,
					// the shared adCallback gets onAdClosed, and a fresh load starts for this
					// AdObject.
					ad.setFullScreenContentCallback(new FullScreenContentCallback()
					{
						@Override
						public void onAdClicked()
						{
							// Called when a click is recorded for an ad.
							Log.v(LOG_TAG_NAME, "Ad was clicked.");
						}

						@Override
						public void onAdDismissedFullScreenContent()
						{
							// Called when ad is dismissed.
							// Set the ad reference to null so you don't show the ad a second time.
							Log.v(LOG_TAG_NAME, "Ad dismissed fullscreen content.");
							// Cleared before the callback and the reload, so adInstance stays null
							// until the new ad arrives.
							adObject.adInstance = null;
							if (adCallback != null)
							{
								adCallback.onAdClosed();
							}
							loadInterstitialAd(adObject);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError)
						{
							// Called when ad fails to show.
							Log.v(LOG_TAG_NAME, "Ad failed to show fullscreen content.");
							// A show failure is handled like a close, so the caller still gets
							// onAdClosed.
							adObject.adInstance = null;
							if (adCallback != null)
							{
								adCallback.onAdClosed();
							}
							loadInterstitialAd(adObject);
						}

						@Override
						public void onAdImpression()
						{
							// Called when an impression is recorded for an ad.
							Log.v(LOG_TAG_NAME, "Ad recorded an impression.");
						}

						@Override
						public void onAdShowedFullScreenContent()
						{
							// Called when ad is shown.
							Log.v(LOG_TAG_NAME, "Ad showed fullscreen content.");
						}
					});
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError adError)
				{
					// Handle the error
					Log.v(LOG_TAG_NAME, adError.toString());
					adObject.adInstance = null;
					// A failed load is retried on the main thread after a fixed 60000 ms, that is
					// 60 seconds, whatever retryTime holds.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							loadInterstitialAd(adObject);
						}
					}, 60000L);
					// Over repeated failures retryTime runs 1, 2, 4, 8, 16, 32; then min(64, 60)
					// gives 60 and it stays there.
					retryTime = Math.min(retryTime * 2, 60);
				}
			});
		}
		catch (Exception e)
		{
			// A load that throws is started again by the next checkAndStartLoadAllAd scan.
			Log.v(LOG_TAG_NAME, e.toString());
			adObject.isStarted = false;
		}
	}

	/**
	 * Same cycle as loadInterstitialAd, for a RewardedAd: store the ad, report its revenue, and
	 * reload after a close, a show failure or a load failure. The reward itself comes through the
	 * listener that showAd passes.
	 */
	private static void loadRewardedAd(final AdObject adObject)
	{
		try
		{
			Log.v("Admob loadad");

			RewardedAd.load(activity, adObject.adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback()
			{
				@Override
				public void onAdLoaded(@NonNull RewardedAd ad)
				{
					Log.v("Ad was loaded.");

					retryTime = 1;

					adObject.adInstance = ad;

					ad.setOnPaidEventListener(value ->
					{
						if (value.getCurrencyCode().equals("USD") && value.getPrecisionType() != AdValue.PrecisionType.UNKNOWN)
						{
							AdController.addAdRecord(AdType.Rewarded, value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}

						{
							Bundle params = new Bundle();
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("price", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", value.getCurrencyCode());
							params.putDouble("_valueToSum", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("ads_revenue", params);
							FacebookController.logEvent("app_revenue", params);
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", value.getCurrencyCode());
							params.putDouble("_valueToSum", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("AdImpression", params);
						}

						{
							Map<String, String> additionalParameters = new HashMap<>();
							additionalParameters.put("ad_unit", currentPlacementName);
							additionalParameters.put("ad_type", "Rewarded");
							AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(value.getCurrencyCode()), value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0), additionalParameters);
						}
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Rewarded");
							params.putString("ad_unit_name", currentPlacementName);
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("value", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression", params);
						}
						if (currentPlacementName != null)
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Rewarded");
							params.putString("ad_unit_name", currentPlacementName);
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("value", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression_" + currentPlacementName, params);
						}
					});

					ad.setFullScreenContentCallback(new FullScreenContentCallback()
					{
						@Override
						public void onAdClicked()
						{
							// Called when a click is recorded for an ad.
							Log.v(LOG_TAG_NAME, "Ad was clicked.");
						}

						@Override
						public void onAdDismissedFullScreenContent()
						{
							// Called when ad is dismissed.
							// Set the ad reference to null so you don't show the ad a second time.
							Log.v(LOG_TAG_NAME, "Ad dismissed fullscreen content.");
							adObject.adInstance = null;
							if (adCallback != null)
							{
								adCallback.onAdClosed();
							}
							// Starts the next rewarded load for this same AdObject once the shown
							// ad is gone.
							loadRewardedAd(adObject);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError)
						{
							// Called when ad fails to show.
							Log.v(LOG_TAG_NAME, "Ad failed to show fullscreen content.");
							adObject.adInstance = null;
							if (adCallback != null)
							{
								adCallback.onAdClosed();
							}
							loadRewardedAd(adObject);
						}

						@Override
						public void onAdImpression()
						{
							// Called when an impression is recorded for an ad.
							Log.v(LOG_TAG_NAME, "Ad recorded an impression.");
						}

						@Override
						public void onAdShowedFullScreenContent()
						{
							// Called when ad is shown.
							Log.v(LOG_TAG_NAME, "Ad showed fullscreen content.");
						}
					});
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError adError)
				{
					// Handle the error
					Log.v(LOG_TAG_NAME, adError.toString());
					adObject.adInstance = null;
					// Same fixed 60-second retry on the main thread as the interstitial path.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							loadRewardedAd(adObject);
						}
					}, 60000L);
					retryTime = Math.min(retryTime * 2, 60);
				}
			});
		}
		catch (Exception e)
		{
			// A load that throws is started again by the next checkAndStartLoadAllAd scan.
			Log.v(LOG_TAG_NAME, e.toString());
			adObject.isStarted = false;
		}
	}

	/**
	 * Rewarded-interstitial version of the same load, report and reload cycle. Its records use
	 * AdType.RewardedInterstitial and the analytics label "Rewarded Interstitial", with a space.
	 */
	private static void loadRewardedInterstitialAd(final AdObject adObject)
	{
		try
		{
			Log.v("Admob loadRewardedInterstitialAd");

			RewardedInterstitialAd.load(activity, adObject.adUnitId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback()
			{
				@Override
				public void onAdLoaded(@NonNull RewardedInterstitialAd ad)
				{
					Log.v("Ad rewarded interstitial was loaded.");

					retryTime = 1;

					adObject.adInstance = ad;

					ad.setOnPaidEventListener(value ->
					{
						if (value.getCurrencyCode().equals("USD") && value.getPrecisionType() != AdValue.PrecisionType.UNKNOWN)
						{
							AdController.addAdRecord(AdType.RewardedInterstitial, value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}

						{
							Bundle params = new Bundle();
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("price", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", value.getCurrencyCode());
							params.putDouble("_valueToSum", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("ads_revenue", params);
							FacebookController.logEvent("app_revenue", params);
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", value.getCurrencyCode());
							params.putDouble("_valueToSum", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("AdImpression", params);
						}

						{
							Map<String, String> additionalParameters = new HashMap<>();
							additionalParameters.put("ad_unit", currentPlacementName);
							additionalParameters.put("ad_type", "Rewarded Interstitial");
							AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(value.getCurrencyCode()), value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0), additionalParameters);
						}
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Rewarded Interstitial");
							params.putString("ad_unit_name", currentPlacementName);
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("value", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression", params);
						}
						if (currentPlacementName != null)
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Rewarded Interstitial");
							params.putString("ad_unit_name", currentPlacementName);
							params.putString("currency", value.getCurrencyCode());
							params.putDouble("value", value.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression_" + currentPlacementName, params);
						}
					});

					ad.setFullScreenContentCallback(new FullScreenContentCallback()
					{
						@Override
						public void onAdClicked()
						{
							// Called when a click is recorded for an ad.
							Log.v(LOG_TAG_NAME, "Ad was clicked.");
						}

						@Override
						public void onAdDismissedFullScreenContent()
						{
							// Called when ad is dismissed.
							// Set the ad reference to null so you don't show the ad a second time.
							Log.v(LOG_TAG_NAME, "Ad dismissed fullscreen content.");
							adObject.adInstance = null;
							if (adCallback != null)
							{
								adCallback.onAdClosed();
							}
							// Starts the next rewarded-interstitial load for this same AdObject
							// once the shown ad is gone.
							loadRewardedInterstitialAd(adObject);
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError)
						{
							// Called when ad fails to show.
							Log.v(LOG_TAG_NAME, "Ad failed to show fullscreen content.");
							adObject.adInstance = null;
							if (adCallback != null)
							{
								adCallback.onAdClosed();
							}
							loadRewardedInterstitialAd(adObject);
						}

						@Override
						public void onAdImpression()
						{
							// Called when an impression is recorded for an ad.
							Log.v(LOG_TAG_NAME, "Ad recorded an impression.");
						}

						@Override
						public void onAdShowedFullScreenContent()
						{
							// Called when ad is shown.
							Log.v(LOG_TAG_NAME, "Ad showed fullscreen content.");
						}
					});
				}

				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError adError)
				{
					// Handle the error
					Log.v(LOG_TAG_NAME, adError.toString());
					adObject.adInstance = null;
					// Same fixed 60-second retry on the main thread as the other formats.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							loadRewardedInterstitialAd(adObject);
						}
					}, 60000L);
					retryTime = Math.min(retryTime * 2, 60);
				}
			});
		}
		catch (Exception e)
		{
			// A load that throws is started again by the next checkAndStartLoadAllAd scan.
			Log.v(LOG_TAG_NAME, e.toString());
			adObject.isStarted = false;
		}
	}

	/**
	 * Reports whether a full-screen ad can be shown by asking AdController.getPlaceAdObject for
	 * the matching type and unit and testing the result for non-null. Returns false before init
	 * and for unknown format strings.
	 */
	public static boolean hasAd(String adFormat, String adUnit)
	{
		if (!isInit)
		{
			return false;
		}

		// Format strings are matched exactly and are case-sensitive; for example, "Interstitial"
		// falls through to false.
		if (adFormat.equals("interstitial"))
		{
			return AdController.getPlaceAdObject(AdType.Interstitial, adUnit) != null;
		}
		else if (adFormat.equals("rewarded_video"))
		{
			return AdController.getPlaceAdObject(AdType.Rewarded, adUnit) != null;
		}
		else if (adFormat.equals("rewarded_interstitial"))
		{
			return AdController.getPlaceAdObject(AdType.RewardedInterstitial, adUnit) != null;
		}
		else if (adFormat.equals("banner"))
		{
			// Banners always report as available, so once init has run a "banner" request always
			// passes the hasAd check in showAd.
			return true; /**always true */
		}

		return false;
	}

	/**
	 * Returns false, leaving adCallback unchanged, when init has not run or hasAd fails. Otherwise
	 * it shows the requested format and returns true.
	 */
	public static boolean showAd(final Context context, String adFormat, String adUnit, final AdCallback callback)
	{
		Log.v("Admob showAd");

		if (!isInit)
		{
			return false;
		}

		if (!hasAd(adFormat, adUnit))
		{
			return false;
		}

		// The callback is replaced only after both checks pass, so a refused call leaves the
		// previous caller's callback in place.
		adCallback = callback;

		// The adInstance of the object from getPlaceAdObject is cast to the format's ad class and
		// shown on the stored activity.
		if (adFormat.equals("interstitial"))
		{
			Log.v("Admob interstitial show");

			Log.v(LOG_TAG_NAME, "interstitial Show Ad");
			((InterstitialAd)AdController.getPlaceAdObject(AdType.Interstitial, adUnit).adInstance).show(activity);
		}
		else if (adFormat.equals("rewarded_video"))
		{
			Log.v("Admob rewarded_video show");

			// The earned-reward listener forwards to adCallback.onRewarded, while the close notice
			// comes from the full-screen callback set at load time, so a caller gets both
			// onRewarded and onAdClosed.
			Log.v(LOG_TAG_NAME, "rewardedAd Show Ad");
			((RewardedAd)AdController.getPlaceAdObject(AdType.Rewarded, adUnit).adInstance).show(activity, new OnUserEarnedRewardListener()
			{
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem)
				{
					// Handle the reward.
					Log.v(LOG_TAG_NAME, "User earned reward.");
					if (adCallback != null)
					{
						adCallback.onRewarded();
					}
				}
			});
		}
		else if (adFormat.equals("rewarded_interstitial"))
		{
			// Shown the same way as the rewarded video, with the reward forwarded to
			// adCallback.onRewarded.
			Log.v("Admob rewarded_interstitial show");

			Log.v(LOG_TAG_NAME, "rewarded_interstitial Show Ad");
			((RewardedInterstitialAd)AdController.getPlaceAdObject(AdType.RewardedInterstitial, adUnit).adInstance).show(activity, new OnUserEarnedRewardListener()
			{
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem)
				{
					// Handle the reward.
					Log.v(LOG_TAG_NAME, "User earned reward.");
					if (adCallback != null)
					{
						adCallback.onRewarded();
					}
				}
			});
		}
		else if (adFormat.equals("banner"))
		{
			try
			{
				// The banner unit id comes from a string resource named admob_banner_unit_id,
				// looked up by name at run time. If it is absent, getIdentifier returns 0,
				// getString throws, and the catch below logs it.
				@SuppressLint("DiscouragedApi") String adUnitId = activity.getResources().getString(activity.getResources().getIdentifier("admob_banner_unit_id", "string", activity.getPackageName()));

				// Create a new ad view.
				AdView bannerView = new AdView(activity);
				// AdSize.BANNER is the fixed 320x50 dp standard banner size.
				bannerView.setAdSize(AdSize.BANNER);
				bannerView.setAdUnitId(adUnitId);
				// Every "banner" call creates another AdView, which replaces the one shown before.
				bannerView.loadAd(new AdRequest.Builder().build());

				// Get root view from top of hierarchy
				ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();

				// Create the layout parameters for the bannerLayout
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				// Pinned to the bottom centre of the decor view, so it sits over the activity's
				// content rather than taking space in its layout.
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

				// A banner shown before is taken down and destroyed, so only one stays attached.
				if (bannerAdView != null)
				{
					rootView.removeView(bannerAdView);
					bannerAdView.destroy();
				}
				// Kept so the next banner call can find and remove this view.
				bannerAdView = bannerView;

				// Add the ad view to the view containing all containing UI
				rootView.addView(bannerView, layoutParams);

				// Banner paid events go to Facebook, AppsFlyer and the generic Firebase event
				// only. They skip AdController.addAdRecord and the per-placement event, and they
				// use the resource unit id in place of currentPlacementName.
				bannerView.setOnPaidEventListener(new OnPaidEventListener()
				{
					@Override
					public void onPaidEvent(AdValue adValue)
					{
						{
							Bundle params = new Bundle();
							params.putString("currency", adValue.getCurrencyCode());
							params.putDouble("price", adValue.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", adValue.getCurrencyCode());
							params.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("ads_revenue", params);
							FacebookController.logEvent("app_revenue", params);
						}
						{
							Bundle params = new Bundle();
							params.putString("fb_currency", adValue.getCurrencyCode());
							params.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FacebookController.logEvent("AdImpression", params);
						}

						{
							Map<String, String> additionalParameters = new HashMap<>();
							additionalParameters.put("ad_unit", adUnitId);
							additionalParameters.put("ad_type", "Banner");
							AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), adValue.getValueMicros() * 1.0 / Math.pow(10.0, 6.0), additionalParameters);
						}
						{
							Bundle params = new Bundle();
							params.putString("ad_platform", "Admob");
							params.putString("source", "Admob");
							params.putString("ad_format", "Banner");
							params.putString("ad_unit_name", adUnitId);
							params.putString("currency", adValue.getCurrencyCode());
							params.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10.0, 6.0));
							FirebaseController.logEvent("ca_ad_impression", params);
						}
					}
				});
			}
			catch (Exception e)
			{
				// Only the message is logged; the method goes on and returns true.
				Log.v(e.getLocalizedMessage());
			}
		}

		// Reached for every format that passed hasAd, so true means a show was attempted, not that
		// an ad appeared.
		return true;
	}
}
