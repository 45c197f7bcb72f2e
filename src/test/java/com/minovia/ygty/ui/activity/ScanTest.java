/*
 * Robolectric test of the QR scan round trip. The bridge's openActivity call with ewm starts
 * ScanActivity for a result; after the camera permission is granted, a plain grey preview frame
 * leaves the scanner open, while a frame whose luma plane holds a QR code makes it finish with
 * RESULT_OK. That result fed back to MainActivity is passed to the page as an smresult call, and a
 * result carrying result_type 2 shows the decode failure toast instead.
 */
package com.minovia.ygty.ui.activity;

import static com.minovia.ygty.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minovia.ygty.App;
import com.minovia.ygty.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void qrFrameReachesPageAsSmresult() throws Exception {
        MainActivity m = main().get();
        bridge(m).openActivity("ewm");
        Intent request = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), request.getComponent().getClassName());
        // The permission is granted before the scan activity starts, so it can open the camera.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = start(ScanActivity.class, request);

        int w = 320, h = 240;
        // The preview size set here is the size the scanner reads from the camera parameters when
        // it decodes a frame.
        Camera camera = Camera.open();
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(w, h);
        camera.setParameters(p);
        // NV21, the camera's default preview format, uses w*h*3/2 bytes: 320*240*3/2 is 115200,
        // with the 76800-byte luma plane first.
        byte[] frame = new byte[w * h * 3 / 2];
        // A uniform grey frame holds no code, so the scanner must keep running.
        Arrays.fill(frame, (byte) 128);
        scan.onPreviewFrame(frame, camera);
        assertFalse(scan.isFinishing());
        BitMatrix qr = new QRCodeWriter().encode("EVENT-42", BarcodeFormat.QR_CODE, w, h);
        // Only the luma plane is rewritten: index i is pixel x = i % w, y = i / w, black modules
        // become 0 and white 255; for example i = 321 maps to x = 1, y = 1.
        for (int i = 0; i < w * h; i++) frame[i] = (byte) (qr.get(i % w, i / w) ? 0 : 255);
        scan.onPreviewFrame(frame, camera);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());

        // The scan's own result intent is delivered to MainActivity as the answer to the original
        // request.
        shadowOf(m).receiveResult(request, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("smresult('EVENT-42')", web(m).getLastEvaluatedJavascript());
        shadowOf(m).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertTrue(ShadowToast.showedToast("解析二维码失败"));
    }
}
