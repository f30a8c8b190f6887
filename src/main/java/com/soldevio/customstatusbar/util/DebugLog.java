/*
 * Gates debug logging on a static level; at 1, below Log.VERBOSE, every call logs.
 */
package com.soldevio.customstatusbar.util;

import android.util.Log;

public class DebugLog {
    private static int logLevel = 1;

    public static void d(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            Log.d(tag, msg);
        }
    }

}
