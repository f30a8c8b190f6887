/*
 * Base for the app's activities. onCreate reads the night-mode setting and turns on vector
 * drawables from resources. It starts the hide-navigation loop when hasNavigationBar reports an
 * on-screen bar, then sets up the status bar. On API 19 and below that bar is a CustomStatusBar
 * view added over the window, animated from onResume and stopped in onDestroy. Subclasses get the
 * asset database helper through one of the open methods and closeDatabase, plus helpers for
 * runtime permissions, card styling on old APIs and the selectable-text action menu.
 */
package app.jalmeto.com.poems.main.activity.base;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.text.AssetsDatabaseHelper;
import app.zengpu.com.utilskit.utils.LogUtils;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.widget.textView.SelectableTextView;

import com.soldevio.customstatusbar.CustomStatusBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements SelectableTextView.ActionMenuListener{
    /**
     * Posts hideUiRunnable; both are created only by setupImmersiveMode, so they stay null when no
     * navigation bar was detected.
     */
    private Handler handler;
    private Runnable hideUiRunnable;
    /**
     * Set only on API 19 and below when the custom bar is allowed; otherwise null.
     */
    protected CustomStatusBar statusBar;
    /**
     * Mirrors the allowCustom argument of setupStatusBar, so it can be true while statusBar is
     * null on newer APIs; onResume and onDestroy therefore check both.
     */
    protected boolean customStatusBarEnabled = false;
    /**
     * Holds the helper from the most recent open call; each open method replaces it, so
     * closeDatabase closes only the latest database.
     */
    protected AssetsDatabaseHelper dbHelper;

    /**
     * Only on API 19 and below: adds the view straight onto the decor view and sets the window
     * fullscreen, so the added view is drawn with the system status bar hidden.
     */
    protected void addFullscreenView(View view) {
        if (Build.VERSION.SDK_INT <= 19) {
            ((ViewGroup)getWindow().getDecorView()).addView(view);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Sets a 1.1 radius only on API 19 and below; newer APIs keep the radius from the layout.
     */
    protected void setCardRadius(CardView mCardView) {
        if (Build.VERSION.SDK_INT <= 19) {
            mCardView.setRadius(1.1f);
        }
    }

    /**
     * On API 19 and below, scales the card by 2w/screenWidth + 1 and, when clear is true, moves it
     * down by 1.1w; for example w = 54 on a 1080-wide screen gives scale 1.1 and a shift of 59.4.
     * Newer APIs leave the card untouched.
     */
    protected void applyCardScale(CardView cv, int w, boolean clear) {
        if (Build.VERSION.SDK_INT <= 19) {
            WindowManager window = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            int sw = window.getDefaultDisplay().getWidth();
            float rw = w*2*1.0f/sw + 1.0f;
            cv.setScaleX(rw);
            cv.setScaleY(rw);
            cv.setTranslationY(clear ? 2 * w * 1.1f /2f : 0f);
        }
    }

    /**
     * requestEach hands the consumer one Permission result for each requested permission, whether
     * granted or not.
     */
    protected void askPermissions(String[] permissions, Consumer<Permission> consumer) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(permissions).subscribe(consumer);
    }

    @Override
    public boolean onCreateActionMenu(SelectableTextView.ActionMenu menu) {
        menu.setActionMenuBgColor(0xBB000000);
        List<String> actions = new ArrayList<>();
        actions.add("翻译");
        menu.addMenuItems(actions);
        return false;
    }

    @Override
    public void onActionItemClick(String selection, String menu) {

    }

    /**
     * On API 19 and below the bar is a CustomStatusBar view over a fullscreen window, and only
     * when allowCustom is true; on newer APIs only light mode changes anything, through
     * StatusBarUtils, and dark mode keeps the default bar.
     */
    protected void setupStatusBar(boolean isLightMode, boolean allowCustom) {
        customStatusBarEnabled = allowCustom;
        if (Build.VERSION.SDK_INT <= 19) {
            if (allowCustom) {
                statusBar = new CustomStatusBar(this);
                if (isLightMode) {
                    statusBar.setLightMode();
                } else {
                    statusBar.setDarkMode();
                }
                addFullscreenView(statusBar);
            }
        } else {
            if (isLightMode) {
                StatusBarUtils.setStatusBarLightMode(this);
            }
        }
    }

    public <T extends View> T findView(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; light mode is the opposite of the night-mode setting.
        boolean lightMode = !SettingPrefs.isNightMode();
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Immersive mode is set up only when an on-screen navigation bar is detected.
        boolean isFullscreen = hasNavigationBar();
        if (isFullscreen) {
            setupImmersiveMode();
        }
        // Runs after the immersive setup; subclasses turn off the custom bar by overriding
        // isStatusBarAllowed.
        setupStatusBar(lightMode, isStatusBarAllowed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the animations that onResume starts.
        if (customStatusBarEnabled) {
            if(statusBar != null) {
                statusBar.stopAnimations();
            }
        }
        if (handler != null) {
            handler = null;
        }
        if (hideUiRunnable != null) {
            hideUiRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (customStatusBarEnabled && statusBar != null) {
            statusBar.startAnimations();
        }
    }

    /**
     * Hook for subclasses; returning false skips the custom status bar on API 19 and below.
     */
    protected boolean isStatusBarAllowed() {
        return true;
    }

    /**
     * Hides the navigation bar (sticky immersive on API 19 and up) and re-posts the same hide step
     * every time system UI visibility changes, so the bar hides again after the user brings it
     * back. new Handler() binds to the calling thread's Looper, so this must run on such a thread,
     * as it does from onCreate.
     */
    protected void setupImmersiveMode() {
        handler = new Handler();
        hideUiRunnable = new Runnable() {
            @Override
            public void run() {
                int flags = Build.VERSION.SDK_INT >= 19 ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        };
        //控制虚拟按键和状态栏
        handler.post(hideUiRunnable);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        LogUtils.debug("BaseActivity", "visibility " + visibility);
                        handler.post(hideUiRunnable);
                    }
                });
    }

    /**
     * Flips each flag with XOR, so a second call restores the first state; for example, with only
     * HIDE_NAVIGATION set, one call clears it and sets FULLSCREEN and IMMERSIVE_STICKY.
     */
    public void toggleFullscreen() {
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        if(Build.VERSION.SDK_INT >= 14) {
            visibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if(Build.VERSION.SDK_INT >= 16) {
            visibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if(Build.VERSION.SDK_INT >= 18) {
            visibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    public boolean hasNavigationBar() {
        if (Build.VERSION.SDK_INT >= 17) {
            Display d = getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();

            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);

            // a shown navigation bar makes the usable height smaller than the real one
            return realDisplaySize.y != displaySize.y;
        } else {
            // Before API 17, a device with neither a permanent menu key nor a hardware back key is
            // taken to have an on-screen navigation bar.
            boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * Copies and opens the "ghydict.db" asset database; a create failure is only logged, and false
     * is returned only when opening fails.
     */
    protected boolean openHanziDatabase() {
        boolean result = true;
        dbHelper = new AssetsDatabaseHelper(this, "ghydict.db");
        try {
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to create database: " + ioe.toString());
        }
        try {
            dbHelper.openDataBase();
        } catch (SQLException sqle) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to open database: " + sqle.toString());
            result = false;
        }
        return result;
    }

    /**
     * Same steps as openHanziDatabase for "gushiwen.db", replacing dbHelper.
     */
    protected boolean openGushiwenDatabase() {
        boolean result = true;
        dbHelper = new AssetsDatabaseHelper(this, "gushiwen.db");
        try {
            dbHelper.createDataBase();
        } catch (IOException ioe) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to create database: " + ioe.toString());
        }
        try {
            dbHelper.openDataBase();
        } catch (SQLException sqle) {
            LogUtils.error("AssetsDataBaseHelper", "Unable to open database: " + sqle.toString());
            result = false;
        }
        return result;
    }

    /**
     * Needs an earlier open call, because dbHelper is null until then.
     */
    protected void closeDatabase() {
        dbHelper.close();
    }
}
