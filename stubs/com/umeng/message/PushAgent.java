/* Stand-in for the Umeng push SDK: there is no push server, so registration fails and the
   enabled flag and aliases are kept locally (readable through isEnabled() and getAlias()). */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private final Map<String, String> aliases = new HashMap<>();
    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }

    public void register(UPushRegisterCallback callback) {
        // This stub always reports failure, unlike the Umeng SDK, which registers with its server
        // and passes the device token to onSuccess.
        callback.onFailure("-1", "No push server is available, the device cannot be registered");
    }

    public void enable(UPushSettingCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(UPushSettingCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.put(type, alias);
        callBack.onMessage(true, "alias " + alias + " set for " + type);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        aliases.remove(type, alias);
        callBack.onMessage(true, "alias " + alias + " deleted for " + type);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAlias(String type) {
        return aliases.get(type);
    }
}
