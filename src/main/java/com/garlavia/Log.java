package com.garlavia;

/**
 * The SDK's logging, over android.util.Log at verbose level.
 */
public class Log {
    private static final String TAG = "GarlaviaSdk";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }
}
