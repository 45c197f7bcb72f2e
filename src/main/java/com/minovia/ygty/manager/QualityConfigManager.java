/*
 * Process-wide singleton that loads the thresholds for one quality level. readQualityFile reads
 * assets/quality_config.json in full, picks the object keyed by the level number and parses it.
 * getConfig returns that QualityConfig until the next read, and returns null before any read.
 */
package com.minovia.ygty.manager;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads the face quality thresholds of one level (0 normal, 1 loose, 2 strict) from assets. */
public class QualityConfigManager {

    private static final String TAG = "QualityConfigManager";
    private static final QualityConfigManager instance = new QualityConfigManager();
    private QualityConfig config;

    public static QualityConfigManager getInstance() {
        return instance;
    }

    /** Keeps the level's config; a missing level or a read/parse error leaves getConfig() null. */
    public void readQualityFile(Context context, int qualityLevel) {
        // Cleared first, so a failed read never leaves the previous level's config in place.
        config = null;
        try (InputStream in = context.getAssets().open("quality_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The level is looked up as its decimal string, for example level 2 as "2". A missing
            // key, or one that is not an object, gives null.
            JSONObject level = new JSONObject(out.toString("UTF-8")).optJSONObject(String.valueOf(qualityLevel));
            if (level != null) {
                config = QualityConfig.parse(level);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readQualityFile: " + e.getMessage());
        }
    }

    public QualityConfig getConfig() {
        return config;
    }
}
