// Stand-in for the maker's com.utility library (not published): SharedPreference reads and writes
// the app's DEFAULT SharedPreferences, the same store that SettingsPrefs.put* writes.
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreference {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences p = prefs(context);
        return p.contains(key) ? Boolean.valueOf(p.getBoolean(key, false)) : defValue;
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static Integer getInt(Context context, String key, Integer defValue) {
        SharedPreferences p = prefs(context);
        return p.contains(key) ? Integer.valueOf(p.getInt(key, 0)) : defValue;
    }

    public static void setInt(Context context, String key, Integer value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences p = prefs(context);
        return p.contains(key) ? Long.valueOf(p.getLong(key, 0L)) : defValue;
    }

    public static void setLong(Context context, String key, Long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
