/*
 * Robolectric tests of MainActivity's portal page handling. They check the home URL built from
 * url_main with a t parameter, the login state passed to the page by JavaScript, the toolbar icon
 * and the newActivity flag that return to home, the back key that either goes back in history or
 * asks for a second press before exiting, and the storage permission asked on the statistics page.
 * The last test covers the guest login bridge call and the auth deep link, both on a running
 * activity and at cold start, where the account query value is stored on the activity.
 */
package com.minovia.ygty.ui;

import static com.minovia.ygty.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.App;
import com.minovia.ygty.R;
import com.minovia.ygty.TestViews;
import com.minovia.ygty.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    /**
     * Home address built from the url_main set in these tests, followed by a t parameter whose
     * value varies.
     */
    static final String HOME = "http://portal.test/app/home.html?t=";

    @Test
    public void homeCloseIconLoginStateAndReturnFlag() {
        // Both preferences must be written before launch, because the home URL and the login state
        // are read while the activity starts.
        new SharedPreferencesUtil(App.getInstance()).put("url_main", "http://portal.test/app/");
        PreferenceUtil.put(App.getInstance(), "response", "{res:true}");
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        WebView w = wv(m);
        assertTrue(web(m).getLastLoadedUrl().startsWith(HOME));
        // The stored login response is handed to the page as a setLoginState call with the JSON
        // quoted as one string.
        assertEquals("setLoginState('{res:true}')", web(m).getLastEvaluatedJavascript());
        assertNotNull(bridge(m));

        w.loadUrl("http://portal.test/app/a.html");
        Toolbar bar = m.findViewById(R.id.toolbar);
        // The first ImageButton in the toolbar is its navigation icon; clicking it reloads home
        // and hides the toolbar.
        TestViews.first(bar, ImageButton.class).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(web(m).getLastLoadedUrl().startsWith(HOME));

        w.loadUrl("http://portal.test/app/b.html");
        bar.setVisibility(View.VISIBLE);
        PreferenceUtil.put(App.getInstance(), "newActivity", "1");
        // A resume with newActivity set to 1 reloads home, hides the toolbar and resets the flag
        // to -1, so it acts once.
        c.pause().resume();
        assertTrue(web(m).getLastLoadedUrl().startsWith(HOME));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("-1", pref("newActivity", ""));
        w.loadUrl("http://portal.test/app/c.html");
        // Without the flag a resume keeps the current page, c.html here.
        c.pause().resume();
        assertEquals("http://portal.test/app/c.html", web(m).getLastLoadedUrl());
    }

    @Test
    public void backKeyExitsFromTopPagesAndGoesBackElsewhere() {
        MainActivity m = main().get();
        WebView w = wv(m);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(w).setCanGoBack(true);
        // On a page whose title is not in the top-page set, back goes back in history and shows no
        // exit toast.
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "详情");
        assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(w).getGoBackInvocations());
        assertFalse(ShadowToast.showedToast("再按一次退出程序，确定退出吗"));
        // The first title only shows the exit toast and keeps the activity open; each later title
        // is expected to leave the activity finishing.
        for (String title : new String[]{"首页", "我的界面", "登录", "网页无法打开"}) {
            shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
            m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(!title.equals("首页"), m.isFinishing());
        }
        assertTrue(ShadowToast.showedToast("再按一次退出程序，确定退出吗"));
        // goBack stays at one call, so these pages exit or prompt even though canGoBack is true.
        assertEquals(1, shadowOf(w).getGoBackInvocations());
    }

    @Test
    public void statisticsPageAsksStoragePermission() {
        MainActivity m = main().get();
        WebView w = wv(m);
        // Starting to load the statistics list page is what makes the activity request the storage
        // permission.
        shadowOf(w).getWebViewClient().onPageStarted(w, "http://portal.test/dataStatistics/dataStatisticsList.html", null);
        ShadowActivity.PermissionsRequest r = shadowOf(m).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED, which makes the activity store 1 under
        // Authority1.
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0});
        assertEquals("1", pref("Authority1", "-1"));
    }

    @Test
    public void guestLoginAndAuthLinkLoadThePortal() throws Exception {
        new SharedPreferencesUtil(App.getInstance()).put("url_main", "http://portal.test/app/");
        ActivityController<MainActivity> c = main();
        MainActivity m = c.get();
        // The relative path is appended to url_main, giving the login page with guest=1 on the
        // portal address.
        bridge(m).guestlogin("login.html?guest=1");
        assertEquals("http://portal.test/app/login.html?guest=1", web(m).getLastLoadedUrl());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wake1scheme://local:1024/auth?account=A1"));
        // The manifest's filter must route the auth link to MainActivity.
        assertEquals(MainActivity.class.getName(), m.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // A link arriving at a running activity reloads the home page.
        c.newIntent(link);
        assertTrue(web(m).getLastLoadedUrl().startsWith(HOME));
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, link.setData(Uri.parse("wake1scheme://local:1024/auth?account=A2"))).setup().get();
        assertTrue(web(cold).getLastLoadedUrl().startsWith(HOME));
        assertNotNull(bridge(cold));
        java.lang.reflect.Field account = MainActivity.class.getDeclaredField("accountForAuth");
        account.setAccessible(true);
        // The account query value from a cold-start link is kept in a private field, read here by
        // reflection.
        assertEquals("A2", account.get(cold));
        Intent bare = new Intent(Intent.ACTION_VIEW, Uri.parse("wake1scheme://local:1024/auth"));
        c.newIntent(bare);
        // A link without an account still loads home, both on a running activity and on a new one.
        assertTrue(web(Robolectric.buildActivity(MainActivity.class, bare).setup().get()).getLastLoadedUrl().startsWith(HOME));
    }
}
