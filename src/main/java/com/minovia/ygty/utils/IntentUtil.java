/*
 * Thin helpers that start system intents for the dialer and for another app by URL. A battery
 * reading falls back from BatteryManager to the sticky battery broadcast.
 */
package com.minovia.ygty.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;

public class IntentUtil {

    /** Opens the dialer with the number filled in. */
    public static void dial(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Battery level in percent, -1 when unknown. */
    public static int PhoneBattery(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int capacity = manager == null ? -1 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Only a positive capacity is trusted. 0, a negative value or Integer.MIN_VALUE from an
        // unsupported property falls through to the broadcast.
        if (capacity > 0) {
            return capacity;
        }
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent
        // and leaves nothing registered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 on scale 50 gives 45 * 100 / 50 = 90; integer division rounds down.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Opens another app through its url scheme; toasts when no installed app handles it. */
    public static void wakeApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity returns null when no app handles the URL, and startActivity would then
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showToast(context, "未安装该应用");
            return;
        }
        context.startActivity(intent);
    }
}
