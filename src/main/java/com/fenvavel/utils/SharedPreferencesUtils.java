/*
 * put() and get() share one private preferences file through getSp(). Read a key with a default of
 * the same class it was written with, because the typed getters of SharedPreferences throw
 * ClassCastException on a type mismatch.
 */
package com.fenvavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values are kept in one preferences file, typed by the value or by the default.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including Double and null, is stored as its String.valueOf text, so
            // putting 1.5 stores "1.5" and null stores "null"; read these back with a String
            // default.
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates memory at once and writes to disk in the background, reporting no
        // failure.
        editor.apply();
    }

    /**
     * A default of another type than String, Integer, Boolean, Float or Long gives null.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
