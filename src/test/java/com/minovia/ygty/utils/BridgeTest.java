/*
 * Robolectric tests of AndroidMessageUtil, the bridge object that web pages call, taken from a
 * running MainActivity. The tests cover device queries answered from shadowed system services,
 * actions that copy text, show a loading dialog or start outside intents, and calls that change
 * page state or preferences. Results are read back through Robolectric shadows: started intents,
 * the clipboard, dialogs, toasts and evaluated JavaScript.
 */
package com.minovia.ygty.utils;

import static com.minovia.ygty.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;

import com.minovia.ygty.R;
import com.minovia.ygty.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void deviceAndInfoCalls() {
        MainActivity m = main().get();
        AndroidMessageUtil b = bridge(m);
        // Version name and application id are fixed values from the app's build.
        assertEquals("1.7", b.getVersionName());
        assertEquals("com.minovia.ygty", b.getAppId());
        // Sets the battery capacity to 57 on the shadow BatteryManager, so PhoneBattery must read
        // it from the system service rather than from a sticky broadcast.
        shadowOf((BatteryManager) m.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, b.PhoneBattery());
        ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] seen = new String[3];
        // -1 stands for "no active network" and becomes a null NetworkInfo below. The other two
        // types must map to the wifi and mobile labels.
        int[] types = {-1, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        for (int i = 0; i < 3; i++) {
            shadowOf(cm).setActiveNetworkInfo(types[i] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            seen[i] = b.NetworkStatus();
        }
        // Labels expected in order: no network, wifi connection, mobile data.
        assertArrayEquals(new String[]{"没有网络", "wifi连接", "手机流量"}, seen);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(b.BluetoothStatus());
        shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(b.PositioningStatus());
        // Only the keys "version", "factory" and "model" are checked. They map to
        // Build.VERSION.RELEASE, Build.MANUFACTURER and Build.MODEL.
        assertArrayEquals(new String[]{Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL},
                new String[]{b.modelInfo("version"), b.modelInfo("factory"), b.modelInfo("model")});
        // Under the default Robolectric configuration, the orientation is reported as portrait
        // ("竖屏").
        assertEquals("竖屏", b.orientationInfo());
    }

    @Test
    public void pageActions() throws Exception {
        MainActivity m = main().get();
        AndroidMessageUtil b = bridge(m);
        // postBack stores the raw string, not parsed, in MainActivity's private field "data",
        // which is read back through reflection.
        b.postBack("{step:2}");
        Field data = MainActivity.class.getDeclaredField("data");
        data.setAccessible(true);
        assertEquals("{step:2}", data.get(m));
        b.Copy("ABC-123");
        ClipboardManager cb = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", cb.getPrimaryClip().getItemAt(0).getText().toString());
        // startLoading shows a dialog, checked as the most recent one Robolectric created.
        b.startLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // dialNumber and dialPhone both produce ACTION_DIAL intents with a tel: uri and do not
        // place the call.
        b.dialNumber("10086");
        b.dialPhone("12345");
        b.startBrowser("http://news.test/a");
        // A resolver entry is registered for ACTION_VIEW on this uri. This gives wakeApp an
        // installed target to open, and the resulting intent carries account=A7 taken from its
        // second argument.
        Uri wake = Uri.parse("scheme://local:1024/auth?account=A7");
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = other.activityInfo.name = "other.app";
        shadowOf(m.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, wake), other);
        b.wakeApp("3", "A7");
        // the most recent start comes first
        String[] want = {Intent.ACTION_VIEW + " " + wake, Intent.ACTION_VIEW + " http://news.test/a",
                Intent.ACTION_DIAL + " tel:12345", Intent.ACTION_DIAL + " tel:10086"};
        // Each getNextStartedActivity call removes the intent it returns, so the four calls use up
        // exactly the four starts above.
        for (String w : want) {
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(w, i.getAction() + " " + i.getData());
        }
        // An empty number starts nothing, as the null check proves, and shows the toast "号码为空"
        // instead.
        b.dialNumber("");
        b.dialPhone("");
        assertNull(shadowOf(m).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("号码为空"));
    }

    @Test
    public void pageStateCalls() {
        MainActivity m = main().get();
        AndroidMessageUtil b = bridge(m);
        // The name passed in is run on the page as a JavaScript call with "()" appended.
        b.openPermission("onGranted");
        assertEquals("onGranted()", web(m).getLastEvaluatedJavascript());
        // showFrameState(1) hides the toolbar with GONE, and showFrameState(0) makes it visible
        // again.
        b.showFrameState(1);
        assertEquals(View.GONE, m.findViewById(R.id.toolbar).getVisibility());
        b.showFrameState(0);
        assertEquals(View.VISIBLE, m.findViewById(R.id.toolbar).getVisibility());
        // showAccount stores the account and also sets the IsInitSuccess flag to true.
        b.showAccount("acc9");
        assertEquals("acc9", pref("account", ""));
        assertEquals(true, pref("IsInitSuccess", false));
    }
}
