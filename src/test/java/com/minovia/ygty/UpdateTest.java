/*
 * Robolectric tests of the update check run by MainActivity. The check URL is stored under
 * url_update before launch, and the mock server answers the version request and then the package
 * download in queue order. A newer version shows an offer dialog; commit replaces it with a
 * progress dialog, downloads the package, posts an update notification and starts an install
 * intent. The same version shows no dialog, and after a resume the queued 500 response is expected
 * to produce the download failure toast.
 */
package com.minovia.ygty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Responses are served in the order they are enqueued: first the version JSON, then the
     * download or error.
     */
    final MockWebServer server = new MockWebServer();

    ActivityController<MainActivity> main() throws Exception {
        // Storage is realigned and the update URL stored before the activity exists, so the check
        // it makes on start hits this server.
        Pages.alignFiles();
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).put("url_update", server.url("/version").toString());
        return Pages.main();
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 200 rounds of idle plus 25 ms sleep, about 5 s, so network threads can finish and
        // their posted results reach the UI.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        // Per the expected outcomes, version 1.8 counts as newer than the installed app and 1.7 as
        // the same.
        server.enqueue(new MockResponse().setBody("{\"versionCode\":\"1.8\",\"url\":\"" + server.url("/a.apk")
                + "\",\"versionContent\":\"新功能\"}"));
        // A 100000-byte body stands in for the package file.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(new byte[100000])));
        main();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("/version", server.takeRequest().getPath());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新功能", ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());
        View commit = offer.findViewById(R.id.versionchecklib_version_dialog_commit);
        assertEquals(View.VISIBLE, commit.getVisibility());
        commit.performClick();
        // The progress dialog must be a different dialog from the offer.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(offer, loading);
        android.app.Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("/a.apk", server.takeRequest().getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After the whole body arrives the bar reads 100 and the label shows 100%.
        assertEquals(100, ((ProgressBar) loading.findViewById(R.id.pb)).getProgress());
        assertEquals("下载进度：100%", ((TextView) loading.findViewById(R.id.tv_progress)).getText().toString());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("阳光体育更新", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void sameVersionShowsNothingAndFailureToasts() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"versionCode\":\"1.7\",\"url\":\"x\",\"versionContent\":\"c\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        ActivityController<MainActivity> c = main();
        // Once the version request has been made, the extra 200 ms sleep and idle give its
        // response time to be handled, so a null dialog means none was shown rather than none yet.
        await(() -> server.getRequestCount() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Resuming again is expected to lead to the second request, which receives the queued 500.
        c.pause().resume();
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
