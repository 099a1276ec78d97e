package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GarlaviaSdkTest {
    @Test
    public void initFillsTheDeviceFieldsAndStartsTheControllers() throws Exception {
        assertFalse(FacebookController.isAvailable());
        GameActivity activity = GameActivity.start();

        assertEquals("device-1", GarlaviaSdk.deviceId);
        assertEquals(Locale.getDefault().getLanguage(), GarlaviaSdk.lang);
        assertEquals("0", GarlaviaSdk.appVersionCode);
        assertNotNull(GarlaviaSdk.deviceUser);
        assertTrue(AdController.hasInterstitialAd(activity));
        assertTrue(FacebookController.isAvailable());
        assertFalse("already started", GoogleGameController.init(activity));
    }
}
