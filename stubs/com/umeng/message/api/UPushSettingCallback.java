/* Stand-in for the Umeng push SDK (no push server here): enable/disable callback. */
package com.umeng.message.api;

public interface UPushSettingCallback {
    void onSuccess();

    void onFailure(String code, String msg);
}
