/*
 * Application subclass that runs process-wide setup once. It publishes a static instance for
 * global context access and installs multidex before onCreate. It then applies night mode and font
 * settings, configures logging, analytics, crash reporting and the image picker, and fetches a
 * wallpaper on a background thread.
 */
package app.jalmeto.com.poems.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.app.analytics.CrashReporter;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.app.config.GlideImageLoader;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.screenlocker.wallpaper.BingSpider;
import app.jalmeto.com.poems.text.FontManager;
import app.zengpu.com.utilskit.utils.AppUtils;
import app.zengpu.com.utilskit.utils.LogUtils;

import com.jalmeto.rximagepicker.ImagePicker;

public class MyApplication extends Application {

    /**
     * Set only in onCreate; until then getInstance returns null and getAppContext fails.
     */
    private static MyApplication instance;
    private String channel = "android_default";
    private boolean debug;
    private ActivityTracker appInitializer;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext because it must run before any other code loads classes
        // from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup steps so that code reached from them can call
        // getInstance or getAppContext.
        instance = this;
        // Fixed to false here and passed to both logging and crash reporting.
        debug = false;

        ApplicationInfo appInfo = AppUtils.getApplicationInfo(instance);
        if (appInfo != null) {
            // Reads the channel from the manifest meta-data and falls back to "android_default"
            // when the key is absent.
            channel = appInfo.metaData.getString("UMENG_CHANNEL", "android_default");
        }

        // The null check keeps the activity tracker from being created and registered more than
        // once.
        if (appInitializer == null) {
            appInitializer = new ActivityTracker();
            appInitializer.register(instance);
        }

        // Applied before any activity is created, so the first screen already uses the saved mode.
        AppCompatDelegate.setDefaultNightMode(SettingPrefs.isNightMode() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        FontManager.setFont(instance, "SERIF", "fonts/HWZS.ttf");

        LogUtils.setDebugMode(debug);

        UmengAnalytics.init(instance);
        CrashReporter.init(this, debug, "YOUR_APP_ID", AppUtils.getVersionName(instance), channel);
        ImagePicker.setLabel(new GlideImageLoader(), AppCacheManager.cacheDir);

        //壁纸
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a plain thread so the fetch never blocks onCreate; the thread is not
                // tied to any lifecycle.
                BingSpider.fetchAndStore(getApplicationContext());
            }
        }).start();
    }


}
