/*
 * Started service that receives a push message as JSON in the "body" extra, parses it with Gson
 * into UMengDataBean, and posts a notification whose tap opens PushActivity on the home page URL.
 * It does not support binding and asks not to be recreated after being killed.
 */
package com.minovia.ygty.umeng;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.minovia.ygty.R;
import com.minovia.ygty.bean.UMengDataBean;
import com.minovia.ygty.config.Const;
import com.minovia.ygty.ui.NotificationChannelFactory;
import com.minovia.ygty.ui.activity.PushActivity;

import java.util.Objects;

/**
 * Turns a push message (String extra "body": {display_type, msg_id, body:{after_open, ticker,
 * title, play_sound, text}}) into a notification that opens the portal's home page.
 */
public class UmengNotificationService extends Service {

    private static final String TAG = "UmengNotificationService";
    private static final String CHANNEL_ID = "push";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra is ignored, and malformed JSON is logged and dropped.
        String message = intent == null ? null : intent.getStringExtra("body");
        if (message != null) {
            try {
                showNotification(new Gson().fromJson(message, UMengDataBean.class));
            } catch (JsonParseException e) {
                Log.e(TAG, "bad push message: " + e.getMessage());
            }
        }
        // START_NOT_STICKY: after killing the service, the system does not recreate it with a null
        // intent.
        return START_NOT_STICKY;
    }

    private void showNotification(UMengDataBean bean) {
        UMengDataBean.Body body = bean.getBodyBean();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating a channel again with the same id does
        // not fail, so this can run for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannelFactory.create(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, PushActivity.class);
        open.putExtra("urls", Const.isUrlMain(this) + "home.html");
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
        // PendingIntent whose extras are replaced by the newest. FLAG_IMMUTABLE states the
        // mutability that Android 12+ targets must declare.
        PendingIntent pending = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_launcher)
                .setContentTitle(body.getTitle())
                .setContentText(body.getText())
                .setTicker(body.getTicker())
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Sound plays only when play_sound is exactly the string "true"; any other value,
        // including null, stays silent.
        if ("true".equals(body.getPlay_sound())) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        // The notification id is the hash of msg_id, so a repeated msg_id replaces the earlier
        // notification; a null msg_id hashes to 0.
        manager.notify(Objects.hashCode(bean.getMsg_id()), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
