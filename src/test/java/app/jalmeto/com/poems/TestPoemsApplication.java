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
        super.onCreate();
    }
}
