/*
 * Application subclass that keeps a static reference to itself once onCreate runs and installs the
 * Android log adapter for Logger. It holds process-wide face-detection settings as mutable static
 * fields. It also keeps a name-to-activity map, so an activity registered with addDestroyActivity
 * can be finished later by name.
 */
package com.minovia.ygty;

import android.app.Activity;
import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {

    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    /** Default face quality level: 0 = normal (see assets/quality_config.json). */
    public static int qualityLevel = 0;
    public static boolean isLivenessRandom = false;
    public static boolean isOpenSound = true;
    public static boolean isActionLive = true;

    private static App instance;
    private static final Map<String, Activity> destroyMap = new HashMap<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Logger adds adapters to a list, so clearing it first leaves exactly one adapter and each
        // message prints once.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static void addDestroyActivity(Activity activity, String name) {
        // Registering under an existing name replaces the earlier activity without finishing it.
        destroyMap.put(name, activity);
    }

    public static void destroyActivity(String name) {
        // The entry is removed before finish, and an unknown name does nothing.
        Activity activity = destroyMap.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }
}
