/*
 * Face-quality thresholds for one level, created only through parse and read through getters, with
 * no setters. parse copies thirteen required keys: blur, the illumination range, seven occlusion
 * ratios (eyes, nose, mouth, contours, chin) and the pitch, yaw and roll angles. A missing key, or
 * one that is not a number, makes parse throw JSONException, so a half-filled config is never
 * returned.
 */
package com.minovia.ygty.manager;

import org.json.JSONException;
import org.json.JSONObject;

/** Face quality thresholds of one level of assets/quality_config.json. */
public class QualityConfig {

    private float blur, minIllum, maxIllum;
    private float leftEyeOcclusion, rightEyeOcclusion, noseOcclusion, mouseOcclusion;
    private float leftContourOcclusion, rightContourOcclusion, chinOcclusion;
    private int pitch, yaw, roll;

    /**
     * Package-private, so instances are created inside this package.
     */
    static QualityConfig parse(JSONObject json) throws JSONException {
        QualityConfig c = new QualityConfig();
        // getDouble also accepts numeric strings such as "0.7", and each value is narrowed to the
        // nearest float.
        c.blur = (float) json.getDouble("blur");
        c.minIllum = (float) json.getDouble("minIllum");
        c.maxIllum = (float) json.getDouble("maxIllum");
        c.leftEyeOcclusion = (float) json.getDouble("leftEyeOcclusion");
        c.rightEyeOcclusion = (float) json.getDouble("rightEyeOcclusion");
        c.noseOcclusion = (float) json.getDouble("noseOcclusion");
        c.mouseOcclusion = (float) json.getDouble("mouseOcclusion");
        c.leftContourOcclusion = (float) json.getDouble("leftContourOcclusion");
        c.rightContourOcclusion = (float) json.getDouble("rightContourOcclusion");
        c.chinOcclusion = (float) json.getDouble("chinOcclusion");
        // getInt truncates a fractional value toward zero, so a pitch of 20.9 is kept as 20.
        c.pitch = json.getInt("pitch");
        c.yaw = json.getInt("yaw");
        c.roll = json.getInt("roll");
        return c;
    }

    public float getBlur() {
        return blur;
    }

    public float getMinIllum() {
        return minIllum;
    }

    public float getMaxIllum() {
        return maxIllum;
    }

    public float getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public float getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public float getNoseOcclusion() {
        return noseOcclusion;
    }

    public float getMouseOcclusion() {
        return mouseOcclusion;
    }

    public float getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public float getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public float getChinOcclusion() {
        return chinOcclusion;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }
}
