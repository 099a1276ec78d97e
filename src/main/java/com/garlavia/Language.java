package com.garlavia;

import android.content.Context;

/**
 * The SDK's texts, from the string resources of the Context that GarlaviaSdk.init gives it.
 */
public class Language {
    private static Context context;

    static void init(Context context) {
        Language.context = context.getApplicationContext();
    }

    public static String show(int resId) {
        return context.getString(resId);
    }
}
