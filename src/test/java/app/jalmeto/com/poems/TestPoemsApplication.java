package app.jalmeto.com.poems;

import app.jalmeto.com.poems.app.MyApplication;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as the tests start it: the settings point at the stand-in server before the app's own
 * start runs.
 */
public class TestPoemsApplication extends MyApplication {
    @Override
    public void onCreate() {
        TestSupport.server();
        // one external storage for the whole run, as on a device, since the app keeps its paths
        ShadowEnvironment.setExternalStorageDirectory(TestSupport.EXTERNAL.toPath());
        // the lock-screen settings file exists, as after a first run: the start's wallpaper thread
        // reads these MODE_MULTI_PROCESS settings, and a read while the file is still missing
        // reloads it from disk and can drop a test's first write made at that moment
        getSharedPreferences("Poems_screenLock", MODE_PRIVATE).edit().commit();
        super.onCreate();
    }
}
