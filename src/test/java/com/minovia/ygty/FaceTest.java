/*
 * Robolectric tests of the face flows from start to finish: the web page bridge asking for
 * permissions and agreement, the capture and result screens sending photos to a MockWebServer, and
 * the refusal and timeout paths. Each test points the face URL at the mock server, grants
 * permissions through the shadow application and drives the screens directly. It then checks
 * toasts, stored preferences, started activities, finishing state and recorded requests. The
 * helpers idle the main looper, so posted work and the screens' 2-second delays run in virtual
 * time.
 */
package com.minovia.ygty;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.ui.MainActivity;
import com.minovia.ygty.ui.activity.*;
import com.minovia.ygty.utils.AndroidMessageUtil;
import com.minovia.ygty.utils.IntentUtils;
import com.minovia.ygty.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /**
     * Application context shared with the preference stores that the screens read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test gets its own server, started and
     * stopped around it.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Stores the server's base URL under "url_face" in the "config" store; the request paths
        // asserted below show the screens append /sports_js/s/ajaxApp/... to it.
        new SharedPreferencesUtil(ctx).put("url_face", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks due within ms of virtual time; idle(2000) is what lets the
        // screens' delayed finish happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls up to 250 times, draining the looper and sleeping 20 ms of real time each round,
        // so a server response posted back has about 5 seconds; the check then fails if the
        // condition is still false.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void grant(String... p) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
    }

    private static void deny(FragmentActivity a) {
        // Delivers a CAMERA denial straight to the RxPermissions fragment as if the user refused;
        // a request must be pending so that the fragment exists.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        f.onRequestPermissionsResult(42, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives a value such as ".ui.activity.FaceLivenessExpActivity:faceLogin"; a missing "face"
        // extra shows as "null".
        return i.getComponent().getShortClassName() + ":" + i.getStringExtra("face");
    }

    private void answer(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    private RecordedRequest req() throws InterruptedException {
        // Waits up to 9 seconds for the next request and returns null when none arrived.
        return server.takeRequest(9, java.util.concurrent.TimeUnit.SECONDS);
    }

    private FaceLivenessExpActivity capture(String face) {
        // With both permissions granted first, the capture screen toasts that permission was
        // allowed; "account" acc1 is the value the request body carries.
        grant(CAMERA, WRITE_EXTERNAL_STORAGE);
        PreferenceUtil.put(ctx, "account", "acc1");
        return Robolectric.buildActivity(FaceLivenessExpActivity.class,
                new Intent(ctx, FaceLivenessExpActivity.class).putExtra("face", face)).setup().get();
    }

    /** Hands the screen the completion the SDK gives; returns the request the face server got. */
    private RecordedRequest complete(FaceLivenessExpActivity a) throws Exception {
        HashMap<String, ImageInfo> src = new HashMap<>();
        // The keys differ in their last number; the request body shows the screen sends "best",
        // the image whose key ends in the highest value, 0.93.
        src.put("1_2_0.5", new ImageInfo("low"));
        src.put("3_4_0.93", new ImageInfo("best"));
        src.put("5_6_0.7", new ImageInfo("mid"));
        // The completion receives status OK, with a copy and the original map as its two image
        // maps.
        a.onLivenessCompletion(FaceStatusNewEnum.OK, "ok", new HashMap<>(src), src, 3);
        return req();
    }

    @Test
    public void pageAsksPermissionThenAgreementThenOpensCapture() {
        MainActivity main = Pages.main().get();
        AndroidMessageUtil bridge = Pages.bridge(main);

        grant(CAMERA);
        bridge.faceRegister();   // Authority1 unset: storage is asked too, and refused
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work before checking which permission was requested last.
        idle(0);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        deny(main);
        assertEquals("拒绝了权限", toast());
        // A refusal leaves the "face" preference at its default "-1"; the granted case below sets
        // it to "1".
        assertEquals("-1", PreferenceUtil.get(ctx, "face", "-1"));

        PreferenceUtil.put(ctx, "Authority1", "1");   // camera alone, granted
        bridge.faceRegister();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Advances 600 ms of virtual time before "face" is checked and the agreement dialog is
        // read.
        idle(600);
        assertEquals("1", PreferenceUtil.get(ctx, "face", "-1"));
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Confirming without the checkbox only toasts; with the box checked the toast says
        // initialisation is in progress, and the agreement link opens FaceHomeAgreementActivity
        // with no face extra.
        agreement.findViewById(R.id.btn_config).performClick();
        assertEquals("请先同意《人脸验证协议》", toast());
        ((CheckBox) agreement.findViewById(R.id.is_check_box)).setChecked(true);
        agreement.findViewById(R.id.btn_config).performClick();
        assertEquals("初始化中，请稍候...", toast());
        agreement.findViewById(R.id.face_agreement).performClick();
        assertEquals(".ui.activity.FaceHomeAgreementActivity:null", started(main));

        // Once the account is shown to the bridge, confirming the agreement for faceLogin starts
        // capture with "faceLogin".
        bridge.showAccount("acc1");
        bridge.faceLogin();
        agreement = ShadowDialog.getLatestDialog();
        ((CheckBox) agreement.findViewById(R.id.is_check_box)).setChecked(true);
        agreement.findViewById(R.id.btn_config).performClick();
        assertEquals(".ui.activity.FaceLivenessExpActivity:faceLogin", started(main));
        bridge.faceRegister();   // agreed once: straight to the capture screen
        assertEquals(".ui.activity.FaceLivenessExpActivity:faceRegister", started(main));
    }

    @Test
    public void captureRegisters() throws Exception {
        FaceLivenessExpActivity a = capture("faceRegister");
        assertEquals("允许了权限!", toast());
        answer("{\"res\":true,\"msg\":\"注册成功\"}");
        RecordedRequest r = complete(a);
        assertEquals("/sports_js/s/ajaxApp/faceRegister", r.getPath());
        // Form body: photoStr is the chosen image and account is the value set by capture.
        assertEquals("photoStr=best&account=acc1", r.getBody().readUtf8());
        await(() -> "注册成功2秒后回到主界面".equals(toast()));
        // Success sets "face_re" to "1" in PreferenceUtil's second store (get2), and the screen
        // finishes only after 2 s of virtual time.
        assertEquals("1", PreferenceUtil.get2(ctx, "face_re", "-1"));
        assertFalse(a.isFinishing());
        idle(2000);
        assertTrue(a.isFinishing());

        a = capture("faceRegister");
        // A failed registration answer ends the capture screen without the 2-second wait checked
        // above.
        answer("{\"res\":false,\"msg\":\"失败\"}");
        complete(a);
        await(a::isFinishing);
    }

    @Test
    public void captureRecognisesAndPageGetsLoginState() throws Exception {
        FaceLivenessExpActivity a = capture("faceLogin");
        String ok = "{\"res\":true,\"msg\":\"对比成功\",\"account\":\"acc1\"}";
        answer(ok);
        assertEquals("/sports_js/s/ajaxApp/faceRecognition", complete(a).getPath());
        await(() -> "对比成功2秒后回到主界面".equals(toast()));
        // The whole success response is saved under "response", and a MainActivity created
        // afterwards passes it to the page's setLoginState in JavaScript.
        assertEquals(ok, PreferenceUtil.get(ctx, "response", "-1"));
        idle(2000);
        assertTrue(a.isFinishing());
        MainActivity main = Pages.main().get();
        assertTrue(shadowOf(Pages.wv(main)).getLastEvaluatedJavascript().contains("setLoginState('" + ok));

        a = capture("faceLogin");
        answer("{\"res\":false,\"msg\":\"不匹配\"}");
        complete(a);
        // A failed comparison toasts the server message with the return notice and, unlike a
        // failed registration, still waits 2 s before finishing.
        await(() -> "不匹配2秒后回到主界面".equals(toast()));
        assertFalse(a.isFinishing());
        idle(2000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void captureRefusedOrTimedOut() {
        // Started without a face extra; denying the camera request finishes the screen.
        FaceLivenessExpActivity a = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
        deny(a);
        assertTrue(a.isFinishing());
        assertEquals("拒绝了权限", toast());

        a = capture("faceLogin");
        // Two empty preview frames sent 15 s of virtual time apart make the timeout dialog show.
        a.onPreviewFrame(new byte[0], null);
        idle(15000);
        a.onPreviewFrame(new byte[0], null);   // the SDK's liveness module times out
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        timeout.findViewById(R.id.btn_dialog_recollect).performClick();
        // Recollect hides the dialog and detection starts again, so the same two frames bring it
        // back; return finishes the screen.
        assertFalse(timeout.isShowing());
        a.onPreviewFrame(new byte[0], null);
        idle(15000);
        a.onPreviewFrame(new byte[0], null);   // detection runs again
        timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        timeout.findViewById(R.id.btn_dialog_return).performClick();
        assertTrue(a.isFinishing());
        // No path in this test reaches the face server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void entryScreenStaysBehindTheLicence() {
        FaceHomeActivity h = Robolectric.buildActivity(FaceHomeActivity.class).setup().get();
        // Under Robolectric the SDK initialisation fails with -1 and the toast reports it; the
        // gather button still requires the agreement checkbox.
        assertTrue(toast().startsWith("初始化失败 = -1, "));
        h.findViewById(R.id.but_start_gather).performClick();
        assertEquals("请先同意《人脸验证协议》", toast());
        ((CheckBox) h.findViewById(R.id.is_check_box)).setChecked(true);
        h.findViewById(R.id.but_start_gather).performClick();
        assertEquals("初始化中，请稍候...", toast());
        h.findViewById(R.id.face_agreement).performClick();
        assertEquals(".ui.activity.FaceHomeAgreementActivity:null", started(h));

        new SharedPreferencesUtil(ctx).put("quality_save", 9);   // a saved level the file lacks
        Robolectric.buildActivity(FaceHomeActivity.class).setup();
        // Reopening the screen with that saved level makes initialisation report a JSON config
        // parse error.
        assertEquals("初始化失败 = json配置文件解析出错", toast());
    }

    private CollectionSuccessActivity result(String face) {
        // The result screen takes the photo from the IntentUtils holder. "destroyType" names the
        // capture screen that it also closes on success or return home.
        IntentUtils.getInstance().setBitmap("cGhvdG8=");
        PreferenceUtil.put(ctx, "account", "acc1");
        return Robolectric.buildActivity(CollectionSuccessActivity.class, new Intent(ctx, CollectionSuccessActivity.class)
                .putExtra("face", face).putExtra("destroyType", "FaceLivenessExpActivity")).setup().get();
    }

    @Test
    public void resultScreenRegistersAndRecognises() throws Exception {
        FaceLivenessExpActivity cap = capture("faceRegister");
        CollectionSuccessActivity r = result("faceRegister");
        // The photo text must not appear in any log line.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("cGhvdG8=")));
        assertEquals(View.GONE, r.findViewById(R.id.btn_recognition).getVisibility());
        answer("{\"res\":false,\"msg\":\"已注册\"}");
        r.findViewById(R.id.btn_register).performClick();
        RecordedRequest req = req();
        assertEquals("/sports_js/s/ajaxApp/faceRegister", req.getPath());
        // The '=' of the base64 text is form-encoded as %3D.
        assertEquals("photoStr=cGhvdG8%3D&account=acc1", req.getBody().readUtf8());
        // A refusal toasts the server message alone and keeps the screen open for another try.
        await(() -> "已注册".equals(toast()));
        answer("{\"res\":true,\"msg\":\"注册成功\"}");
        r.findViewById(R.id.btn_register).performClick();
        req();
        await(() -> "2秒后回到主界面".equals(toast()));
        assertFalse(r.isFinishing());
        idle(2000);
        assertTrue(r.isFinishing());
        // Success also finishes the capture screen named by destroyType.
        assertTrue(cap.isFinishing());

        r = result("faceLogin");
        // For faceLogin only the recognition button shows, and a success response is saved under
        // "response", as in the capture flow.
        assertEquals(View.GONE, r.findViewById(R.id.btn_register).getVisibility());
        answer("{\"res\":false,\"msg\":\"不匹配\"}");
        r.findViewById(R.id.btn_recognition).performClick();
        assertEquals("/sports_js/s/ajaxApp/faceRecognition", req().getPath());
        await(() -> "不匹配".equals(toast()));
        String ok = "{\"res\":true,\"msg\":\"对比成功\"}";
        answer(ok);
        r.findViewById(R.id.btn_recognition).performClick();
        await(() -> "2秒后回到主界面".equals(toast()));
        assertEquals(ok, PreferenceUtil.get(ctx, "response", "-1"));
        idle(2000);
        assertTrue(r.isFinishing());
    }

    @Test
    public void resultScreenRecollectAndReturnHome() {
        CollectionSuccessActivity r = result("faceLogin");
        // Recollect only finishes the result screen; return home also finishes the capture screen.
        r.findViewById(R.id.btn_recollect).performClick();
        assertTrue(r.isFinishing());
        FaceLivenessExpActivity cap = capture("faceLogin");
        r = result("faceLogin");
        r.findViewById(R.id.btn_return_home).performClick();
        assertTrue(r.isFinishing());
        assertTrue(cap.isFinishing());
    }
}
