/* Stand-in for the versionchecklib update checker (not served by a registry): asks the server for the latest
   version, offers it in the app's dialog, downloads the apk with progress and starts the installer. */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.allenliu.versionchecklib.R;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final String CHANNEL_ID = "versionchecklib";
    private static final int NOTIFICATION_ID = 1001;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String requestUrl;
    private final RequestVersionListener listener;
    private NotificationBuilder notificationBuilder = NotificationBuilder.create();
    /**
     * Left null unless set. The library falls back to its own built-in dialogs when no custom
     * listener is given, but this stub calls these fields directly.
     */
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingDialogListener;
    private boolean forceRedownload;

    DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingDialogListener = listener;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Requests the version url; a non-null UIData from the listener shows the version dialog. */
    public void excuteMission(Context context) {
        CLIENT.newCall(new Request.Builder().url(requestUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    String body = r.body().string();
                    main.post(() -> {
                        UIData data = listener.onRequestVersionSuccess(body);
                        if (data != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                            showVersionDialog(context, data);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private void showVersionDialog(Context context, UIData data) {
        Dialog dialog = versionDialogListener.getCustomVersionDialog(context, data);
        // Only the commit button is wired here. In a custom version dialog, the library also
        // handles the button with id versionchecklib_version_dialog_cancel.
        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).setOnClickListener(v -> {
            dialog.dismiss();
            download(context, data);
        });
        dialog.show();
    }

    private void download(Context context, UIData data) {
        Context app = context.getApplicationContext();
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        File apk = new File(dir, app.getPackageName() + ".apk");
        if (apk.exists() && !forceRedownload) {
            app.startActivity(installIntent(app, apk));
            return;
        }
        apk.delete();
        Dialog dialog = downloadingDialogListener.getCustomDownloadingDialog(context, 0, data);
        dialog.show();
        downloadingDialogListener.updateUI(dialog, 0, data);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                    notificationBuilder.ringtone ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(notificationBuilder.icon)
                .setTicker(notificationBuilder.ticker)
                .setContentTitle(notificationBuilder.contentTitle)
                .setContentText(notificationBuilder.contentText)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        if (notificationBuilder.ringtone) {
            nb.setDefaults(Notification.DEFAULT_SOUND);
        }
        nm.notify(NOTIFICATION_ID, nb.build());

        CLIENT.newCall(new Request.Builder().url(data.getDownloadUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                apk.delete();
                main.post(() -> {
                    dialog.dismiss();
                    nm.cancel(NOTIFICATION_ID);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    long done = 0;
                    int last = 0;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != last) {
                            last = percent;
                            main.post(() -> {
                                downloadingDialogListener.updateUI(dialog, percent, data);
                                nm.notify(NOTIFICATION_ID, nb.setProgress(100, percent, false).build());
                            });
                        }
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> {
                    dialog.dismiss();
                    Intent install = installIntent(app, apk);
                    nm.notify(NOTIFICATION_ID, nb.setProgress(0, 0, false).setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(app, 0, install,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
                    app.startActivity(install);
                });
            }
        });
    }

    private static Intent installIntent(Context context, File apk) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
