package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GarlaviaSdkTest {
    @Test
    public void beforeInitEveryCallRefusesAndInitStartsTheControllers() throws Exception {
        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> results = new ArrayList<>();
        Callback callback = GameActivity.recorder(results);
        assertFalse(AdController.hasInterstitialAd(before));
        assertFalse(AdController.hasRewardedVideoAd(before));
        assertFalse(AdController.hasRewardedInterstitialAd(before));
        assertFalse(AdController.hasBannerAd(before));
        assertFalse(AdController.showInterstitialAd(before, callback));
        assertFalse(AdController.showRewardedVideoAd(before, callback));
        assertFalse(AdController.showRewardedInterstitialAd(before, callback));
        assertFalse(FacebookController.isAvailable());
        FacebookController.loginWithReadPermissions(before, callback);
        FacebookController.loginWithPublishPermissions(before, callback);
        assertEquals(List.of(false, false), results);
        FacebookController.logEvent("before_init", null);
        FacebookController.logPurchase(0.99, Currency.getInstance("USD"));

        GameActivity activity = GameActivity.start();

        assertEquals("device-1", GarlaviaSdk.deviceId);
        assertEquals(Locale.getDefault().getLanguage(), GarlaviaSdk.lang);
        assertEquals("0", GarlaviaSdk.appVersionCode);
        assertNotNull(GarlaviaSdk.deviceUser);
        assertTrue(AdController.hasInterstitialAd(activity));
        assertTrue(FacebookController.isAvailable());
        assertNotNull("started without a client ID", GoogleGameController.signInClient);
        assertFalse("already started", GoogleGameController.init(activity));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().noneMatch(item -> item.msg.startsWith("log")));
    }
}
