/*
 * Tests that a login message from the page stores each user field in preferences, marks the user
 * as logged in and turns push on with the account as its alias. A later logout clears the token,
 * hands account and loginid back to the page and turns push off again. Some preference keys must
 * stay set through logout.
 */
package com.minovia.ygty.utils;

import static com.minovia.ygty.Pages.*;
import static org.junit.Assert.*;

import com.minovia.mylibrary.utils.PreferenceUtil;
import com.minovia.ygty.App;
import com.minovia.ygty.ui.MainActivity;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {
    static final String[] KEYS = {"account", "loginid", "name", "token", "usertype", "departid", "departname", "updepartid"};

    @Test
    public void loginStoresUserAndLogoutClearsIt() {
        MainActivity m = main().get();
        PushAgent push = PushAgent.getInstance(m);
        // Logging out first puts push in a known disabled state before the login is checked.
        bridge(m).postLogoutUserInfoMsg();
        assertFalse(push.isEnabled());
        // Builds {x:0,account:'account-v',...,updepartid:'updepartid-v'}. The keys are unquoted
        // and the extra x field must be ignored.
        StringBuilder json = new StringBuilder("{x:0");
        for (String k : KEYS) json.append(',').append(k).append(":'").append(k).append("-v'");
        bridge(m).postLoginUserInfoMsg(json.append('}').toString());
        assertEquals("1", pref("isLogin", "0"));
        for (String k : KEYS) assertEquals(k + "-v", pref(k, ""));
        assertTrue(push.isEnabled());
        // The push alias of type "自有ID" is the account value.
        assertEquals("account-v", push.getAlias("自有ID"));

        // Written through put2, which is read back with get2. This value must survive the logout,
        // as checked below.
        PreferenceUtil.put2(App.getInstance(), "face_re", "1");
        bridge(m).postLogoutUserInfoMsg();
        // Logout hands account and loginid back to the page through setAllStorages, and isFirst
        // and face both end up as "1".
        assertEquals("setAllStorages('account-v','loginid-v')", web(m).getLastEvaluatedJavascript());
        assertEquals("", pref("token", ""));
        assertEquals("0", pref("isLogin", ""));
        assertEquals("1", pref("isFirst", ""));
        assertEquals("1", pref("face", ""));
        assertEquals("1", PreferenceUtil.get2(App.getInstance(), "face_re", ""));
        assertFalse(push.isEnabled());
    }
}
