/*
 * Drives the vertical and horizontal widget providers, their update job service and the older
 * update service the way a launcher would. The host is shadowed by WidgetHostShadow so that
 * provider-wide updates land on each widget. addWidgets creates one widget of each kind, checks
 * that the job was scheduled and runs it once. Tests then read the drawn RemoteViews back through
 * the shadow. The widgets field is replaced with the host seen from the service's own context, so
 * getViewFor looks where the widgets were created.
 */
package app.jalmeto.com.poems.appwidget;

import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.main.config.WidgetPrefs;
import app.jalmeto.com.poems.poems.activity.PoemdetailHorienActivity;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.service.ScreenLockJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widgets, driven as the launcher drives them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts as the application's host. Tests reassign it to the host of the service context they
     * drive.
     */
    private ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** Adds a widget of each kind and runs the update job that adding it schedules. */
    private int[] addWidgets() {
        // The service is created before any widget exists so that its context can supply the host
        // the widgets are added to.
        PoemsAppWidgetJobService job = Robolectric.buildService(PoemsAppWidgetJobService.class).create().get();
        // the launcher's widget host, as the service sees it
        widgets = shadowOf(AppWidgetManager.getInstance(job));
        int v = widgets.createWidget(PoemsAppWidgetVertical.class, R.layout.poems_app_widget_v);
        int h = widgets.createWidget(PoemsAppWidgetHorizontal.class, R.layout.poems_app_widget_h);
        // Adding a widget must have scheduled this job as the first pending one. onStartJob is
        // then called directly, so the update runs at once and does not wait for the scheduler.
        assertEquals(PoemsAppWidgetJobService.class.getName(), jobs().getAllPendingJobs().get(0).getService().getClassName());
        job.onStartJob(null);
        return new int[]{v, h};
    }

    @Test
    public void anUpdateDrawsTheChosenSentenceInBothWidgets() {
        int[] ids = addWidgets();
        String sentence = WidgetPrefs.getPoemSentence();
        assertFalse(sentence.isEmpty());
        // ids[1] is the horizontal widget. Its first line must be a prefix of the sentence once
        // punctuation and whitespace are stripped from both. The widget side also strips the
        // vertical-form marks ︒ and ︐.
        String first = ((TextView) widgets.getViewFor(ids[1]).findViewById(R.id.appwidget_text0)).getText().toString();
        assertTrue(sentence.replaceAll("[，,。？！；：、\\s]", "").startsWith(first.replaceAll("[，,。？！；：、︒︐\\s]", "")));
        // ids[0] is the vertical widget. Its first column must begin with the sentence's first
        // character.
        String column = ((TextView) widgets.getViewFor(ids[0]).findViewById(R.id.appwidget_text0)).getText().toString();
        assertEquals(sentence.charAt(0), column.charAt(0));
        // each update picks its sentence from the whole table
        PoemsAppWidgetJobService job = Robolectric.buildService(PoemsAppWidgetJobService.class).create().get();
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Twenty updates must yield more than three distinct sentences. A fixed pick, or one drawn
        // from only a few rows, fails this check.
        for (int i = 0; i < 20; i++) {
            job.onStartJob(null);
            seen.add(WidgetPrefs.getPoemSentence());
        }
        assertTrue(seen.size() > 3);
    }

    @Test
    public void aTapOpensTheSentenceAndThenItsPoem() {
        int[] ids = addWidgets();
        // Tapping the horizontal widget's root fires its pending intent. That intent must target
        // the temporary activity. Once started, that activity shows a date ending in 日, and later
        // it starts the poem reader on its own, hence the wait.
        widgets.getViewFor(ids[1]).findViewById(R.id.ll_root_appwidget).performClick();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetPoemTempActivity.class.getName(), tapped.getComponent().getClassName());
        Activity temp = TestSupport.start(tapped);
        assertTrue(((TextView) temp.findViewById(R.id.tv_date)).getText().toString().endsWith("日"));
        waitFor(() -> shadowOf(temp).peekNextStartedActivity() != null);
        assertEquals(PoemdetailHorienActivity.class.getName(), shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anyWidgetBroadcastKeepsTheLockScreenScheduled() {
        // Both conditions are set before the broadcast: the lock screen is enabled and no activity
        // is counted as live. After an enable broadcast, the first pending job must be the
        // lock-screen job.
        AppSettings.setOpenScreenLock(true);
        ActivityTracker.liveActivityCount = 0;
        new PoemsAppWidgetHorizontal().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        assertEquals(ScreenLockJobService.class.getName(), jobs().getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void theOlderUpdateServiceDrawsTheWidgetsToo() {
        // The widget is added on the host of the service's own context before startCommand(0, 1)
        // runs. The service therefore draws into that same widget, which must end up visible and
        // non-empty.
        org.robolectric.android.controller.ServiceController<PoemsAppWidgetService> service = Robolectric.buildService(PoemsAppWidgetService.class).create();
        widgets = shadowOf(AppWidgetManager.getInstance(service.get()));
        int h = widgets.createWidget(PoemsAppWidgetHorizontal.class, R.layout.poems_app_widget_h);
        service.startCommand(0, 1);
        assertEquals(View.VISIBLE, widgets.getViewFor(h).findViewById(R.id.appwidget_text0).getVisibility());
        assertFalse(((TextView) widgets.getViewFor(h).findViewById(R.id.appwidget_text0)).getText().toString().isEmpty());
    }

    @Test
    public void removingTheLastWidgetStopsTheOlderUpdateService() {
        // the service runs only up to API 25, so the host is that old here
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 25);
        try {
            new PoemsAppWidgetVertical().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
        // A disable broadcast at that level must stop PoemsAppWidgetService.
        assertEquals(PoemsAppWidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
