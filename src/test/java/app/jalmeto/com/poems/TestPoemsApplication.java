package app.jalmeto.com.poems;

import app.jalmeto.com.poems.app.MyApplication;

/**
 * The app as the tests start it: the settings point at the stand-in server before the app's own
 * start runs.
 */
public class TestPoemsApplication extends MyApplication {
    @Override
    public void onCreate() {
        TestSupport.server();
        super.onCreate();
    }
}
