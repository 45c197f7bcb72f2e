/* Stand-in for the Baidu face SDK (device-bound vision SDK under licence, not rebuilt): the licence
   check always refuses, and the liveness module runs no detection, only the detection timeout. */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        // This stub always reports failure with code -1, unlike the real SDK, which checks the
        // licence and calls initSuccess when it is valid.
        callback.initFailure(-1, "The face licence is not valid (" + licenseId + ", " + licenseFileName + ")");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void release() {
    }

    public Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public ILivenessStrategy getLivenessStrategyModule(ILivenessStrategyCallback callback) {
        return new ILivenessStrategy() {
            private long start = -1;
            private boolean timedOut;

            @Override
            public void livenessStrategy(byte[] nv21Frame, int width, int height) {
                // The frame is ignored here: no face detection or liveness action runs, only the
                // timeout.
                long now = SystemClock.elapsedRealtime();
                if (start < 0) {
                    start = now;
                }
                if (!timedOut && now - start >= faceConfig.getTimeDetectModule()) {
                    timedOut = true;
                    callback.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout,
                            "Detection timed out", null, null, 0);
                }
            }

            @Override
            public void reset() {
                start = -1;
                timedOut = false;
            }
        };
    }
}
