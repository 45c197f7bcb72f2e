/*
 * Static app switches. Both URL getters return the same base address, and printing and debug mode
 * are turned off.
 */
package com.minovia.ygty.config;

public class AppConfig {

    public static String GetWebUrls() {
        return "https://portal.example/sunshineSportsApp/";
    }

    public static String GetUrls() {
        return "https://portal.example/sunshineSportsApp/";
    }

    public static boolean isPrint() {
        return false;
    }

    public static boolean isDebugMode() {
        return false;
    }

}
