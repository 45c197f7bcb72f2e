/*
 * Helpers shared by the tests: they start MainActivity as if launched from the splash, find the
 * first WebView in an activity and the object registered on it as AndroidMessageUtil, and read app
 * preferences. alignFiles repoints Robolectric's external storage and empties FileProvider's
 * static cache, so file paths and content URIs built in one test match that test's storage root.
 */
package com.minovia.ygty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.utils.AndroidMessageUtil;

import androidx.core.content.FileProvider;

import com.minovia.ygty.config.SportsConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Starts the portal screens and plays the page's side of the bridge. */
public final class Pages {
    public static ActivityController<MainActivity> main() {
        // The activity extra is set to SplashActivity before setup takes MainActivity to resumed.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("activity", "SplashActivity")).setup();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static WebView wv(Activity a) {
        // Depth-first from the decor view; returns null when the window holds no WebView.
        return TestViews.first(a.getWindow().getDecorView(), WebView.class);
    }

    public static ShadowWebView web(Activity a) {
        return shadowOf(wv(a));
    }

    public static AndroidMessageUtil bridge(Activity a) {
        // The bridge is the Java object the activity registered for the page under the name
        // AndroidMessageUtil.
        return (AndroidMessageUtil) web(a).getJavascriptInterface("AndroidMessageUtil");
    }

    public static Object pref(String key, Object def) {
        // Reads through the application instance, so it sees values written from any activity.
        return PreferenceUtil.get(App.getInstance(), key, def);
    }

    /** ALL_PATH keeps the external storage of the test that first loaded it, FileProvider its roots: align both. */
    public static void alignFiles() throws Exception {
        // The storage root becomes the parent of ALL_PATH formatted with an empty suffix, so the
        // app folder sits directly under it.
        ShadowEnvironment.setExternalStorageDirectory(new File(String.format(SportsConfig.ALL_PATH, "")).getParentFile().toPath());
        // FileProvider keeps one path strategy per authority in the static sCache map; clearing it
        // makes the next URI rebuild its roots from the new storage directory.
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /**
     * Runs the tasks already due on the main looper, without moving the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
