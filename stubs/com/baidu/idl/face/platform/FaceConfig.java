/* Stand-in for the Baidu face SDK (licensed vision SDK, not rebuilt): detection settings. Only the
   detection timeout is read by the stand-in; the rest is kept as set. */
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    private float blurness, brightness, brightnessMax, farRatio, closedRatio, notFace, eyeClosed, scale, enlargeRatio;
    private float leftEye, rightEye, nose, mouth, leftContour, rightContour, chin;
    private int pitch, yaw, roll, minFaceSize, cacheImageNum, cropHeight, cropWidth, secType;
    private boolean livenessRandom, sound;
    private List<LivenessTypeEnum> livenessTypeList;
    private long timeDetectModule = 15000;

    /**
     * These thresholds steer no detection in this stub, while the SDK applies them to its face
     * quality, pose and occlusion checks.
     */
    public void setBlurnessValue(float v) { blurness = v; }
    public void setBrightnessValue(float v) { brightness = v; }
    public void setBrightnessMaxValue(float v) { brightnessMax = v; }
    public void setOcclusionLeftEyeValue(float v) { leftEye = v; }
    public void setOcclusionRightEyeValue(float v) { rightEye = v; }
    public void setOcclusionNoseValue(float v) { nose = v; }
    public void setOcclusionMouthValue(float v) { mouth = v; }
    public void setOcclusionLeftContourValue(float v) { leftContour = v; }
    public void setOcclusionRightContourValue(float v) { rightContour = v; }
    public void setOcclusionChinValue(float v) { chin = v; }
    public void setHeadPitchValue(int v) { pitch = v; }
    public void setHeadYawValue(int v) { yaw = v; }
    public void setHeadRollValue(int v) { roll = v; }
    public void setMinFaceSize(int v) { minFaceSize = v; }
    public void setNotFaceValue(float v) { notFace = v; }
    public void setEyeClosedValue(float v) { eyeClosed = v; }
    public void setCacheImageNum(int v) { cacheImageNum = v; }
    public void setLivenessTypeList(List<LivenessTypeEnum> v) { livenessTypeList = v; }
    public void setLivenessRandom(boolean v) { livenessRandom = v; }
    public void setSound(boolean v) { sound = v; }
    public void setScale(float v) { scale = v; }
    public void setCropHeight(int v) { cropHeight = v; }
    public void setCropWidth(int v) { cropWidth = v; }
    public void setEnlargeRatio(float v) { enlargeRatio = v; }
    public void setSecType(int v) { secType = v; }
    public void setTimeDetectModule(long v) { timeDetectModule = v; }
    public void setFaceFarRatio(float v) { farRatio = v; }
    public void setFaceClosedRatio(float v) { closedRatio = v; }

    public long getTimeDetectModule() {
        return timeDetectModule;
    }
}
