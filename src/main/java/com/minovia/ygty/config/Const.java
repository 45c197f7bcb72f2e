package com.minovia.ygty.config;

import android.content.Context;

import com.minovia.ygty.utils.SharedPreferencesUtil;

public class Const {

    /** Root of the face server; callers append "sports_js/s/ajaxApp/...". */
    private static final String URL_FACE = "https://portal.example/";

    /** Portal base (ends in "/"); the device setting "url_main" overrides it. */
    public static String isUrlMain(Context context) {
        return (String) new SharedPreferencesUtil(context).getSharedPreference("url_main", AppConfig.GetWebUrls());
    }

    /** Face server root (ends in "/"); the device setting "url_face" overrides it. */
    public static String isUrlFace(Context context) {
        return (String) new SharedPreferencesUtil(context).getSharedPreference("url_face", URL_FACE);
    }
}
