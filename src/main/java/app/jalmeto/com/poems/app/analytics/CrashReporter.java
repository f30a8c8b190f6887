package app.jalmeto.com.poems.app.analytics;

import android.content.Context;

import com.xsj.crasheye.l;

public class CrashReporter {
    public static void init(Context context,
                            boolean isDebug,
                            String appId,
                            String uid,
                            String channelName) {
        // Debug builds return before any setup, so crash reporting never starts there.
        if(isDebug) return;
        l.b(uid);
        l.a(false);
        l.a(channelName);
        l.a(context, appId);
    }
}
