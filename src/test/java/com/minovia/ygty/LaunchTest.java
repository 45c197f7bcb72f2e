/*
 * Robolectric tests of the splash screen's consent flow. On a first run the splash shows an
 * agreement dialog; accepting stores isFirst as 1, starts MainActivity and finishes the splash,
 * and MainActivity then loads the home page with a t query parameter. Choosing exit finishes the
 * splash without starting anything. Once isFirst is 1, a new splash skips the dialog and goes
 * straight to MainActivity.
 */
package com.minovia.ygty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private SplashActivity splash() {
        // Advancing the clock 1.2 s lets the splash's delayed step run, which either shows the
        // dialog or starts MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        return splash;
    }

    @Test
    public void firstRunAsksConsentThenOpensHome() {
        SplashActivity splash = splash();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.go_app).performClick();
        // Accepting is what writes the first-run flag; the default 0 stands for a flag never
        // written.
        assertEquals("1", PreferenceUtil.get(splash, "isFirst", "0"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the intent the splash started, so it gets the same extras the
        // app would pass.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView web = Pages.wv(main);
        // The home address is expected to be followed by a t parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://portal.example/sunshineSportsApp/home.html?t="));
    }

    @Test
    public void exitClosesTheAppAndSecondRunGoesStraightHome() {
        SplashActivity splash = splash();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
        dialog.getDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Sets the flag directly, since exiting does not write it, to simulate a later run.
        PreferenceUtil.put(splash, "isFirst", "1");
        SplashActivity again = splash();
        // With the flag set, the splash starts MainActivity without adding the dialog fragment.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("AgreementDialog"));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
