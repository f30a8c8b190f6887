/*
 * Robolectric tests that drive the image picker end to end: a fake media provider is registered
 * under the MediaStore authority, the picker or one of its activities is started, and the test
 * steps from activity to activity through shadowOf(app), clicking rows in their RecyclerViews.
 * Picked media reach the test through Rx subscriptions, which append each emitted list to a local
 * list. The provider's rows live in static lists shared by every test, so each test that depends
 * on their content clears them first. A last test checks the battery status view on its own.
 */
package com.jalmeto.rximagepicker;

import static app.jalmeto.com.poems.TestSupport.row;
import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;

import com.jalmeto.rximagepicker.model.Image;
import com.jalmeto.rximagepicker.model.Video;
import com.soldevio.customstatusbar.widget.BatteryStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The bundled picker, over images and videos that the test puts into the MediaStore, and the old
 * devices' status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * The Robolectric application; shadowOf(app) yields the intents the picker starts and grants
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store, holding the rows a test gives it. */
    public static class Media extends ContentProvider {
        /**
         * Each row is {display name, file path, MIME type}, read by these positions in value();
         * being static, the lists are the same for the provider instance Robolectric creates and
         * for the tests that fill them.
         */
        public static final List<Object[]> images = new ArrayList<>();
        public static final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor carries exactly the requested columns in the requested order, so it fits
            // any projection the picker asks for; selection, arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any URI whose text contains "video" is answered from videos, every other URI from
            // images.
            List<Object[]> rows = uri.toString().contains("video") ? videos : images;
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = value(row, projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only name, path and MIME type come from the row; the rest are fixed: 2048 bytes, 100 by
         * 100 pixels, 65000 ms (65 s), and 1 for any other column.
         */
        private static Object value(Object[] row, String column) {
            switch (column) {
                case MediaStore.MediaColumns.DISPLAY_NAME: return row[0];
                case MediaStore.MediaColumns.DATA: return row[1];
                case MediaStore.MediaColumns.SIZE: return 2048L;
                case MediaStore.MediaColumns.WIDTH: case MediaStore.MediaColumns.HEIGHT: return 100;
                case MediaStore.MediaColumns.MIME_TYPE: return row[2];
                case MediaStore.MediaColumns.DURATION: return 65000L;
                default: return 1L;
            }
        }

        /**
         * Read-only: writes change nothing and report nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers the fake provider, then starts a single-pick picker; each list the picker emits is
     * appended to the returned list, so picked.get(0) holds the first pick.
     */
    private List<List<Image>> startPicker(boolean camera) {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        List<List<Image>> picked = new ArrayList<>();
        ImagePicker.create().setSinglePick(true).setShowCamera(camera).start(app).subscribe(picked::add);
        return picked;
    }

    @Test
    public void anImageIsPickedFromItsFolder() {
        // Cleared because the static rows outlast the previous test.
        Media.images.clear();
        // a.jpg (folder DCIM) comes before b.png (folder Pictures), so the three rows read all
        // images, DCIM, Pictures, putting Pictures at index 2.
        Media.images.add(new Object[]{"a.jpg", "/sdcard/DCIM/a.jpg", "image/jpeg"});
        Media.images.add(new Object[]{"b.png", "/sdcard/Pictures/b.png", "image/png"});
        List<List<Image>> picked = startPicker(false);
        // The picker's first started intent is its folder list, which TestSupport.start brings up.
        Activity folders = TestSupport.start(shadowOf(app).getNextStartedActivity());
        RecyclerView list = folders.findViewById(R.id.rv_list);
        // all images first, then each folder
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Pictures", ((TextView) row(list, 2).findViewById(R.id.tv_folder_name)).getText().toString());
        row(list, 2).findViewById(R.id.rl_root).performClick();
        // With Pictures open, b.png is row 0; under single pick this one click emits the pick and
        // finishes the activity.
        row(list, 0).findViewById(R.id.iv_image_item).performClick();
        assertEquals("/sdcard/Pictures/b.png", picked.get(0).get(0).path);
        assertTrue(folders.isFinishing());
    }

    @Test
    public void noImagesShowsTheEmptyState() {
        // Cleared so the query returns no rows at all.
        Media.images.clear();
        startPicker(false);
        Activity folders = TestSupport.start(shadowOf(app).getNextStartedActivity());
        // Polled, as the empty state can only show once the empty query has been read.
        waitFor(() -> folders.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPictureIsTakenWithTheCamera() throws Exception {
        // With the camera on, the first activity started is the camera one, which in turn asks for
        // a capture with an output URI.
        List<List<Image>> picked = startPicker(true);
        Activity camera = TestSupport.start(shadowOf(app).getNextStartedActivity());
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the picture where the shared address points: external storage
        java.io.File photo = new java.io.File(TestSupport.EXTERNAL, output.getPath().substring("/external/".length()));
        try (OutputStream out = new java.io.FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK with no data completes the capture; the 3 bytes written above show up as size
        // 3.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(3, picked.get(0).get(0).size);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aVideoIsPickedFromItsFolderAndAnImageCanBePreviewed() {
        // The video folder activity is started directly here, so the provider is registered
        // without startPicker.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Media.videos.clear();
        Media.videos.add(new Object[]{"v.mp4", "/sdcard/Movies/v.mp4", "video/mp4"});
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity folders = TestSupport.start(new Intent(app, VideoFolderListActivity.class));
        List<List<Video>> picked = new ArrayList<>();
        // Subscribed before the click below, since the pick is emitted on that click.
        MediaSubjects.getInstance().getVideoSubject().subscribe(picked::add);
        RecyclerView list = folders.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.rl_root).performClick();
        // The folder click starts the video grid; startNext brings up the activity that folders
        // started.
        Activity grid = TestSupport.startNext(folders);
        row(grid.findViewById(R.id.rv_list), 0).findViewById(R.id.iv_image_item).performClick();
        assertEquals("/sdcard/Movies/v.mp4", picked.get(0).get(0).path);
        // The folder list need not finish within the click, so its finishing is waited for.
        waitFor(folders::isFinishing);

        // The preview activity is only checked to start from a bare intent.
        assertTrue(TestSupport.start(new Intent(app, ImagePreviewActivity.class)) instanceof ImagePreviewActivity);
    }

    @Test
    public void oldDevicesStatusBarShowsTheBatteryLevel() {
        BatteryStatusView battery = new BatteryStatusView(app);
        battery.start();
        // Sent after start(); 37 of scale 50 is 37 * 100 / 50 = 74, the drawable level asserted
        // below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Idling the main looper delivers the broadcast before the drawable is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImageView icon = (ImageView) battery.getChildAt(0);
        assertEquals(74, icon.getDrawable().getLevel());
        battery.stop();
    }
}
