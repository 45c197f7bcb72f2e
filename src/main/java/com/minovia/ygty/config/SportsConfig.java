/*
 * Shared string constants used as preference keys and intent extra names, as ACCOUNT and FACE are
 * in the activities. It also holds auth URI prefixes and a storage path template.
 */
package com.minovia.ygty.config;

import com.minovia.ygty.utils.RxFileTool;

public interface SportsConfig {

    String USERPWD = "userpwd";
    String XMBM = "xmbm";
    String NAME = "name";
    String USERTYPE = "usertype";

    /**
     * Each prefix ends in "account=", so a caller completes the URI by appending an account value.
     */
    String SCHEME1 = "scheme://local:1024/auth?account=";
    String SCHEME2 = "scheme://local:1024/auth?account=";
    String SCHEME3 = "scheme://local:1024/auth?account=";
    String SCHEME4 = "scheme://local:1024/auth?account=";
    String SCHEME5 = "wake1scheme://local:1024/auth?account=";

    String FACE = "face";
    String LOGINID = "loginid";
    String DEPARTNAME = "departname";

    String READ_SMS = "read_sms";
    String AUTHORITY1 = "Authority1";
    String PERMISSION1 = "Permission1";

    String ACCOUNT = "account";
    String DEPARTID = "departid";
    String ISFIRST = "isFirst";

    String FACE_re = "face_re";

    /**
     * Built once, when the interface is first initialized. Callers fill the %s slot with
     * String.format, as the file list does with "/downLoad".
     */
    String ALL_PATH = RxFileTool.getSDCardPath() + "阳光体育"+ "/%s";

    String CHECKBOX = "CheckBox";
    String UMINIT = "uminit";
    String NEWACTIVITY = "newActivity";
    String ISINITSUCCESS = "IsInitSuccess";
    String RESPONSE = "response";
    String SUCCESS = "success";
    String TYPE = "type";
    String TOKEN = "token";
    String ISLOGIN = "isLogin";
    String UPDEPARTID = "updepartid";
}
