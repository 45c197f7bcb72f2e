/*
 * Registers the device with the Umeng push service through PushAgent and only logs the outcome:
 * the device token on success, or the error code and message on failure.
 */
package com.minovia.ygty.umeng;

import android.content.Context;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

/** Registers the device with the push service. */
public class UmInitConfig {

    private static final String TAG = "UmInitConfig";

    /**
     * Nothing is returned or stored, so the token can only be seen in the log.
     */
    public void UMinit(Context context) {
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "push register success, deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e(TAG, "push register failure: " + code + " " + msg);
            }
        });
    }
}
