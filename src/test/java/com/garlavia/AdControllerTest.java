/*
 * Robolectric tests of AdController and AppodealController. They cover showing and checking each
 * ad format per placement, and the alert raised when no ad is available and the device is offline.
 * They also cover revenue reports to the Facebook, Firebase and Appodeal loggers, the show logs
 * and per-format eCPM that init restores, and the choice of ad unit for a placement. Each test
 * starts through GameActivity.start(), collects callback values in results, and checks SDK calls
 * and server requests with GameActivity.logged and GameActivity.received. Several tests write
 * AdController's public static maps and fields directly.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.revenue.AdRevenueCallbacks;
import com.appodeal.ads.revenue.RevenueInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private GameActivity activity;
    private final List<Object> results = new ArrayList<>();
    /**
     * Values the SDK passes to callback land in results in the order given, which the assertions
     * compare as lists.
     */
    private final Callback callback = GameActivity.recorder(results);

    @Before
    public void start() throws Exception {
        activity = GameActivity.start();
    }

    /**
     * Builds a show record dated daysAgo days back, so the eCPM windows can be tested without
     * waiting; for example, daysAgo 3 falls inside the week but outside the last day.
     */
    private static AdRecord record(double price, int daysAgo) {
        AdRecord record = new AdRecord(price);
        record.showDate = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo));
        return record;
    }

    @Test
    public void showInterstitialAdShowsThroughAppodealAndReportsTheShow() throws Exception {
        assertTrue(AdController.showInterstitialAd(activity, callback));
        // The ad closes at once, so the callback gets only "closed"; with no placement named, the
        // show is stored under "default".
        assertEquals(List.of("closed"), results);
        assertTrue(GameActivity.logged("Appodeal", "show " + Appodeal.INTERSTITIAL + " default"));
        assertEquals(1, AdController.placementAdLogs.get("default").size());
        assertTrue(GameActivity.received("ad_show {\"ad_network\":\"admob\",\"ad_type\":\"interstitial\"}"));
    }

    @Test
    public void showRewardedVideoAdRewardsThenCloses() throws Exception {
        assertTrue(AdController.showRewardedVideoAd(activity, "level_end", callback));
        // A rewarded show reports true for the reward before it reports "closed".
        assertEquals(List.of(true, "closed"), results);
        assertTrue(GameActivity.logged("Appodeal", "show " + Appodeal.REWARDED_VIDEO + " level_end"));
        assertTrue(GameActivity.received("\"ad_type\":\"rewarded_video\""));
    }

    @Test
    public void hasChecksOfferAllButRewardedInterstitial() {
        assertTrue(AdController.hasInterstitialAd(activity, "level_end"));
        assertTrue(AdController.hasRewardedVideoAd(activity));
        assertTrue(AdController.hasBannerAd(activity));
        // Rewarded interstitial is the one format with nothing to show here; while a network is
        // present, the failed show raises no alert and never calls back.
        assertFalse(AdController.hasRewardedInterstitialAd(activity));
        assertFalse(AdController.showRewardedInterstitialAd(activity, callback));
        assertNull("no alert with a network", ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(results.isEmpty());
    }

    @Test
    public void aMissedAdWithoutNetworkShowsTheOfflineAlert() {
        // Removing the active network makes ConnectivityManager report the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdController.showRewardedInterstitialAd(activity, "shop", callback));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's title, message and confirm button all come from the SDK's string resources.
        assertEquals(activity.getString(R.string.alert_title_tips), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.alert_message_ad_no_network), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.btn_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void appodealShowsBannersAndTakesTheUserId() {
        // A banner needs neither a placement name nor a callback.
        assertTrue(AppodealController.showAd(activity, "banner", "", null));
        assertTrue(GameActivity.logged("Appodeal", "show " + Appodeal.BANNER));
        AppodealController.setUserID("user-7");
        assertTrue(GameActivity.logged("Appodeal", "setUserId user-7"));
    }

    @Test
    public void revenueGoesToFacebookFirebaseAndAppodealButAdmobSkipsAdImpression() throws Exception {
        AdController.showInterstitialAd(activity, "bonus", callback);
        // One interstitial show reaches Facebook's AppEventsLogger under three event names,
        // Firebase under two and Appodeal once.
        for (String event : new String[]{"ads_revenue", "app_revenue", "AdImpression"}) {
            assertTrue(event, GameActivity.logged("AppEventsLogger", "logEvent " + event));
        }
        assertTrue(GameActivity.logged("FirebaseAnalytics", "logEvent ad_impression"));
        assertTrue(GameActivity.logged("FirebaseAnalytics", "logEvent ca_ad_impression"));
        assertTrue(GameActivity.logged("Appodeal", "logEvent ca_ad_impression"));

        ShadowLog.clear();
        // Reads the revenue listener that Appodeal holds in a private static field, and calls it
        // directly with a report from the Admob network.
        Field field = Appodeal.class.getDeclaredField("adRevenueCallbacks");
        field.setAccessible(true);
        ((AdRevenueCallbacks) field.get(null)).onAdRevenueReceive(new RevenueInfo("Appodeal", "Admob", "Interstitial", "default", "USD", 0.001));
        // For Admob-served revenue only Firebase's ad_impression is left out; ca_ad_impression
        // still goes out.
        assertFalse(GameActivity.logged("FirebaseAnalytics", "logEvent ad_impression"));
        assertTrue(GameActivity.logged("FirebaseAnalytics", "logEvent ca_ad_impression"));
    }

    @Test
    public void initRestoresTheLogsAndEachTypesEcpmThatASessionSaved() throws Exception {
        AdController.showInterstitialAd(activity, "chapter_2", callback);
        // Seeds one rewarded-interstitial record from three days ago and one fresh rewarded record
        // worth 0.003.
        AdController.adTypeShowLogs.get(AdType.RewardedInterstitial).clear();
        AdController.adTypeShowLogs.get(AdType.RewardedInterstitial).add(record(0.004, 3));
        AdController.adTypeShowLogs.get(AdType.Rewarded).clear();
        AdController.addAdRecord(AdType.Rewarded, 0.003);
        int adLogs = AdController.adLogs.size();

        // A new session: the static state is gone and init reads what the last one saved.
        Field isInit = AdController.class.getDeclaredField("isInit");
        // Resets the private isInit flag and empties the static maps, so init behaves as at the
        // start of a fresh process.
        isInit.setAccessible(true);
        isInit.set(null, false);
        AdController.adLogs.clear();
        AdController.placementAdLogs.clear();
        AdController.adTypeShowLogs.clear();
        AdController.adTypeEcpm.clear();
        AdController.init(activity);

        assertEquals(adLogs, AdController.adLogs.size());
        assertEquals(1, AdController.placementAdLogs.get("chapter_2").size());
        assertEquals(0.003, AdController.adTypeShowLogs.get(AdType.Rewarded).get(0).price, 1e-9);
        // Price times 1000: 0.003 from the last day gives 3.0 and the 3-day-old 0.004 gives 4.0,
        // each format having records in only one window.
        assertEquals("the last day's alone", 3.0, AdController.adTypeEcpm.get(AdType.Rewarded), 1e-9);
        assertEquals("the week's alone", 4.0, AdController.adTypeEcpm.get(AdType.RewardedInterstitial), 1e-9);
        assertEquals(0.0, AdController.adTypeEcpm.get(AdType.Interstitial), 1e-9);
    }

    @Test
    public void ecpmBlendsTheLastDayWithTheWeekAndDropsOlderRecords() {
        List<AdRecord> records = AdController.adTypeShowLogs.get(AdType.RewardedInterstitial);
        records.clear();
        // The 8-day-old record lies outside the week and is dropped, leaving two records.
        records.add(record(1.0, 8));
        records.add(record(0.004, 3));
        AdController.addAdRecord(AdType.RewardedInterstitial, 0.002);
        assertEquals(2, records.size());
        // Worked example: the new 0.002 gives 2 for the last day, and the 3-day-old 0.004 gives 4
        // for the rest of the week, so the blend is 0.66 × 2 + 0.34 × 4 = 2.68.
        assertEquals(0.66 * 2 + 0.34 * 4, AdController.adTypeEcpm.get(AdType.RewardedInterstitial), 1e-9);
    }

    @Test
    public void getPlaceAdObjectFallsBackToDefaultAndSkipsUnloadedOrCheapAds() {
        // With factor 1 and an interstitial eCPM of 3.0, the test expects l-4 (floor 4) to qualify
        // and l-1 (floor 1) to fall under the floor.
        AdController.adEcpmFactor = 1;
        AdController.adTypeEcpm.put(AdType.Interstitial, 3.0);
        AdController.addPlacementAd(AdType.Interstitial, "default", "d-5", 5);
        AdController.addPlacementAd(AdType.Interstitial, "level", "l-4", 4);
        AdController.addPlacementAd(AdType.Interstitial, "level", "l-1", 1);
        // A second l-4 with floor 9 is not added, because that unit id is already in the
        // placement.
        AdController.addPlacementAd(AdType.Interstitial, "level", "l-4", 9);
        List<AdObject> level = AdController.placementAd.get("level").get(AdType.Interstitial);
        assertEquals("a repeated unit id is ignored", 2, level.size());
        // No unit has an ad instance yet, so even the default fallback gives null.
        assertNull("nothing loaded", AdController.getPlaceAdObject(AdType.Interstitial, "level"));

        AdObject fallback = AdController.placementAd.get("default").get(AdType.Interstitial).get(0);
        fallback.adInstance = new Object();
        for (AdObject adObject : level) {
            adObject.adInstance = new Object();
        }
        // Once loaded and above the floor, the placement's own l-4 is chosen over default's loaded
        // d-5.
        assertEquals("l-4", AdController.getPlaceAdObject(AdType.Interstitial, "level").adUnitId);
        // A placement with no units of its own falls back to the default placement's ad.
        assertSame(fallback, AdController.getPlaceAdObject(AdType.Interstitial, "menu"));
        for (AdObject adObject : level) {
            if (adObject.adUnitId.equals("l-4")) {
                adObject.adInstance = null;
            }
        }
        // With l-4 unloaded and l-1 under the floor, "level" falls back to default's d-5.
        assertSame("l-1 is under the floor", fallback, AdController.getPlaceAdObject(AdType.Interstitial, "level"));
    }
}
