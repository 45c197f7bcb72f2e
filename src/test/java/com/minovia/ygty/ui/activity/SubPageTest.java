/*
 * Robolectric tests of NewActivity, the screen that shows one web page on top of the main screen.
 * The tests open it from MainActivity's bridge, close it from its toolbar, and send a login page
 * back to MainActivity. They also check that back on a quiz page asks before quitting, that a
 * go-back message closes every open page screen, and that a picked contact reaches the page. Most
 * tests start the screen through sub(), which passes the page url in the "urls" extra.
 */
package com.minovia.ygty.ui.activity;

import static com.minovia.ygty.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.minovia.ygty.R;
import com.minovia.ygty.TestViews;
import com.minovia.ygty.config.AppConfig;
import com.minovia.ygty.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SubPageTest {
    /**
     * Base url of the web pages. Tests append page names to it, and the login test uses
     * startsWith(MAIN) to tell main-site urls from other hosts.
     */
    static final String MAIN = AppConfig.GetWebUrls();

    /**
     * Uses the same "urls" extra key that goBackMsgClosesSubAndPushPages uses to start
     * PushActivity.
     */
    static NewActivity sub(String url) {
        return start(NewActivity.class, new Intent().putExtra("urls", url));
    }

    @Implements(WebView.class)
    public static class DebugShadow extends ShadowWebView {
        /**
         * Static and never reset here, so it starts false and keeps only the last value passed.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            debugging = on;
        }
    }

    @Test
    @Config(shadows = DebugShadow.class)
    public void openActivityOpensSubPageAndCloseIconFlagsHome() {
        MainActivity m = main().get();
        // The bridge call does not load the page in MainActivity. It records a started intent
        // aimed at NewActivity, which the next lines pick up.
        bridge(m).openActivity(MAIN + "news.html");
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), i.getComponent().getClassName());
        // Starting NewActivity with that same intent loads MAIN + "news.html", so the url travels
        // inside the intent.
        NewActivity n = start(NewActivity.class, i);
        assertEquals(MAIN + "news.html", web(n).getLastLoadedUrl());
        assertNotNull(bridge(n));
        // Still false after the sub page is set up: debugging was either never turned on or was
        // set to false.
        assertFalse(DebugShadow.debugging);
        // The first ImageButton inside the toolbar is taken as its close icon. Clicking it must
        // store "1" under "newActivity" and finish the screen.
        TestViews.first(n.findViewById(R.id.toolbar), ImageButton.class).performClick();
        assertEquals("1", pref("newActivity", ""));
        assertTrue(n.isFinishing());
    }

    @Test
    public void loginPageReturnsHomeLoadingOnlyMainSiteUrls() {
        ActivityController<MainActivity> running = main();
        // Two cases: a main-site login url with a query string, and a login url on another host.
        for (String url : new String[]{MAIN + "login.html?from=quiz", "http://elsewhere.test/login.html"}) {
            NewActivity n = sub(MAIN + "quiz.html");
            WebView w = wv(n);
            // Calls the client's onPageStarted directly, which acts as if the page had started
            // navigating to the login url without loading anything.
            shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
            assertTrue(n.isFinishing());
            Intent back = shadowOf(n).getNextStartedActivity();
            // Loads a different page first, so the check below proves the returned intent replaced
            // it rather than leaving an older url in place.
            wv(running.get()).loadUrl(MAIN + "mine.html");
            // MainActivity is singleTask: a running one gets the intent in onNewIntent, else it starts with it
            running.newIntent(back);
            // The same intent is checked on both paths: the running instance after newIntent, and
            // a fresh MainActivity started with it.
            for (MainActivity m : new MainActivity[]{running.get(), start(MainActivity.class, back)}) {
                String loaded = web(m).getLastLoadedUrl();
                assertTrue(loaded, url.startsWith(MAIN) ? loaded.equals(url) : loaded.startsWith(MAIN + "home.html?t="));
            }
        }
    }

    @Test
    public void backOnQuizAsksAndCancelQuits() {
        NewActivity n = sub(MAIN + "quiz.html");
        WebView w = wv(n);
        // Reports this page title through the chrome client before back is pressed. With this
        // title, back must show the QuitDialog rather than leave at once.
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "每周答题");
        // The back press is expected to return false, even though it opens the dialog.
        assertFalse(n.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // DialogFragment.show commits its transaction asynchronously, so pending main-thread work
        // has to run before findFragmentByTag can find the dialog.
        idle();
        DialogFragment d = (DialogFragment) n.getSupportFragmentManager().findFragmentByTag("QuitDialog");
        // On this dialog, cancel quits: it finishes the screen instead of keeping it.
        d.getDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(n.isFinishing());
    }

    @Test
    public void goBackMsgClosesSubAndPushPages() {
        NewActivity n = sub(MAIN + "a.html");
        PushActivity p = start(PushActivity.class, new Intent().putExtra("urls", MAIN + "b.html"));
        // Any argument other than "isback" leaves both screens open.
        bridge(p).postGoBackMsg("stay");
        assertFalse(n.isFinishing() || p.isFinishing());
        // A message sent only to n's bridge also finishes p, so "isback" closes every open page
        // screen, not just the one that sent it.
        bridge(n).postGoBackMsg("isback");
        assertTrue(n.isFinishing() && p.isFinishing());
    }

    @Test
    public void contactResultReachesPageAndContactsAreUnavailable() {
        NewActivity n = sub(MAIN + "a.html");
        // Fake contacts data row. The content resolver shadow serves the cursor for exactly this
        // uri.
        Uri uri = Uri.parse("content://com.android.contacts/data/1");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The number contains a dash and a space, so the check below shows that both are removed.
        cursor.setResults(new Object[][]{{"Li", "138-0013 8000"}});
        shadowOf(n.getContentResolver()).setCursor(uri, cursor);
        // Hands the result straight to onActivityResult with request code 48 and the contact uri
        // as data, as if the picker had returned.
        n.onActivityResult(48, Activity.RESULT_OK, new Intent().setData(uri));
        // "138-0013 8000" arrives as 13800138000, quoted inside a call to the page's setTxl
        // function.
        assertEquals("setTxl('13800138000')", web(n).getLastEvaluatedJavascript());
        // Asking the bridge to open "txl" shows a toast instead of opening the contacts screen.
        bridge(n).openActivity("txl");
        assertTrue(ShadowToast.showedToast("通讯录功能暂不可用"));
    }
}
