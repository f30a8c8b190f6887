/*
 * Starts the tests' ApiServer and fixes external storage before the app's own onCreate runs. After
 * each test it blocks until the app's shared OkHttp client has no running calls. The server call
 * comes first so that its system properties, which carry the API and wallpaper addresses, are set
 * before super.onCreate.
 */
package app.jalmeto.com.poems;

import app.jalmeto.com.poems.app.MyApplication;
import app.jalmeto.com.poems.app.net.api.ApiClient;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app as the tests start it: the settings point at the stand-in server before the app's own
 * start runs.
 */
public class TestPoemsApplication extends MyApplication implements TestLifecycleApplication {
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

    /**
     * TestLifecycleApplication requires both of these hooks, and here they do nothing.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * A fetch still in flight when a test ends would post its answer into the next test's start,
     * on the main looper they share: each test waits until its own answers are posted, and the
     * reset between tests drops them.
     */
    @Override
    public void afterTest(Method method) {
        try {
            Field shared = ApiClient.class.getDeclaredField("builder");
            shared.setAccessible(true);
            Retrofit.Builder builder = (Retrofit.Builder) shared.get(null);
            // A null builder leaves nothing to wait on.
            if (builder == null) return;
            // callFactory() is cast to OkHttpClient, so the builder must hold one.
            OkHttpClient client = (OkHttpClient) builder.build().callFactory();
            // Polls every 20 ms for at most 10 s, then returns without failing even if calls are
            // still running.
            long end = System.currentTimeMillis() + 10000;
            while (client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A reflection or interruption failure fails the test.
            throw new AssertionError(e);
        }
    }
}
