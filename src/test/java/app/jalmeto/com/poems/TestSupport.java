/*
 * Collects the helpers the Robolectric tests share: one lazily started ApiServer whose addresses
 * become system properties, activity starting, text and screenshot capture, synthetic touches and
 * swipes, view geometry checks, and a polling wait. The helpers run on the test thread, which
 * drives the main looper. waitFor, awaitCall and row advance that looper themselves, and tap and
 * tapCentre idle it after their events. drag does not, so its callers idle or wait afterwards.
 */
package app.jalmeto.com.poems;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import poems.stub.ApiServer;

/**
 * Shared by the tests: the stand-in API server (started once, and the app's settings pointed at
 * it) and a wait that runs the main looper while background work finishes.
 */
public class TestSupport {
    /** The device's external storage for this run. */
    public static final File EXTERNAL = new File("target/external").getAbsoluteFile();
    /**
     * server() creates it once per JVM, and later calls reuse it.
     */
    private static ApiServer server;
    /** Two common phone screens: 1080x1920 at xxhdpi, and 411x731 dp at 420 dpi. */
    public static final String[] PHONES = {"w360dp-h640dp-xxhdpi", "w411dp-h731dp-420dpi"};

    public static synchronized ApiServer server() {
        // The first call empties and recreates the external storage folder, so a run never sees
        // files left by an earlier run.
        if (server == null) {
            deleteAll(EXTERNAL);
            EXTERNAL.mkdirs();
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("poems.api.base", server.apiBase());
            System.setProperty("poems.wallpaper.page", server.wallpaperPage());
            // Retrofit hands its callbacks to the main thread only where it sees the Android VM.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            // Retrofit picks its platform when the first Builder is made and keeps that choice, so
            // one Builder made under the Dalvik name is enough. The real name is put back straight
            // away.
            new retrofit2.Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // Each round advances the main looper's clock by 50 ms, checks the condition, then sleeps
        // 20 ms of real time so background threads such as network calls can finish. The ten
        // seconds are wall time, not looper time, and an exception from the condition fails at
        // once.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // the app's clock moves on too, for its delayed work and animations
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /** A view of the given interface that records each call as {method name, args...}. */
    public static <T> T recorder(Class<T> type, final List<Object[]> calls) {
        // Calls inherited from Object are answered, not recorded: equals and hashCode by identity,
        // and toString by the interface's simple name.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : type.getSimpleName();
            }
            // An entry is {name, arg1, arg2, ...}, so index 1 holds the first argument, and a call
            // with no arguments gives a one-element array.
            List<Object> call = new ArrayList<>();
            call.add(method.getName());
            if (args != null) for (Object a : args) call.add(a);
            calls.add(call.toArray());
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    /** Waits for the first recorded call of that name and returns it. */
    public static Object[] awaitCall(List<Object[]> calls, String name) {
        // The first match is returned, so a caller waiting for a second call of the same name must
        // clear the list first.
        waitFor(() -> find(calls, name) != null);
        return find(calls, name);
    }

    private static Object[] find(List<Object[]> calls, String name) {
        for (Object[] c : calls) if (c[0].equals(name)) return c;
        return null;
    }

    /** Starts the activity of the intent as Android does, up to resumed. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component; its class is loaded by name, and setup() takes it
            // through create, start, resume and visible.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Recreates the activity as a rotation does, its dialogs included, and returns the new one. */
    public static Activity rotate(Activity a) {
        a.recreate();
        // Idling lets the relaunch posted by recreate() run before the new instance is read from
        // the shadow's controller field.
        shadowOf(Looper.getMainLooper()).idle();
        return ((org.robolectric.android.controller.ActivityController<?>) org.robolectric.util.ReflectionHelpers.getField(shadowOf(a), "controller")).get();
    }

    /** Starts the activity that the given one started last. */
    public static Activity startNext(Activity from) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started from " + from);
        // what was started before it (a permission request, say) is no longer of interest
        while (Shadows.shadowOf(from).getNextStartedActivity() != null) ;
        return start(next);
    }

    /** The texts shown on the activity's screen, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree. Texts come depth first, one per
        // line, with empty ones left out, and buttons and edit fields count because they are
        // TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Draws the activity's screen into a PNG file. */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The size is fixed at 1080x1920 pixels whatever screen is configured, and this measure
        // and layout replace the activity's own before drawing.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A finger's tap on the view at the screen's x: its release, then the click it makes. */
    public static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // Only a release is sent, at the given x and at y 10, with no press before it.
        // performClick is then called directly, and the idle runs whatever either of them posts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down at the first y, moved through the others 50 ms apart and lifted at the last. */
    public static void drag(View view, float... ys) {
        stroke(view, false, ys);
    }

    private static void stroke(View view, boolean across, float... at) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < at.length; i++) {
            // Events share one down time and come 50 ms apart; the first point is a press, the
            // last a release, and the rest are moves. Across strokes vary x at half the view's
            // height, and other strokes vary y at x 50. For drag(v, 100, 300, 500): press at y
            // 100, move to 300 at +50 ms, release at 500 at +100 ms. A single point sends only a
            // press.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == at.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, across ? at[i] : 50, across ? view.getHeight() / 2f : at[i], 0));
        }
    }

    /** A finger's tap at the view's centre, sent to its window, so the view on top there takes it. */
    public static void tapCentre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are used because the events go to the root view, and its hit testing
        // picks the view on top.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the two views cover each other on their window. */
    public static boolean overlap(View a, View b) {
        int[] p = new int[2], q = new int[2];
        a.getLocationInWindow(p);
        b.getLocationInWindow(q);
        // The comparisons are strict, so views that only share an edge do not overlap: a at x 0
        // with width 100 and b at x 100 fail 100 < 0 + 100.
        return p[0] < q[0] + b.getWidth() && q[0] < p[0] + a.getWidth() && p[1] < q[1] + b.getHeight() && q[1] < p[1] + a.getHeight();
    }

    /** Whether the text area of the view (inside its padding) ends above the bar's top edge. */
    public static boolean endsAbove(View text, View bar) {
        int[] t = new int[2], b = new int[2];
        text.getLocationInWindow(t);
        bar.getLocationInWindow(b);
        // Text at y 100 with height 60 and bottom padding 10 ends at 150, so it counts as above a
        // bar whose top is at y 150 or more.
        return t[1] + text.getHeight() - text.getPaddingBottom() <= b[1];
    }

    /**
     * Whether a vertical reader's text (in its scroll view) shows its reading start: for right to
     * left its right end at the scroll view's right edge, else its left end at the left edge.
     */
    public static boolean atReadingStart(View text, boolean leftToRight) {
        // The scroll view is taken to be the text's grandparent, and the positions must match to
        // the exact pixel.
        View scroll = (View) text.getParent().getParent();
        int[] t = new int[2], s = new int[2];
        text.getLocationInWindow(t);
        scroll.getLocationInWindow(s);
        return leftToRight ? t[0] == s[0] : t[0] + text.getWidth() == s[0] + scroll.getWidth();
    }

    /**
     * A user's swipe across a vertical reader's columns, away from their reading start, and then a
     * new layout: the swipe moves the text, and the layout leaves it where the swipe left it.
     */
    public static void swipeAwayFromStart(View text, boolean leftToRight) {
        View scroll = (View) text.getParent().getParent();
        // For a 1000-pixel-wide scroll view read left to right, the points are 800, 700, 600, 500,
        // 400 and 400; right to left starts at 200 and moves the other way. The repeated last
        // point puts the release where the last move was.
        float w = scroll.getWidth(), from = leftToRight ? w * 0.8f : w * 0.2f, by = leftToRight ? -w / 10 : w / 10;
        stroke(scroll, true, from, from + by, from + 2 * by, from + 3 * by, from + 4 * by, from + 4 * by);
        // Three seconds of looper time let the scroll settle before its offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        int swiped = scroll.getScrollX();
        if (atReadingStart(text, leftToRight)) throw new AssertionError("the swipe left the text at its start");
        scroll.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        if (scroll.getScrollX() != swiped) throw new AssertionError("a layout moved the swiped text");
    }

    /** A tap in the middle of a vertical reader's text, which hides its bars and slides the share/favourite row. */
    public static void hideBars(View text) {
        // A second of looper time after the tap lets the bars' animation finish before the row's
        // translation is checked.
        tap(text, text.getResources().getDisplayMetrics().widthPixels / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (text.getRootView().findViewById(R.id.ll_share_favorite).getTranslationX() == 0) throw new AssertionError("the bars stay");
    }

    /** The row at that position of a list on screen, laid out as Android would lay it out. */
    public static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // An exact layout 20000 pixels tall makes the list lay out rows far below the screen, so
        // the wanted row gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void deleteAll(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for plain files and missing paths. Children go first because a
        // directory must be empty to be deleted, and failed deletes are ignored.
        if (children != null) for (File c : children) deleteAll(c);
        file.delete();
    }
}
