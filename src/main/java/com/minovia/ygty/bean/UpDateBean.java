/*
 * Read-only holder for update information: version code, download url and description, all kept as
 * strings.
 */
package com.minovia.ygty.bean;

public class UpDateBean {

    private String versionCode;
    private String url;
    private String versionContent;

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionContent() {
        return versionContent;
    }
}
