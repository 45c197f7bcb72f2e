/*
 * Posts the event on EventBus's default bus to every registered subscriber of its type.
 */
package com.minovia.mylibrary.utils;

import com.minovia.mylibrary.eventbean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void sendEvent(MessageEvent<?> event) {
        EventBus.getDefault().post(event);
    }
}
