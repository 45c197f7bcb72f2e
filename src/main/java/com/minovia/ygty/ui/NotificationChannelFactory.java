/*
 * Wraps the NotificationChannel constructor in a static call, passing id, name and importance
 * unchanged.
 */
package com.minovia.ygty.ui;

import android.app.NotificationChannel;

/**
 * Constructs new {@link NotificationChannel}s.
 */
public final class NotificationChannelFactory {

    public static NotificationChannel create(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
