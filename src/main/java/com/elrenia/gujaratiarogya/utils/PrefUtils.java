/*
 * Wraps a single private SharedPreferences file holding a rating flag and device identifiers.
 * Every call opens the same named file, so a value written through one Context is read through any
 * other.
 */
package com.elrenia.gujaratiarogya.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: the rating flag "flag_rate", and the device id and push token
 * that MainActivity.saveDeviceInfo sends.
 */
public class PrefUtils {

    private static final String PREF_NAME = "gujaratiarogya";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int LoadIntRate(Context context) {
        return getPrefs(context).getInt("flag_rate", 0);
    }

    public static void SaveInt(String key, int value, Activity activity) {
        // commit writes synchronously, so a LoadIntRate right after this sees the new value.
        getPrefs(activity).edit().putInt(key, value).commit();
    }

    /**
     * Returns null until something stores the key.
     */
    public static String getDeviceToken(Context context) {
        return getPrefs(context).getString("device_token", null);
    }

    public static String getDeviceId(Context context) {
        return getPrefs(context).getString("device_id", null);
    }
}
