/*
 * Reads typed values from the private SharedPreferences file named PREF_NAME, looked up anew
 * through the application Context on each call. A missing key returns the caller's default.
 */
package com.yy.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

/**
 * The app's switches, read from one SharedPreferences file that whoever sets a flag writes into.
 */
public class SettingFlags {
    public static final String PREF_NAME = "setting_flags";

    private static SharedPreferences prefs() {
        return RuntimeContext.sApplicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    public static String getStringValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getIntValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
