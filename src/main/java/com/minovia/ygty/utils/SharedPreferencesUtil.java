package com.minovia.ygty.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.minovia.mylibrary.utils.PreferenceUtil;

/**
 * Device settings store (file "config"), separate from PreferenceUtil's. Values are typed as in
 * PreferenceUtil.
 */
public class SharedPreferencesUtil {

    private final SharedPreferences sp;

    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        PreferenceUtil.put(sp, key, value);
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        return PreferenceUtil.get(sp, key, defaultObject);
    }
}
