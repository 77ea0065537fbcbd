package com.miriria.hrcab.my_lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rider's session and the texts the server hands over, kept as strings.
 */
public class Shared_Preferences {
    private static final String PREFS_NAME = "hrcab_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or null when none is saved.
     */
    public static String getPrefs(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void clearPref(Context context) {
        prefs(context).edit().clear().apply();
    }
}
