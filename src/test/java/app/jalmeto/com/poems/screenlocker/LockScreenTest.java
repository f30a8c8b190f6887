/*
 * Robolectric tests for the lock screen feature. They cover its settings page reached from the
 * main drawer, the choices stored in AppSettings, ScreenLockService and ScreenLockJobService
 * watching for screen-off, AlarmReceiver restarting them, ScreenLockerActivity itself and the
 * wallpaper picker. AppSettings holds static state that every component reads, so each test sets
 * the flags it relies on, chiefly setOpenScreenLock, before it starts anything. Dialogs, fragment
 * transactions and broadcasts are delivered through the main looper, so the helpers and tests idle
 * it before reading any result.
 */
package app.jalmeto.com.poems.screenlocker;

import static app.jalmeto.com.poems.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.appwidget.WidgetPoemTempActivity;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.screenlocker.activity.KeepAppAliveActivity;
import app.jalmeto.com.poems.screenlocker.activity.LockScreenSettingActivity;
import app.jalmeto.com.poems.screenlocker.activity.LockWallpaperSettingActivity;
import app.jalmeto.com.poems.screenlocker.activity.ScreenLockerActivity;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.receiver.AlarmReceiver;
import app.jalmeto.com.poems.screenlocker.service.ScreenLockJobService;
import app.jalmeto.com.poems.screenlocker.service.ScreenLockService;

