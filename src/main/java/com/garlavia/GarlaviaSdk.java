/*
 * Keeps the app key, secret, language, device id and version code in static fields, then starts
 * Language, Firebase, ads, Facebook and Google games in that order. deviceUser is created only on
 * the first call, so a repeated init keeps the same user object.
 */
package com.garlavia;

import android.app.Activity;
import android.provider.Settings;

import java.util.Locale;

/**
 * The SDK's one start: a game calls init from its first Activity.
 */
public class GarlaviaSdk {
    public static String secret;
    public static String appKey;
    public static String uid = "";
    public static String lang;
    public static String deviceId;
    public static String appVersionCode;
    public static DeviceUser deviceUser;

    public static void init(Activity activity, String appKey, String secret) {
        GarlaviaSdk.appKey = appKey;
        GarlaviaSdk.secret = secret;
        lang = Locale.getDefault().getLanguage();
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Any exception while reading the package info leaves the version code as "0".
            appVersionCode = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode());
        } catch (Exception e) {
            appVersionCode = "0";
        }
        // Reused across repeated init calls, so values already set on the user survive.
        if (deviceUser == null) {
            deviceUser = new DeviceUser();
        }
        Language.init(activity);
        FirebaseController.init(activity);
        AdController.init(activity);
        FacebookController.init(activity);
        GoogleGameController.init(activity);
    }
}
