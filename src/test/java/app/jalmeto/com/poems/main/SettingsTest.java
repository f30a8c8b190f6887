/*
 * Covers the system settings screen, reached from the home drawer or started directly, the reading
 * settings opened from it, and the older combined settings screen. Checks read stored ReadPrefs
 * and SettingPrefs, the cache label and toasts, the messages in tip dialogs, and the started
 * intents. The test object can itself be an EventBus subscriber: onRefresh collects
 * DataRefreshEvents into events. It is registered only in the reading settings test. The night
 * mode test resets the global default mode before it ends.
 */
package app.jalmeto.com.poems.main;

import static app.jalmeto.com.poems.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.TestSupport;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.main.activity.MainActivity;
import app.jalmeto.com.poems.main.activity.SettingReadActivity;
import app.jalmeto.com.poems.main.activity.SettingSystemActivity;
import app.jalmeto.com.poems.main.activity.SettingsActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.main.event.DataRefreshEvent;

import com.google.android.material.navigation.NavigationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The system settings, from the drawer, and the reading settings from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by onRefresh only while this test instance is registered with EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The settings entry sits in the drawer's header layout. startNext launches the intent that
     * the click recorded.
     */
    private Activity settingsFromHome(MainActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_seting).performClick();
        return TestSupport.startNext(home);
    }

    private static String cacheLabel(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_cache)).getText().toString();
    }

    /**
     * Called by EventBus for each posted DataRefreshEvent while this object is registered.
     */
    @Subscribe
    public void onRefresh(DataRefreshEvent event) {
        events.add(event);
    }

    @Test
    public void settingsOpenWithTheirStateAndBackCloses() {
        // Cache is emptied first, so the label must read 很干净 and the night switch starts off.
        AppCacheManager.clearCache();
        Activity a = settingsFromHome((MainActivity) TestSupport.start(new Intent(context, MainActivity.class)));
        assertTrue(a instanceof SettingSystemActivity);
        assertEquals("很干净", cacheLabel(a));
        assertFalse(((SwitchCompat) a.findViewById(R.id.sc_switch)).isChecked());
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child. Clicking it must finish the
        // screen, as back would.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void readingSettingsAreStoredAndTextSizeIsAnnounced() {
        // Registered before any clicks, so every DataRefreshEvent from the reading screen is
        // counted.
        EventBus.getDefault().register(this);
        Activity system = TestSupport.start(new Intent(context, SettingSystemActivity.class));
        system.findViewById(R.id.rl_setting_read).performClick();
        Activity read = TestSupport.startNext(system);
        assertTrue(read instanceof SettingReadActivity);
        read.findViewById(R.id.tv_text_size_big).performClick();
        read.findViewById(R.id.tv_text_vertical).performClick();
        read.findViewById(R.id.tv_text_ltr).performClick();
        read.findViewById(R.id.tv_text_line_spacing_big).performClick();
        read.findViewById(R.id.tv_text_char_spacing_small).performClick();
        ((SwitchCompat) read.findViewById(R.id.sc_switch_under_line)).setChecked(false);
        // The big text size stores 20, big line spacing stores 20 and small character spacing
        // stores 1.
        assertEquals(20, ReadPrefs.getTextSize());
        assertTrue(ReadPrefs.isVertical());
        assertTrue(ReadPrefs.isLeftToRight());
        assertEquals(20, ReadPrefs.getLineSpacing());
        assertEquals(1, ReadPrefs.getCharSpacing());
        assertFalse(ReadPrefs.isUnderline());
        // Exactly one event after six changes. Of these, only the text size change posts a
        // DataRefreshEvent.
        assertEquals(1, events.size());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void nightModeSwitchTurnsTheHomeScreenDark() {
        // a home screen that an earlier switch recreated is gone
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity home = (MainActivity) TestSupport.start(new Intent(context, MainActivity.class));
        Activity a = settingsFromHome(home);
        ((SwitchCompat) a.findViewById(R.id.sc_switch)).setChecked(true);
        assertTrue(SettingPrefs.isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(a.isFinishing());
        // the live home screen's handler reopens the settings over the recreated screen, once
        assertEquals(SettingSystemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // A second start would mean the settings were reopened twice.
        assertNull(shadowOf(home).getNextStartedActivity());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void clearingTheCacheEmptiesItAndAClearCacheDoesNothing() throws Exception {
        AppCacheManager.clearCache();
        // Writes one 2048-byte file into the share cache. The label then shows 2048 / 1024 =
        // 2.00KB.
        new File(AppCacheManager.shareCacheDir).mkdirs();
        new FileOutputStream(AppCacheManager.shareCacheDir + "x.jpeg").write(new byte[2048]);
        Activity a = TestSupport.start(new Intent(context, SettingSystemActivity.class));
        assertEquals("2.00KB", cacheLabel(a));
        // Clearing updates the label to 很干净 and shows the 清理成功 toast. It removes the cache
        // directory itself, not only the files inside it.
        a.findViewById(R.id.rl_clear_cache).performClick();
        waitFor(() -> "很干净".equals(cacheLabel(a)));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppCacheManager.cacheDir).exists());

        // The toast record is reset so that the earlier toast cannot satisfy the final check.
        ShadowToast.reset();
        a.findViewById(R.id.rl_clear_cache).performClick();
        TestSupport.waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Idling the main looper commits pending fragment transactions, so the dialog just shown is
     * the last fragment in the list.
     */
    private static DialogFragment dialog(Activity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Fragment> all = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        return (DialogFragment) all.get(all.size() - 1);
    }

    @Test
    public void rowsShowTheirTextsAndShareTheApp() {
        Activity a = TestSupport.start(new Intent(context, SettingSystemActivity.class));
        a.findViewById(R.id.rl_declaration).performClick();
        assertEquals(a.getString(R.string.declaration), ((TextView) dialog(a).getView().findViewById(R.id.tv_msg)).getText().toString());
        a.findViewById(R.id.rl_setting_widget).performClick();
        assertTrue(((TextView) dialog(a).getView().findViewById(R.id.tv_msg)).getText().toString().contains("桌面"));
        a.findViewById(R.id.rl_group).performClick();
        assertEquals(a.getString(R.string.group_tip), ((TextView) dialog(a).getView().findViewById(R.id.tv_msg)).getText().toString());
        // a rotation with the tip showing keeps the screen and the tip
        assertTrue(dialog(TestSupport.rotate(a)) instanceof app.jalmeto.com.poems.main.dialog.TipDialog);
        a.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps a text intent whose EXTRA_TEXT starts with 古诗文App.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("古诗文App"));
    }

    @Test
    public void olderSettingsScreenBindsItsViewsAndStoresTheReadingSettings() {
        // The older screen writes the same ReadPrefs as the reading settings screen and marks the
        // chosen option activated.
        Activity a = TestSupport.start(new Intent(context, SettingsActivity.class));
        a.findViewById(R.id.tv_text_vertical).performClick();
        assertTrue(ReadPrefs.isVertical());
        assertTrue(a.findViewById(R.id.tv_text_vertical).isActivated());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // its text sizes are those of the reading settings
        a.findViewById(R.id.tv_text_size_big).performClick();
        assertEquals(20, ReadPrefs.getTextSize());
        // A stored size of 18 makes a new screen mark the normal size, so 18 is what the normal
        // option stands for.
        ReadPrefs.setTextSize(18);
        assertTrue(TestSupport.start(new Intent(context, SettingsActivity.class)).findViewById(R.id.tv_text_size_normal).isActivated());
    }
}