import com.jalmeto.rximagepicker.PickerTest;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The lock screen: its settings from the drawer, the service and receivers that keep it, the lock
 * screen itself and its wallpapers.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Idling first commits pending fragment transactions; the last fragment added is taken as the
     * newest dialog. No fragments throws IndexOutOfBoundsException, and a non-dialog on top throws
     * ClassCastException.
     */
    private static DialogFragment topDialog(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> all = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        return (DialogFragment) all.get(all.size() - 1);
    }

    /**
     * Opens the home screen, taps the lock-screen entry in the drawer header and returns the
     * activity that tap started.
     */
    private Activity settings() {
        MainActivity home = (MainActivity) TestSupport.start(new Intent(app, MainActivity.class));
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_lockscreen).performClick();
        return TestSupport.startNext(home);
    }

    /**
     * Picks the fourth swatch (index 3) in the colour dialog and confirms it. The dialog's view
     * must be a ViewGroup with at least four children, and the final idle lets the stored value
     * update before the caller reads it.
     */
    private static void pickColour(View row) {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(dialog).getView();
        swatches.getChildAt(3).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsStoreEachChoice() {
        Activity a = settings();
        assertTrue(a instanceof LockScreenSettingActivity);
        a.findViewById(R.id.tv_unlock_b2t).performClick();
        a.findViewById(R.id.tv_text_vertical).performClick();
        a.findViewById(R.id.tv_text_size_big).performClick();
        a.findViewById(R.id.tv_time_format_hanzi).performClick();
        ((SwitchCompat) a.findViewById(R.id.sc_switch_poem_auto)).setChecked(true);
        // The text colour is read before the pick, to prove that the pick changed it.
        String colour = AppSettings.getTextColor();
        pickColour(a.findViewById(R.id.ll_text_color));
        assertFalse(AppSettings.isUnlockOrientationL2r());
        assertTrue(AppSettings.isUnlockTextVertical());
        // The big text size choice is stored as 23.
        assertEquals(23, AppSettings.getTextSize());
        assertFalse(AppSettings.isTimeFormatDigital());
        // The automatic poem switch is stored as the shake setting.
        assertTrue(AppSettings.isPoemSwitchShake());
        assertNotEquals(colour, AppSettings.getTextColor());
        // the sub-page picker starts from the sub-page colour
        String under = AppSettings.getUnderbgColor();
        a.findViewById(R.id.ll_lock_underbg_color).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(under, AppSettings.getUnderbgColor());

        // The first system row shows a tip dialog about desktop widgets. The third tries to open
        // an autostart settings screen, which fails here and falls back to a toast.
        a.findViewById(R.id.rl_setting_sys_0).performClick();
        assertTrue(((TextView) topDialog(a).getView().findViewById(R.id.tv_msg)).getText().toString().contains("桌面小部件"));
        a.findViewById(R.id.rl_setting_sys_2).performClick();
        assertEquals("打开自启动设置失败，请根据您的机型手动设置。", ShadowToast.getTextOfLatestToast());
        // a rotation brings the tip back
        assertTrue(((TextView) topDialog(TestSupport.rotate(a)).getView().findViewById(R.id.tv_msg)).getText().toString().contains("桌面小部件"));
    }

    @Test
    public void turningTheLockOnAndOffIsConfirmedStoredAndScheduled() {
        Activity a = settings();
        ((SwitchCompat) a.findViewById(R.id.sc_switch_lock_screen)).setChecked(true);
        assertFalse(AppSettings.isOpenScreenLock());
        topDialog(a).getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(AppSettings.isOpenScreenLock());
        // Confirming also starts ScreenLockService.
        assertEquals(ScreenLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((SwitchCompat) a.findViewById(R.id.sc_switch_lock_screen)).setChecked(false);
        topDialog(a).getView().findViewById(R.id.tv_ok).performClick();
        assertFalse(AppSettings.isOpenScreenLock());
    }

    @Test
    public void theServiceWatchesTheScreenAndScreenOffOpensTheLockScreen() {
        AppSettings.setOpenScreenLock(true);
        // Creating the service must schedule an alarm and start listening for screen-off.
        ServiceController<ScreenLockService> service = Robolectric.buildService(ScreenLockService.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        // Broadcasts reach receivers only when the main looper runs, hence the idle before
        // checking.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent locker = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenLockerActivity.class.getName(), locker.getComponent().getClassName());

        // with the lock off, screen-off opens nothing
        AppSettings.setOpenScreenLock(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }

    @Test
    public void theJobKeepsWatchingTheScreenWhileTheLockIsOnAndStopsOnceItIsOff() {
        AppSettings.setOpenScreenLock(true);
        ServiceController<ScreenLockJobService> job = Robolectric.buildService(ScreenLockJobService.class).create();
        // the job goes on, so the system keeps the service and its receivers
        assertTrue(job.get().onStartJob(null));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ScreenLockerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppSettings.setOpenScreenLock(false);
        // Once the lock is off, a new start reports no ongoing work.
        assertFalse(job.get().onStartJob(null));
        job.destroy();
    }

    @Test
    public void theAlarmStartsTheServiceAgainAndKeepsTheAppAlive() {
        AppSettings.setOpenScreenLock(true);
        // A live count of zero means no app screen is alive, so the receiver opens
        // KeepAppAliveActivity and schedules the job.
        ActivityTracker.liveActivityCount = 0;
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(KeepAppAliveActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // with no screen of the app alive, the service is started through the job scheduler
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ScreenLockJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void theLockScreenShowsASentenceOpensItsPoemAndUnlocksBySliding() {
        AppSettings.setOpenScreenLock(true);
        Activity lock = TestSupport.start(new Intent(app, ScreenLockerActivity.class));
        // The sentence view used depends on whether vertical text is set.
        TextView sentence = lock.findViewById(AppSettings.isUnlockTextVertical() ? R.id.tv_sentence_v : R.id.tv_sentence_h);
        assertFalse(sentence.getText().toString().isEmpty());
        sentence.performClick();
        assertEquals(WidgetPoemTempActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // each screen-off picks its sentence from the whole table
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Twenty refreshes must yield more than three distinct sentences.
        for (int i = 0; i < 20; i++) {
            ((ScreenLockerActivity) lock).refreshPoemText();
            seen.add(sentence.getText().toString());
        }
        assertTrue(seen.size() > 3);
        // the wallpaper lies on the sliding cover, over the sub-page
        View cover = lock.findViewById(R.id.scv_root), more = lock.findViewById(R.id.rl_more), bg = lock.findViewById(R.id.iv_bg);
        ViewGroup root = (ViewGroup) more.getParent();
        assertTrue(more.isShown() && root.indexOfChild(more) < root.indexOfChild(cover));
        int[] before = new int[2], after = new int[2];
        bg.getLocationOnScreen(before);
        cover.scrollTo(0, 100);
        bg.getLocationOnScreen(after);
        assertEquals(before[1] - 100, after[1]);
        // Scrolling the cover by a full display height counts as an unlock and finishes the
        // activity.
        cover.scrollTo(0, lock.getWindowManager().getDefaultDisplay().getHeight());
        assertTrue(lock.isFinishing());
    }

    /**
     * Sends down at (100, 100), a move by dx and dy after 50 ms, and up after 300 ms, all in the
     * view's own coordinates.
     */
    private static void drag(View view, float dx, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void theSentenceKeepsWhereItIsDraggedAndAShakeGivesANewColour() {
        AppSettings.setOpenScreenLock(true);
        AppSettings.setWallpaperType(1);
        AppSettings.setWallpaperSwitchShake(true);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow SensorManager has no accelerometer until one is added, and the shake listener
        // needs one to register.
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Activity lock = TestSupport.start(new Intent(app, ScreenLockerActivity.class));
        int id = AppSettings.isUnlockTextVertical() ? R.id.tv_sentence_v : R.id.tv_sentence_h;
        TextView sentence = lock.findViewById(id);
        // The sentence's width is zero until layout runs, so the check below must wait for it.
        TestSupport.waitFor(() -> sentence.getWidth() > 0);
        // a column holds a character
        assertTrue(sentence.getWidth() - sentence.getTotalPaddingLeft() - sentence.getTotalPaddingRight() >= sentence.getTextSize());
        // Drags add up. Down 40 gives a translationY of 40; then a drag of -30, -80 gives X -30
        // and Y 40 - 80 = -40.
        drag(sentence, 0, 40);
        assertEquals(40, sentence.getTranslationY(), 0);
        android.graphics.Rect shown = new android.graphics.Rect();
        // After the drag the sentence must still be fully on screen.
        assertTrue(sentence.getGlobalVisibleRect(shown) && shown.height() == sentence.getHeight());
        drag(sentence, -30, -80);
        assertEquals(-30, sentence.getTranslationX(), 0);
        assertEquals(-40, sentence.getTranslationY(), 0);

        String colour = AppSettings.getBgColor();
        android.widget.ImageView background = lock.findViewById(R.id.iv_bg);
        int shownColour;
        // Each shake must store a new colour, and the drawable shown must equal that stored colour
        // once parsed. The loop repeats until a colour with alpha below 0x10 appears, so that such
        // a colour is checked too; it advances 1500 ms per shake.
        do { // each shaken colour is stored as shown, also one with an alpha below 0x10
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{30, 30, 0}).setTimestamp(1).build());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            assertNotEquals(colour, colour = AppSettings.getBgColor());
            shownColour = ((android.graphics.drawable.ColorDrawable) background.getDrawable()).getColor();
            assertEquals(shownColour, android.graphics.Color.parseColor(colour));
        } while (android.graphics.Color.alpha(shownColour) >= 0x10);
        // A fresh lock screen must restore both the dragged offset and the last shaken colour.
        lock.finish();
        Activity next = TestSupport.start(new Intent(app, ScreenLockerActivity.class));
        assertEquals(-40, next.findViewById(id).getTranslationY(), 0);
        background = next.findViewById(R.id.iv_bg);
        assertEquals(shownColour, ((android.graphics.drawable.ColorDrawable) background.getDrawable()).getColor());
    }

    @Test
    public void wallpaperIsChosenAsSolidColourArchiveOrOwnImage() {
        // The cache is cleared first, so the archive choice has to fetch its image again.
        AppCacheManager.clearCache();
        Activity a = TestSupport.start(new Intent(app, LockWallpaperSettingActivity.class));
        RecyclerView grid = a.findViewById(R.id.rv_list);
        // Row 1 is the solid colour, stored as type 1; row 3 is the archive, stored as type 3.
        pickColour(row(grid, 1).findViewById(R.id.root));
        assertEquals(1, AppSettings.getWallpaperType());
        row(grid, 3).findViewById(R.id.root).performClick();
        assertEquals(3, AppSettings.getWallpaperType());
        // the archive image is kept for the day, also after the cache was cleared
        TestSupport.waitFor(() -> !AppCacheManager.getImageCachePath().isEmpty());
    }

    @Test
    public void anOwnImageIsPickedCopiedAndDeleted() throws Exception {
        // A three-byte file stands as the image the picker will offer.
        java.io.File photo = new java.io.File(TestSupport.EXTERNAL, "DCIM/own.jpg");
        photo.getParentFile().mkdirs();
        new java.io.FileOutputStream(photo).write(new byte[]{1, 2, 3});
        // The test provider answers MediaStore queries with rows of name, path and MIME type, so
        // the picker lists only this image.
        Robolectric.setupContentProvider(PickerTest.Media.class, android.provider.MediaStore.AUTHORITY);
        PickerTest.Media.images.clear();
        PickerTest.Media.images.add(new Object[]{"own.jpg", photo.getPath(), "image/jpeg"});

        Activity a = TestSupport.start(new Intent(app, LockWallpaperSettingActivity.class));
        RecyclerView grid = a.findViewById(R.id.rv_list);
        int before = grid.getAdapter().getItemCount();
        // Row 0 opens the image picker.
        row(grid, 0).findViewById(R.id.root).performClick();
        Activity picker = TestSupport.startNext(a);
        RecyclerView folders = picker.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> folders.getAdapter().getItemCount() > 0);
        // The first click opens the folder; the second, at the same position in the reused list,
        // picks the image.
        row(folders, 0).findViewById(R.id.rl_root).performClick();
        row(folders, 0).findViewById(R.id.iv_image_item).performClick();
        // The copy is made asynchronously, and the grid grows by one when it is done.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == before + 1);
        java.io.File copy = new java.io.File(AppCacheManager.getWallpaperDir() + "own.jpg");
        assertTrue(copy.exists());

        // The new image is the row at the old count, and deleting it removes both the row and the
        // copied file.
        row(grid, before).findViewById(R.id.iv_delete).performClick();
        assertEquals(before, grid.getAdapter().getItemCount());
        assertFalse(copy.exists());
    }
}
