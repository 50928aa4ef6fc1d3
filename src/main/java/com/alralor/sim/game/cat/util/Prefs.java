/*
 * Every method opens the same private SharedPreferences file, named from the package name, so all
 * callers in the app share one key space. Writes use apply, so they land in memory at once and on
 * disk later, and a read right after a put already sees the new value.
 */
package com.alralor.sim.game.cat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's own preferences. getLong and getString without a default give 0 and "".
 */
public class Prefs {

    private static SharedPreferences prefs(Context context) {
        // For example, the package com.x gives the file com.x.prefs.
        return context.getSharedPreferences(context.getPackageName() + ".prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // A key stored with another type, for example through putString, makes this getter throw
        // ClassCastException; the same holds for the other getters.
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // A missing key and a stored 0 read the same.
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key and a stored empty string read the same.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
