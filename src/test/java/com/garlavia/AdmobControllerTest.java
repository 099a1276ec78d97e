/*
 * Robolectric tests of AdmobController: privacy and consent setup at init, loading each
 * placement's units, and showing interstitial, rewarded and banner ads. They also cover reporting
 * revenue from paid events and retrying a failed load. Before each test, four units are added,
 * three under "default" and one with an empty unit id under "broken", and then init runs. The SDK
 * calls made are read back from ShadowLog by tag and message.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The first test sees the one init of this session; the others do not depend on their order.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AdmobControllerTest {
    private GameActivity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Records closes and rewards in the order they arrive; clicks are ignored.
     */
    private final AdCallback adCallback = new AdCallback() {
        public void onAdClosed() {
            events.add("closed");
        }

        public void onAdClicked() {
        }

        public void onRewarded() {
            events.add("rewarded");
        }
    };

    @Before
    public void start() throws Exception {
        activity = GameActivity.start();
        AdController.addPlacementAd(AdType.Interstitial, "default", "int-1", 0);
        AdController.addPlacementAd(AdType.Rewarded, "default", "rew-1", 0);
        AdController.addPlacementAd(AdType.RewardedInterstitial, "default", "ri-1", 0);
        // An empty unit id whose load gives no ad, used for the failure and retry checks.
        AdController.addPlacementAd(AdType.Interstitial, "broken", "", 0);
        AdmobController.init(activity);
    }

    /**
     * The first AdObject of a format in a placement; fails with a NullPointerException if that
     * placement was never added.
     */
    private static AdObject adObject(AdType adType, String placement) {
        return AdController.placementAd.get(placement).get(adType).get(0);
    }

    /**
     * Counts entries whose message equals msg exactly, so "load " matches only loads of an empty
     * unit id.
     */
    private static long count(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
    }

    @Test
    public void a_initSetsPrivacyFlagsAsksConsentAndLoadsEveryPlacementOnce() {
        assertTrue(GameActivity.logged("AppLovinPrivacySettings", "setHasUserConsent true"));
        assertTrue(GameActivity.logged("VunglePrivacySettings", "setGDPRStatus true 1.0.0"));
        assertTrue(GameActivity.logged("VunglePrivacySettings", "setCCPAStatus true"));
        assertTrue(GameActivity.logged("MBridgeSDK", "setConsentStatus 1"));
        assertTrue(GameActivity.logged("MBridgeSDK", "setDoNotTrackStatus false"));
        assertTrue(GameActivity.logged("ConsentInformation", "requestConsentInfoUpdate"));
        // A single MobileAds entry: the ads SDK is initialised once.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
        for (AdType adType : AdType.values()) {
            assertNotNull(adType.toString(), adObject(adType, "default").adInstance);
        }
        assertEquals(1, count("InterstitialAd", "load int-1"));
        // The broken unit counts as started even though its load left no ad instance.
        assertTrue(adObject(AdType.Interstitial, "broken").isStarted);
        assertNull(adObject(AdType.Interstitial, "broken").adInstance);
    }

    @Test
    public void placementAddedLaterIsLoadedByTheNextCheck() {
        AdController.addPlacementAd(AdType.Rewarded, "shop", "rew-2", 0);
        // Adding a placement does not load it; the next checkAndStartLoadAllAd does, and it leaves
        // the already loaded int-1 alone.
        assertNull(adObject(AdType.Rewarded, "shop").adInstance);
        AdmobController.checkAndStartLoadAllAd();
        assertNotNull(adObject(AdType.Rewarded, "shop").adInstance);
        assertEquals(0, count("InterstitialAd", "load int-1"));
    }

    @Test
    public void interstitialClosesThenClearsAndLoadsAgain() {
        Object shown = adObject(AdType.Interstitial, "default").adInstance;
        assertTrue(AdmobController.hasAd("interstitial", "default"));
        assertTrue(AdmobController.showAd(activity, "interstitial", "default", adCallback));
        assertEquals(List.of("closed"), events);
        assertEquals(1, count("InterstitialAd", "show"));
        assertEquals(1, count("InterstitialAd", "load int-1"));
        // After the close, the shown ad is dropped and a new one is loaded, so the placement holds
        // a different instance.
        assertNotSame(shown, adObject(AdType.Interstitial, "default").adInstance);
    }

    @Test
    public void rewardedAdsRewardThenClose() {
        for (String format : new String[]{"rewarded_video", "rewarded_interstitial"}) {
            events.clear();
            assertTrue(format, AdmobController.showAd(activity, format, "default", adCallback));
            // Both rewarded formats report the reward before the close.
            assertEquals(format, List.of("rewarded", "closed"), events);
        }
        assertEquals(1, count("RewardedAd", "load rew-1"));
        assertEquals(1, count("RewardedInterstitialAd", "load ri-1"));
    }

    @Test
    public void bannerIsAddedAtTheBottomOfTheDecorView() {
        assertTrue(AdmobController.showAd(activity, "banner", "", null));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner is expected as the decor view's last child, anchored bottom-centre, with its
        // unit id from the admob_banner_unit_id resource.
        AdView banner = (AdView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(activity.getString(R.string.admob_banner_unit_id), banner.getAdUnitId());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void paidEventsRecordOnlyPreciseUsdButAreAllReported() {
        List<AdRecord> records = AdController.adTypeShowLogs.get(AdType.Interstitial);
        records.clear();
        // Revenue events carry this placement name as a suffix, as in ca_ad_impression_level_end.
        AdmobController.currentPlacementName = "level_end";
        AdmobController.showAd(activity, "interstitial", "default", adCallback);
        assertEquals(1, records.size());
        // The show's paid event adds one record, giving the interstitial an eCPM of 2.0.
        assertEquals(2.0, AdController.adTypeEcpm.get(AdType.Interstitial), 1e-9);
        assertTrue(GameActivity.logged("FirebaseAnalytics", "logEvent ca_ad_impression_level_end"));

        FullScreenAd ad = (FullScreenAd) adObject(AdType.Interstitial, "default").adInstance;
        // 5000 micros is 0.005 in the given currency; EUR at precision 3 (precise) and USD at
        // precision 0 (unknown) both fail the precise-USD check.
        for (AdValue value : new AdValue[]{new AdValue(3, "EUR", 5000), new AdValue(0, "USD", 5000)}) {
            ShadowLog.clear();
            // Calls the paid-event listener set on the loaded ad directly; each value is reported
            // to every logger but adds no show record.
            ad.getOnPaidEventListener().onPaidEvent(value);
            assertEquals(1, records.size());
            assertTrue(GameActivity.logged("AppEventsLogger", "logEvent ads_revenue"));
            assertTrue(GameActivity.logged("AppsFlyerAdRevenue", "logAdRevenue Admob googleadmob " + value.getCurrencyCode()));
            assertTrue(GameActivity.logged("AppsFlyerLib", "logEvent ca_ad_impression"));
            assertTrue(GameActivity.logged("FirebaseAnalytics", "logEvent ca_ad_impression_level_end"));
        }
    }

    @Test
    public void failedLoadIsTriedAgainAMinuteLater() {
        AdController.addPlacementAd(AdType.Interstitial, "broken_too", "", 0);
        // One empty-id load is logged, from broken_too; the earlier broken unit, already started,
        // is not loaded again by this check.
        AdmobController.checkAndStartLoadAllAd();
        assertEquals(1, count("InterstitialAd", "load "));
        // After 59 seconds there is still no retry; the 60th second brings exactly one more load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1, count("InterstitialAd", "load "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, count("InterstitialAd", "load "));
    }
}
