/*
 * Plain stand-in for the Crasheye crash-reporting service (no artifact is served): the four calls
 * the app makes, which report nothing anywhere.
 */
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {

    public static void setAppVersion(String version) {
    }

    public static void setFlushOnlyOverWiFi(boolean onlyWifi) {
    }

    public static void setChannelID(String channel) {
    }

    public static void init(Context context, String appKey) {
    }
}
