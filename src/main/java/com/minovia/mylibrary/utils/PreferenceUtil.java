/*
 * Stores and reads single values in two private SharedPreferences files, choosing the typed
 * accessor at runtime. put picks it from the value's class and get from the default's class. The
 * Context methods choose the file: "share_data" for put, get and clear, and "share_data2" for put2
 * and get2. They then delegate to the SharedPreferences overloads, which also accept any other
 * file. Writes use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.minovia.mylibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store on SharedPreferences. The value type follows the value (put) or the default
 * (get): String, Integer, Boolean, Float or Long. put2/get2 use a second file that clear() keeps.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "share_data";
    private static final String FILE_NAME2 = "share_data2";

    public static void put(Context context, String key, Object value) {
        put(prefs(context, FILE_NAME), key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(prefs(context, FILE_NAME), key, defaultValue);
    }

    public static void put2(Context context, String key, Object value) {
        put(prefs(context, FILE_NAME2), key, value);
    }

    public static Object get2(Context context, String key, Object defaultValue) {
        return get(prefs(context, FILE_NAME2), key, defaultValue);
    }

    public static void clear(Context context) {
        prefs(context, FILE_NAME).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Only the five listed types are accepted; any other type, such as a Double like 1.5,
            // reaches this String cast and throws ClassCastException.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static Object get(SharedPreferences sp, String key, Object defaultValue) {
        // The default's type picks the getter, so get(ctx, "n", 0) returns an Integer. A key
        // stored under a different type, such as put(ctx, "n", 5L), makes SharedPreferences throw
        // ClassCastException here.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default also ends up here, so it reads a String and returns null when the key is
        // absent.
        return sp.getString(key, (String) defaultValue);
    }
}
