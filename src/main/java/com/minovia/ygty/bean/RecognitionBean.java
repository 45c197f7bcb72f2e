/*
 * Carries a single msg string, read-only once filled.
 */
package com.minovia.ygty.bean;

public class RecognitionBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
