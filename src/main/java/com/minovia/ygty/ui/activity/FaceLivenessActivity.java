/*
 * Front-camera liveness screen. onCreate stacks a full-screen SurfaceView and a hidden translucent
 * overlay, mViewBg, and gets a liveness strategy from the face SDK with this activity as its
 * callback. Each preview frame goes to the strategy together with the preview size, and the
 * strategy reports back through onLivenessCompletion. An OK status sets mIsCompletion, after which
 * frames are no longer analysed. onResume resets the strategy and reopens the camera, while
 * onPause, surfaceDestroyed and onDestroy release it.
 */
package com.minovia.ygty.ui.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ILivenessStrategy;
import com.baidu.idl.face.platform.ILivenessStrategyCallback;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Liveness detection screen: front camera preview whose NV21 frames go to the liveness strategy
 * until it reports OK. onPause / onResume stop and restart detection (subclasses call them too).
 */
public class FaceLivenessActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, Camera.PreviewCallback, ILivenessStrategyCallback {

    /**
     * Protected for subclasses. Nothing here clears it, so a finished check stays finished across
     * resume.
     */
    protected boolean mIsCompletion = false;
    protected View mViewBg;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private ILivenessStrategy mStrategy;
    private int mPreviewWidth, mPreviewHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        // -1 is MATCH_PARENT for both width and height.
        root.addView(surfaceView, -1, -1);
        mViewBg = new View(this);
        // Black with alpha 0x99, about 60% opaque; the overlay stays hidden until a subclass shows
        // it.
        mViewBg.setBackgroundColor(0x99000000);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, -1, -1);
        setContentView(root);
        surfaceView.getHolder().addCallback(this);
        mStrategy = FaceSDKManager.getInstance().getLivenessStrategyModule(this);
    }

    private void startCamera() {
        // Both surfaceCreated and onResume call this, and whichever comes last opens the camera
        // once a surface exists.
        if (mHolder == null || mCamera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Uses the first front-facing camera; with none, mCamera stays null and no preview
            // starts.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(i);
                    break;
                }
            }
            if (mCamera == null) {
                return;
            }
            // For example, a sensor orientation of 270 gives (360 - 270) % 360 = 90.
            mCamera.setDisplayOrientation((360 - info.orientation) % 360);
            // Frames carry no dimensions, so the preview size is read once here and reused for
            // every frame.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or starting the preview releases the camera, leaving the
            // screen without a preview.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is cleared first, so no frame arrives after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the main thread, where the camera was opened, and are dropped after
        // completion or when there is no strategy.
        if (!mIsCompletion && mStrategy != null) {
            mStrategy.livenessStrategy(data, mPreviewWidth, mPreviewHeight);
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        // Only OK marks completion; any other status leaves detection running on later frames.
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mStrategy != null) {
            // Reset before the camera restarts, so frames after a pause start a fresh detection
            // run.
            mStrategy.reset();
        }
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    protected void onDestroy() {
        stopCamera();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before stopping, so onResume cannot reopen on a destroyed surface until
        // surfaceCreated sets it again.
        mHolder = null;
        stopCamera();
    }
}
