/* Stand-in for the Umeng share SDK: hands the media to the platform's app with an ACTION_SEND
   intent when that app is installed, else reports an error. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null || (image == null && web == null)) {
            error(new Throwable(platform == null ? "No share platform was chosen" : "Nothing to share"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName())
                .setType(image != null ? "image/png" : "text/plain");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            error(new Throwable("The app for " + platform + " (" + platform.getPackageName() + ") is not installed"));
            return;
        }
        if (image != null) {
            try {
                Bitmap bitmap = image.toBitmap();
                if (bitmap == null) {
                    throw new IllegalStateException("The image to share has no bitmap");
                }
                File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                File file = new File(dir, "share_image.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                error(e);
                return;
            }
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, web.toText()).putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        activity.startActivity(intent);
        if (listener != null) {
            // onResult fires as soon as the intent is started, whatever the user then does, and
            // onCancel is never called, unlike Umeng, which reports the outcome the platform
            // returns.
            listener.onResult(platform);
        }
    }

    private void error(Throwable t) {
        if (listener != null) {
            listener.onError(platform, t);
        }
    }
}
