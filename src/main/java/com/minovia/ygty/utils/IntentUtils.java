package com.minovia.ygty.utils;

/** Holds the base64 face photo handed to CollectionSuccessActivity (too large for intent extras). */
public class IntentUtils {

    private static final IntentUtils instance = new IntentUtils();
    private String bitmap;

    public static IntentUtils getInstance() {
        return instance;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public void release() {
        bitmap = null;
    }
}
