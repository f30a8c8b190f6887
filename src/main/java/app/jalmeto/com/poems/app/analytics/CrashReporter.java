/*
 * Starts crash reporting with the given app id, version string and channel, doing nothing in debug
 * builds.
 */
package app.jalmeto.com.poems.app.analytics;

import android.content.Context;

import com.xsj.crasheye.Crasheye;

public class CrashReporter {
    public static void init(Context context,
                            boolean isDebug,
                            String appId,
                            String uid,
                            String channelName) {
        if(isDebug) return;
        // The uid argument is what gets reported as the app version.
        Crasheye.setAppVersion(uid);
        // Reports may be sent over any network, not only Wi-Fi.
        Crasheye.setFlushOnlyOverWiFi(false);
        Crasheye.setChannelID(channelName);
        // Called after the setters, so init sees the version and channel already set.
        Crasheye.init(context, appId);
    }
}
