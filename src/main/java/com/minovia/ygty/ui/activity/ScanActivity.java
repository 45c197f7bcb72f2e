/*
 * QR scanner screen. onCreate shows a SurfaceView and requests the camera permission. The camera
 * opens once the permission is granted, a surface exists and no result has been produced,
 * whichever of the permission grant, surfaceCreated or onResume comes last. Each preview frame's
 * luminance is decoded with ZXing's QRCodeReader. The first readable or damaged code calls
 * finishWith, which sets done, releases the camera and returns RESULT_OK with the result extras. A
 * denied permission or a camera error closes the activity without setting a result.
 */
package com.minovia.ygty.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * QR code scanner: back camera preview, every NV21 frame is decoded until a code is read.
 * Result extras: "result_type" 1 with "result_string", or 2 when a code was found but unreadable.
 */
public class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private Camera camera;
    private boolean granted;
    /**
     * Set once by finishWith and never cleared, so later frames and lifecycle calls do nothing.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // The grant may arrive before or after surfaceCreated, so opening the camera is tried from
        // here as well.
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(ok -> {
            if (ok) {
                granted = true;
                openCamera();
            } else {
                finish();
            }
        });
    }

    private void openCamera() {
        // Any missing condition returns early; the last of the three entry points to find them all
        // true opens the camera.
        if (!granted || holder == null || camera != null || done) {
            return;
        }
        try {
            // With no camera id, open uses the first back-facing camera and returns null if there
            // is none. The null then fails in the next call and ends up in the catch block.
            camera = Camera.open();
            // This rotates only the displayed preview; frames passed to onPreviewFrame stay in
            // sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes one NV21 preview frame; its size is read from the camera's preview size.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done) {
            return;
        }
        // NV21 stores the Y plane first, so a 1280x720 frame gives the first 921600 bytes to the
        // luminance source.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            finishWith(1, text);
        } catch (NotFoundException e) {
            // no QR code in this frame: keep scanning
        } catch (ChecksumException | FormatException e) {
            // A code was located but could not be read, so type 2 is returned with no text.
            finishWith(2, null);
        } finally {
            // Runs on every path, so no decoder state carries over into the next frame.
            reader.reset();
        }
    }

    private void finishWith(int type, String text) {
        // Set before releasing, so frames still queued return early and onResume will not reopen
        // the camera.
        done = true;
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("result_type", type);
        // For type 2 the text is null, so "result_string" is stored as null.
        intent.putExtra("result_string", text);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released on pause; onResume reopens the camera only if the surface still exists.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so no reopen happens until surfaceCreated supplies a new holder.
        this.holder = null;
        releaseCamera();
    }
}
