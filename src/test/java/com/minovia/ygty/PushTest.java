/*
 * Robolectric test of a push message from arrival to page. The notification service receives a
 * JSON message in its body extra and posts a notification with the message's title, text and
 * ticker on an existing channel. The notification's content intent opens PushActivity, which loads
 * the home page without a t parameter, and the page's go-back message finishes it. Finally UMinit
 * is expected to write to the log under its class tag.
 */
package com.minovia.ygty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.minovia.ygty.ui.activity.PushActivity;
import com.minovia.ygty.umeng.UmInitConfig;
import com.minovia.ygty.umeng.UmengNotificationService;
import com.minovia.ygty.utils.AndroidMessageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void pushMessageNotifiesAndOpensPushPage() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A notification-type message whose body supplies the title, text and ticker asserted
        // below.
        String msg = "{\"display_type\":\"notification\",\"msg_id\":\"m1\",\"body\":{\"after_open\":\"go_app\","
                + "\"ticker\":\"新消息\",\"title\":\"比赛通知\",\"play_sound\":\"true\",\"text\":\"明天报名截止\"}}";
        Robolectric.buildService(UmengNotificationService.class, new Intent().putExtra("body", msg))
                .create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("比赛通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天报名截止", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("新消息", n.tickerText.toString());
        // The channel named by the notification must already be registered, or it would not be
        // shown.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // The saved intent of the content PendingIntent is what a tap on the notification would
        // start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());

        PushActivity push = Robolectric.buildActivity(PushActivity.class, open).setup().get();
        WebView web = Pages.wv(push);
        assertEquals("https://portal.example/sunshineSportsApp/home.html", shadowOf(web).getLastLoadedUrl());
        ((AndroidMessageUtil) shadowOf(web).getJavascriptInterface("AndroidMessageUtil")).postGoBackMsg("isback");
        // The finish is posted to the main thread, so it runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(push.isFinishing());

        new UmInitConfig().UMinit(app);
        // The assertion only checks that the tag received some log output.
        assertFalse(ShadowLog.getLogsForTag("UmInitConfig").isEmpty());
    }
}
