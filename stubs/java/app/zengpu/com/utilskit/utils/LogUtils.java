/*
 * Stand-in for the maker's utilskit library (not served by any registry): LogUtils, the members
 * that the app calls. Debug lines go to the Android log only in debug mode; errors always do.
 */
package app.zengpu.com.utilskit.utils;

import android.util.Log;

public class LogUtils {

    private static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void debug(String tag, String msg) {
        if (debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
