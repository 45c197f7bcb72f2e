/*
 * Read-only holder of a login answer's user fields. It has no setters, so only reflection-based
 * binding, such as Gson's, can fill them, and JSON keys must match these field names exactly.
 */
package com.minovia.ygty.bean;

public class LoginUresBean {

    private String loginid;
    private String name;
    private String account;
    private String token;
    private String usertype;
    private String departid;
    private String departname;
    private String updepartid;

    public String getLoginid() {
        return loginid;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getDepartid() {
        return departid;
    }

    public String getDepartname() {
        return departname;
    }

    public String getUpdepartid() {
        return updepartid;
    }
}
