/*
 * Shared server base and user agent. Every URL builder appends the token directly to baseUrl, so
 * baseUrl must end with a slash.
 */
package com.dravevik;

abstract class DraveVikConfig {
    public static String baseUrl   = "https://m.ads.example/";

    public static String getUserAgent() {
        return "DraveVik/7.0" + " (Android)";
    }
}
