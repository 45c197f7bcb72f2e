/*
 * Robolectric tests of the bridge's file features on the in-app page: downloading from a local
 * mock HTTP server and opening the result, cancelling a download, listing and deleting downloaded
 * files, and sharing links and pictures after a storage permission prompt. Each test starts an
 * activity through the helpers, calls the JavaScript interface object taken from its WebView, then
 * pumps the main looper so posted callbacks run. It then inspects dialogs, started intents, toasts
 * and files under the download directory. setUp realigns external storage and the FileProvider
 * cache before every test, and tearDown stops the server and destroys any activity that sub()
 * started.
 */
package com.minovia.ygty;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.config.SportsConfig;
import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.ui.activity.DownLoadListActivity;
import com.minovia.ygty.ui.activity.NewActivity;
import com.minovia.ygty.ui.dialog.CustomDialog;
import com.minovia.ygty.ui.widget.CircleProgressBar;
import com.minovia.ygty.utils.AndroidMessageUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Controller of the NewActivity built by sub(), kept so tearDown can take it through pause,
     * stop and destroy; it stays null in tests that never call sub().
     */
    private ActivityController<NewActivity> sub;
    /**
     * Download directory formatted from ALL_PATH; this initializer runs when the test instance is
     * built, before setUp calls alignFiles.
     */
    private final File dir = new File(String.format(SportsConfig.ALL_PATH, "/downLoad"));

    @Before
    public void setUp() throws Exception {
        // Must run before any download or FileProvider URI is built, so both resolve against the
        // storage root that ALL_PATH expects in this test.
        Pages.alignFiles();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (sub != null) sub.pause().stop().destroy(); // its EventBus subscription would outlive the test
    }

    /**
     * Runs every task already due on the main looper; it does not advance the clock, so delayed
     * posts stay pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Points the urls extra at the server's /p path and takes the activity through setup; storing
     * the controller is what lets tearDown destroy it.
     */
    private NewActivity sub() {
        sub = Robolectric.buildActivity(NewActivity.class, new Intent().putExtra("urls", server.url("/p").toString())).setup();
        return sub.get();
    }

    /**
     * Pending transactions are flushed first so a dialog that was just committed can be found;
     * returns null once the tagged fragment has been dismissed.
     */
    private static DialogFragment dialog(FragmentActivity a) {
        a.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DownLoadDialog");
    }

    /**
     * Polls at most 200 times at 20 ms, about 4 s, sleeping so download threads progress and
     * idling so their posted callbacks reach the UI; fails if the dialog is still there.
     */
    private static void waitGone(FragmentActivity a) throws InterruptedException {
        for (int i = 0; i < 200 && dialog(a) != null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNull(dialog(a));
    }

    /**
     * Authority and path are joined and compared as one string; the read grant flag is required so
     * the receiving app may open the content URI.
     */
    private static void assertOpens(Intent open, String name, String type) {
        assertEquals(ACTION_VIEW, open.getAction());
        assertEquals("com.minovia.ygty.fileprovider/external/阳光体育/downLoad/" + name, open.getData().getAuthority() + open.getData().getPath());
        assertEquals(type, open.getType());
        assertTrue((open.getFlags() & FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadOpensTheFileAndAFailureOpensNothing() throws Exception {
        // Registers the download library's provider under the app's authority so the library is
        // set up as it would be when the app starts.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.minovia.ygty.com.liulishuo.okdownload");
        // Fakes block counts for the root path so free-space queries made during the download
        // return nonzero values.
        ShadowStatFs.registerStats("/", 9999, 9999, 9999);
        String body = "x".repeat(5000);
        // Paths starting with /gone get 404, HEAD requests get only a Content-Length of 5000, and
        // every other request gets the 5000-byte body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                MockResponse m = new MockResponse();
                return r.getPath().startsWith("/gone") ? m.setResponseCode(404)
                        : r.getMethod().equals("HEAD") ? m.setHeader("Content-Length", 5000) : m.setBody(body);
            }
        });
        NewActivity a = sub();
        Pages.bridge(a).filedownload(server.url("/f?id=1&name=a.pdf").toString());
        // The progress bar is taken while the dialog still exists, because dialog(a) returns null
        // after dismissal.
        CircleProgressBar bar = dialog(a).getDialog().findViewById(R.id.circle_progress);
        waitGone(a);
        assertEquals(100, bar.getProgress());
        // A 404 still shows the dialog and then dismisses it, but must leave no file and start no
        // activity.
        Pages.bridge(a).filedownload(server.url("/gone?name=b.pdf").toString());
        assertNotNull(dialog(a));
        waitGone(a);
        // The saved file takes its name from the name query parameter, a.pdf here, and holds all
        // 5000 bytes.
        assertEquals(5000, new File(dir, "a.pdf").length());
        // Exactly one activity was started across both downloads: the viewer for a.pdf; the failed
        // one started nothing.
        assertOpens(shadowOf(a).getNextStartedActivity(), "a.pdf", "application/pdf");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(new File(dir, "b.pdf").exists());
    }

    @Test
    public void closingTheDownloadCancelsIt() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.minovia.ygty.com.liulishuo.okdownload");
        ShadowStatFs.registerStats("/", 9999, 9999, 9999);
        // GET bodies are throttled to 500 bytes per 100 ms, so a full 5000-byte transfer needs 10
        // chunks, about 1 s.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                MockResponse m = new MockResponse().setBody("x".repeat(5000));
                return r.getMethod().equals("HEAD") ? m : m.throttleBody(500, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        NewActivity a = sub();
        Pages.bridge(a).filedownload(server.url("/f?name=c.pdf").toString());
        // The dialog is cancelled at once, while the throttled transfer is still running.
        dialog(a).getDialog().cancel();
        // 75 rounds of 20 ms wait about 1.5 s, longer than a full transfer, so an uncancelled
        // download would have finished and opened the file.
        for (int i = 0; i < 75; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        // length() is 0 for a missing file, so this holds whether the partial file was kept or
        // never created.
        assertTrue(new File(dir, "c.pdf").length() < 5000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void fileListShowsOpensAndDeletesFiles() throws Exception {
        dir.mkdirs();
        // Removes leftovers from earlier tests so the list shows exactly the two files written
        // next.
        for (File old : dir.listFiles()) old.delete();
        // Each file holds its own name, for example a.txt is 5 bytes, which gives the 5B size text
        // checked below.
        for (String n : new String[]{"a.txt", "b.txt"}) Files.write(new File(dir, n).toPath(), n.getBytes());
        MainActivity m = Pages.main().get();
        // fileManage only starts the list screen; it is then built from the captured intent to get
        // a live RecyclerView.
        Pages.bridge(m).fileManage("fileManage");
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(DownLoadListActivity.class.getName(), next.getComponent().getClassName());
        RecyclerView rv = Robolectric.buildActivity(DownLoadListActivity.class, next).setup().get().findViewById(R.id.rv);
        View row = rv.getChildAt(1);
        // The file is looked up by the name the row shows, so the test does not depend on which
        // file is listed second.
        File f = new File(dir, text(row, R.id.name));
        assertEquals("大小: 5B", text(row, R.id.size));
        assertEquals("地址: " + f.getPath(), text(row, R.id.path));
        // Each row is expected to carry a 2-pixel bottom decoration from the list's item divider.
        assertEquals(2, rv.getLayoutManager().getBottomDecorationHeight(row));
        // Opening is started from the application context, so the intent is read from the
        // application's shadow rather than the activity's.
        row.findViewById(R.id.rl).performClick();
        assertOpens(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), f.getName(), "text/plain");
        // With activity checking on, starting an intent that nothing resolves fails, so the second
        // click must fall back to the no-app toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row.findViewById(R.id.rl).performClick();
        assertEquals("没有可以打开该文件的应用", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.ll_del).performClick();
        // Idling lets the posted removal reach the adapter before the row count is read.
        idle();
        assertFalse(f.exists());
        assertEquals(1, rv.getChildCount());
        assertNotEquals(f.getName(), text(rv.getChildAt(0), R.id.name));
        rv.getChildAt(0).findViewById(R.id.ll_del).performClick();
        // A newly built list screen reads the directory again, so zero items shows that both
        // deletes removed the files on disk, not only the rows.
        rv = Robolectric.buildActivity(DownLoadListActivity.class, next).setup().get().findViewById(R.id.rv);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    /**
     * Checks that the latest alert is the storage-permission explanation; granting happens before
     * the positive button, so the request that button starts sees the permission already held.
     */
    private static void allow(boolean grant) {
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享时，APP要获取用户的存储权限", shadowOf(ask).getMessage().toString());
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clears earlier started intents so the return value is only what this click started, or null
     * when it started nothing.
     */
    private static Intent tap(FragmentActivity a, int platform) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof CustomDialog && sheet.isShowing());
        shadowOf(a).clearNextStartedActivities();
        sheet.findViewById(platform).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Makes an ACTION_SEND intent aimed at this package with this MIME type resolve to a fake
     * share activity in the shadow package manager.
     */
    private static void install(String pkg, String type) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(ACTION_SEND).setPackage(pkg).setType(type), ri);
    }

    @Test
    public void shareLinkAsksPermissionThenHandsTheLinkToThePlatform() {
        NewActivity a = sub();
        AndroidMessageUtil js = Pages.bridge(a);
        js.shareIt("http://x/a", "T", "D");
        // Declining leaves the permission ungranted, and the denial is then delivered to the
        // RxPermissions fragment by hand as a denied result.
        allow(false);
        ((RxPermissions.PermissionsFragment) a.getSupportFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拒绝了权限", ShadowToast.getTextOfLatestToast());
        // After a denial the Authority1 preference keeps its default of -1.
        assertEquals("-1", PreferenceUtil.get(a, "Authority1", "-1"));
        js.shareIt("http://x/a", "T", "D");
        allow(true);
        assertEquals("1", PreferenceUtil.get(a, "Authority1", "-1"));
        // Advances the clock 500 ms so delayed work that shows the share sheet runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No app handles the platform's package yet, so the tap starts nothing and a failure toast
        // follows.
        assertNull(tap(a, R.id.QQ));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        install("com.tencent.mm", "text/plain");
        // The permission is already held, so this share goes straight to the sheet without the
        // explanation dialog.
        js.shareIt("http://x/a", "T", "D");
        Intent sent = tap(a, R.id.WechatMoments);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("T\nD\nhttp://x/a", sent.getStringExtra(EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // An empty link gives the failure toast without any sheet tap.
        js.shareIt("", "T", "D");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharePictureSavesTheImageAndSharesIt() {
        NewActivity a = sub();
        AndroidMessageUtil js = Pages.bridge(a);
        // The loading dialog is captured now so the test can check that the picture share
        // dismisses it.
        js.startLoading();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG is encoded as a base64 data URL, the form sharePicture receives from the
        // page.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        js.sharePicture("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        allow(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(loading.isShowing());
        // The image is expected to be written to the share folder under the app's external
        // pictures directory; decoding it checks that the size survives.
        File[] saved = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share").listFiles();
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(3, b.getWidth());
        assertEquals(2, b.getHeight());
        install("com.sina.weibo", "image/png");
        // The share intent carries the saved image as a stream extra rather than as text.
        assertNotNull(tap(a, R.id.SinaWeibo).getParcelableExtra(EXTRA_STREAM));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
