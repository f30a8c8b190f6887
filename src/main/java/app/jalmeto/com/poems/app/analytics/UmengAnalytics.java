/*
 * Wraps the MobclickAgent analytics SDK behind static methods that each return early when
 * isDisabled is true. init applies the SDK settings once, and ActivityTracker calls onPause and
 * onResume for every activity.
 */
package app.jalmeto.com.poems.app.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics {

    public static void init(Application application) {
        if (isDisabled()) return;

        // The SDK is told not to catch uncaught exceptions, so crashes go to whatever other
        // handler is installed.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setScenarioType(application, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
    }

    /**
     * Always returns false here, so every wrapper forwards its call to the SDK.
     */
    private static boolean isDisabled() {
        return false;
    }

    public static void onPause(Activity context) {
        if (isDisabled()) return;
        MobclickAgent.onPause(context);
    }

    public static void onResume(Activity context) {
        if (isDisabled()) return;
        MobclickAgent.onResume(context);
    }

    /**
     * Page start and end calls take a name; a start with a given name is meant to be followed by
     * an end with that same name.
     */
    public static void onPageStart(String name) {
        if (isDisabled()) return;
        MobclickAgent.onPageStart(name);
    }

    public static void onPageEnd(String name) {
        if (isDisabled()) return;
        MobclickAgent.onPageEnd(name);
    }

    public static void onEvent(Context context, String name) {
        if (isDisabled()) return;
        MobclickAgent.onEvent(context, name);
    }

}
