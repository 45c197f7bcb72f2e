package com.minovia.ygty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    /**
     * Saves the bitmap as PNG in the "share" folder of the app's external pictures folder (internal
     * files folder when there is no external storage), named with the current time. Returns the
     * file, or null when it could not be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(root != null ? root : context.getFilesDir(), "share");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".png";
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e("BitmapUtils", "saveBitmap: " + e.getMessage());
            return null;
        }
    }
}
