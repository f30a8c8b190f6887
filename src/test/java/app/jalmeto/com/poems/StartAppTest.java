/*
 * Drives the app from its launcher twice in one test and checks which screen each start reaches.
 * launch() resolves the package's launch intent, starts it, then starts whatever that first
 * activity started. show() saves a PNG and prints the screen's texts. The guide's tip click has to
 * start MainActivity before the second launch, and that launch then reaches MainActivity directly.
 */
package app.jalmeto.com.poems;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.jalmeto.com.poems.main.activity.IndicatorActivity;
import app.jalmeto.com.poems.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the manifest's launcher as a user does, twice, saves a
 * screenshot of each screen under target/ and prints its texts. The first start shows the guide,
 * whose bottom tip opens the home screen; the next start shows the home screen with poems.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity itself is not returned, and startNext fails the test if it started
        // nothing.
        return TestSupport.startNext(TestSupport.start(launcher));
    }

    private static void show(Activity activity, String name) throws Exception {
        TestSupport.screenshot(activity, "target/" + name + ".png");
        System.out.println("== " + name + " (target/" + name + ".png)\n" + TestSupport.texts(activity));
    }

    @Test
    public void firstStartShowsTheGuideAndTheNextTheHomeScreenWithPoems() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof IndicatorActivity);
        assertTrue(TestSupport.texts(guide).contains("点击这里开启古诗文之旅"));
        show(guide, "start-1-guide");
        guide.findViewById(R.id.tv_bottom_tip).performClick();
        // The click's intent is started here, so MainActivity runs before the second launch.
        assertTrue(TestSupport.startNext(guide) instanceof MainActivity);

        final Activity home = launch();
        assertTrue(home instanceof MainActivity);
        // the random poem of the first tab, from the stand-in server
        TestSupport.waitFor(() -> TestSupport.texts(home).contains("["));
        show(home, "start-2-home");
    }
}
