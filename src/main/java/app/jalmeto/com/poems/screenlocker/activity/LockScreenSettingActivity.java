/*
 * Settings screen for the poem lock screen. On create it reads the stored options from AppSettings
 * into toggle-style TextViews, switches and color swatches, and only then registers itself as the
 * single click and checked-change listener for all of them. Most handlers write the new value to
 * AppSettings and then redraw the affected controls. The wallpaper preview is reloaded on every
 * resume because it is edited in a separate activity. Turning the lock on or off goes through a
 * confirmation dialog: confirming stores the flag and redraws the widgets, and enabling also
 * schedules the lock service, while cancelling flips the switch back.
 */
package app.jalmeto.com.poems.screenlocker.activity;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.appwidget.PoemWidgetManager;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.screenlocker.ScreenLockScheduler;
import app.jalmeto.com.poems.screenlocker.ScreenLockUtils;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.widget.TipDialog;
import app.jalmeto.com.poems.text.AutoStartHelper;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

/**
 * Implements both listener interfaces itself, so one onClick and one onCheckedChanged dispatch on
 * view id for every control on the screen.
 */
public class LockScreenSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Toolbar toolbar;
    private ImageView statusBarView;
    private TextView lockStatusText;
    /**
     * Master lock on/off switch. refreshLockSwitch sets it from AppSettings and updates
     * lockStatusText along with it.
     */
    private SwitchCompat switchLockScreen;

    private TextView unlockL2rText;//解锁方向：从左到右或者从下到上
    private TextView unlockB2tText;

    private TextView textVerticalText;//文字排列方向
    private TextView textHorizontalText;

    private TextView textSizeSmallText;//字体尺寸
    private TextView textSizeNormalText;
    private TextView textSizeBigText;

    private TextView textColorView;//基准字色

    private TextView underbgColorView;//副页背景色

    /***壁纸设置***/
    private ImageView wallpaperImage;//壁纸设置按钮

    /***其他样式***/
    private TextView timeDigitalText;//数字格式
    private TextView timeHanziText;//汉字格式

    /***相关开关***/
    private SwitchCompat switchShowUnderbg;//背景色，此设置控制背景色是否显示
    private SwitchCompat switchShowTime;//时间显示，此设置控制时钟是否显示
    private SwitchCompat switchWallpaperAuto;
    private SwitchCompat switchPoemAuto;

    /**
     * Plain explicit intent with no extras, since the screen reads its state from AppSettings.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LockScreenSettingActivity.class));
    }

    /***滑动方向控件***/

    private void setUnlockDirection(boolean isL2r) {
        // The two options are mutually exclusive: one of the pair is activated and the other is
        // not, and onClick checks this flag to skip re-selecting the current choice.
        unlockL2rText.setActivated(isL2r);
        unlockB2tText.setActivated(!isL2r);
    }

    /***文字排列方向***/
    private void setTextOrientation(boolean isTextVertical) {
        // Same exclusive pairing as the unlock direction; the activated flag drives both the
        // selected look and the early return in onClick.
        textVerticalText.setActivated(isTextVertical);
        textHorizontalText.setActivated(!isTextVertical);
    }

    /***字体尺寸***/
    private void setTextSizeState(int textSize) {
        // Maps a stored size onto the three buttons: 23 is big, 20 normal and 16 small, which are
        // the values onClick stores. Any other value matches no case and leaves the previous
        // activation untouched; for example, 18 would keep whatever was shown before.
        switch (textSize) {
            case 23:
                textSizeSmallText.setActivated(false);
                textSizeNormalText.setActivated(false);
                textSizeBigText.setActivated(true);
                break;
            case 20:
                textSizeSmallText.setActivated(false);
                textSizeNormalText.setActivated(true);
                textSizeBigText.setActivated(false);
                break;
            case 16:
                textSizeSmallText.setActivated(true);
                textSizeNormalText.setActivated(false);
                textSizeBigText.setActivated(false);
                break;
        }
    }

    /**
     * Formats an ARGB int as a hex string for Color.parseColor; for example, opaque red 0xFFFF0000
     * gives "#ffff0000". Zero needs its own case because Integer.toHexString(0) is "0", and
     * Color.parseColor rejects "#0". The eight-digit form keeps it as fully transparent black.
     */
    private String toColorString(int color) {
        if (color == 0) {
            return "#00000000";
        }
        return ("#" + Integer.toHexString(color));
    }

    /**
     * Binds each view, fills it from AppSettings, and attaches listeners last.
     */
    private void initViews() {
        initToolbar();
        lockStatusText = findViewById(R.id.tv_lock_status);
        switchLockScreen = findViewById(R.id.sc_switch_lock_screen);

        unlockL2rText = findViewById(R.id.tv_unlock_l2r);
        unlockB2tText = findViewById(R.id.tv_unlock_b2t);

        textVerticalText = findViewById(R.id.tv_text_vertical);
        textHorizontalText = findViewById(R.id.tv_text_horizontal);

        textSizeSmallText = findViewById(R.id.tv_text_size_small);
        textSizeNormalText = findViewById(R.id.tv_text_size_normal);
        textSizeBigText = findViewById(R.id.tv_text_size_big);

        textColorView = findViewById(R.id.tv_text_color);

        underbgColorView = findViewById(R.id.tv_lock_underbg_color);

        /***壁纸设置***/
        wallpaperImage = findViewById(R.id.iv_lock_wallpaper);

        timeDigitalText = findViewById(R.id.tv_time_format_digital);
        timeHanziText = findViewById(R.id.tv_time_format_hanzi);

        switchShowUnderbg = findViewById(R.id.sc_switch_show_underbg);
        switchShowTime = findViewById(R.id.sc_switch_show_time);

        switchWallpaperAuto = findViewById(R.id.sc_switch_wallpaper_auto);
        switchPoemAuto = findViewById(R.id.sc_switch_poem_auto);

        // State is applied before any listener is attached below, so these setChecked calls do not
        // reach onCheckedChanged. They cannot pop the lock dialog or write settings back at
        // startup.
        refreshLockSwitch();
        setUnlockDirection(AppSettings.isUnlockOrientationL2r());
        setTextOrientation(AppSettings.isUnlockTextVertical());
        setTextSizeState(AppSettings.getTextSize());
        // Stored colors are hex strings, the same form toColorString writes, and are parsed here
        // into swatch backgrounds.
        textColorView.setBackgroundColor(Color.parseColor(AppSettings.getTextColor()));
        underbgColorView.setBackgroundColor(Color.parseColor(AppSettings.getUnderbgColor()));

        switchShowUnderbg.setChecked(AppSettings.isShowUnderbg());
        switchShowTime.setChecked(AppSettings.isShowTime());
        switchWallpaperAuto.setChecked(AppSettings.isWallpaperSwitchShake());
        switchPoemAuto.setChecked(AppSettings.isPoemSwitchShake());

        // The color row and the time-format row start hidden when their feature switch is off;
        // onCheckedChanged keeps them in step afterwards.
        findViewById(R.id.ll_lock_underbg_color).setVisibility(AppSettings.isShowUnderbg() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_time_format).setVisibility(AppSettings.isShowTime() ? View.VISIBLE : View.GONE);

        refreshTimeFormat();

        findViewById(R.id.ll_setting_notify).setOnClickListener(this);
        findViewById(R.id.ll_setting_lock_sys).setOnClickListener(this);
        findViewById(R.id.ll_setting_lock_theme).setOnClickListener(this);
        findViewById(R.id.rl_setting_sys_0).setOnClickListener(this);
        findViewById(R.id.rl_setting_sys_1).setOnClickListener(this);
        findViewById(R.id.rl_setting_sys_2).setOnClickListener(this);
        findViewById(R.id.rl_setting_sys_3).setOnClickListener(this);

        unlockL2rText.setOnClickListener(this);
        unlockB2tText.setOnClickListener(this);
        textVerticalText.setOnClickListener(this);
        textHorizontalText.setOnClickListener(this);
        textSizeSmallText.setOnClickListener(this);
        textSizeNormalText.setOnClickListener(this);
        textSizeBigText.setOnClickListener(this);
        findViewById(R.id.ll_text_color).setOnClickListener(this);

        findViewById(R.id.ll_lock_underbg_color).setOnClickListener(this);
        wallpaperImage.setOnClickListener(this);

        timeDigitalText.setOnClickListener(this);
        timeHanziText.setOnClickListener(this);

        // Checked listeners go on only after all the setChecked calls above.
        switchLockScreen.setOnCheckedChangeListener(this);
        switchShowUnderbg.setOnCheckedChangeListener(this);
        switchShowTime.setOnCheckedChangeListener(this);
        switchWallpaperAuto.setOnCheckedChangeListener(this);
        switchPoemAuto.setOnCheckedChangeListener(this);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        statusBarView = findViewById(R.id.iv_status_bar);
        // The placeholder view is sized to the real status bar height, so the toolbar is laid out
        // below it.
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);

        toolbar.setTitle("诗笺锁屏");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Before Lollipop the navigation icon is tinted with an explicit color filter to match the
        // title color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getNavigationIcon().setColorFilter(
                    getResources().getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
        }
        // The back arrow just closes the activity; each change is already persisted when it is
        // made, so nothing is saved here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Called at init and after a confirmed toggle. After the user has already flipped the switch,
     * setting it to the stored value is no change, so CompoundButton does not fire
     * onCheckedChanged again.
     */
    private void refreshLockSwitch() {
        switchLockScreen.setChecked(AppSettings.isOpenScreenLock());
        lockStatusText.setText(AppSettings.isOpenScreenLock() ? "锁屏已开启" : "锁屏已关闭");
    }

    private void loadWallpaper() {
        // The wallpaper type selects the preview source: 1 is a solid stored color, 0 the system
        // wallpaper, 2 a stored image loaded with Glide, and 3 whatever
        // ScreenLockUtils.loadBackground draws. Any other type leaves the preview as it was.
        if (AppSettings.getWallpaperType() == 1) {
            wallpaperImage.setImageDrawable(new ColorDrawable(Color.parseColor(AppSettings.getBgColor())));
        } else if (AppSettings.getWallpaperType() == 0) {
            Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
            wallpaperImage.setImageDrawable(wallpaperDrawable);
        } else if (AppSettings.getWallpaperType() == 2) {
            // A stored reference ending in gif is loaded as an animated GIF with its source data
            // cached on disk; anything else loads as a still image.
            if (AppSettings.getBgImage().endsWith("gif")) {
                Glide.with(this).load(AppSettings.getBgImage())
                        .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(wallpaperImage);
            } else {
                Glide.with(this)
                        .load(AppSettings.getBgImage())
                        .into(wallpaperImage);
            }
        } else if (AppSettings.getWallpaperType() == 3) {
            ScreenLockUtils.loadBackground(this, wallpaperImage);
        }
    }

    private void refreshTimeFormat() {
        // Digital and hanzi form an exclusive pair driven by a single stored boolean.
        timeDigitalText.setActivated(AppSettings.isTimeFormatDigital());
        timeHanziText.setActivated(!AppSettings.isTimeFormatDigital());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock_screen);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume rather than once in onCreate, so a change made in
        // LockWallpaperSettingActivity shows up when the user comes back.
        loadWallpaper();
    }

    @Override
    public void onClick(View view) {
        // Each option click returns early if its view is already activated, so re-tapping the
        // current choice writes nothing. Otherwise the setting is stored first and the views are
        // redrawn.
        switch (view.getId()) {
            case R.id.tv_unlock_l2r:
                if (unlockL2rText.isActivated()) return;
                AppSettings.setUnlockOrientationL2r(true);
                setUnlockDirection(true);
                break;
            case R.id.tv_unlock_b2t:
                if (unlockB2tText.isActivated()) return;
                AppSettings.setUnlockOrientationL2r(false);
                setUnlockDirection(false);
                break;
            case R.id.tv_text_vertical:
                if (textVerticalText.isActivated()) return;
                AppSettings.setUnlockTextVertical(true);
                setTextOrientation(true);
                break;
            case R.id.tv_text_horizontal:
                if (textHorizontalText.isActivated()) return;
                AppSettings.setUnlockTextVertical(false);
                setTextOrientation(false);
                break;
            case R.id.tv_text_size_small:
                if (textSizeSmallText.isActivated()) return;
                AppSettings.setTextSize(16);
                // The size is read back from AppSettings rather than reusing the literal, so the
                // buttons show what was actually stored.
                setTextSizeState(AppSettings.getTextSize());
                break;
            case R.id.tv_text_size_normal:
                if (textSizeNormalText.isActivated()) return;
                AppSettings.setTextSize(20);
                setTextSizeState(AppSettings.getTextSize());
                break;
            case R.id.tv_text_size_big:
                if (textSizeBigText.isActivated()) return;
                AppSettings.setTextSize(23);
                setTextSizeState(AppSettings.getTextSize());
                break;
            case R.id.ll_text_color:
                // Opens a color wheel seeded with the current text color. The color is saved only
                // when the positive button is pressed, so dismissing the dialog changes nothing.
                ColorPickerDialogBuilder.with(this)
                        .setTitle("选择锁屏文字颜色")
                        .initialColor(Color.parseColor(AppSettings.getTextColor()))
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(10)
                        .setPositiveButton("确定", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // Stored as a hex string through toColorString and then parsed
                                // again for the swatch, so the swatch shows the stored form.
                                AppSettings.setTextColor(toColorString(selectedColor));
                                textColorView.setBackgroundColor(Color.parseColor(AppSettings.getTextColor()));
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.ll_lock_underbg_color:
                // Same flow as the text color, here for the secondary-page background and with a
                // circle wheel instead of a flower.
                ColorPickerDialogBuilder.with(this)
                        .setTitle("选择锁屏副页背景色")
                        .initialColor(Color.parseColor(AppSettings.getUnderbgColor()))
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .density(10)
                        .setPositiveButton("确定", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                AppSettings.setUnderbgColor(toColorString(selectedColor));
                                underbgColorView.setBackgroundColor(Color.parseColor(AppSettings.getUnderbgColor()));
                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.iv_lock_wallpaper:
                // The preview is not touched here; onResume reloads it when this screen returns to
                // the foreground.
                LockWallpaperSettingActivity.start(this);
                break;
            case R.id.tv_time_format_digital:
                if (timeDigitalText.isActivated()) return;
                AppSettings.setTimeFormatDigital(true);
                refreshTimeFormat();
                break;
            case R.id.tv_time_format_hanzi:
                if (timeHanziText.isActivated()) return;
                AppSettings.setTimeFormatDigital(false);
                refreshTimeFormat();
                break;
            case R.id.ll_setting_notify:
                TipDialog.newInstance("诗笺锁屏目前处于试验阶段。由于系统限制，此功能不能保证锁屏效果常在。锁屏的前提必须通过锁屏权限，该权限需要手动打开。古诗文App不会获取用户隐私，也不会有强制向用户索取的恶意行径，古诗文App是完全绿色安全的。开发者不保证锁屏功能是否会继续功能维护，也不能保证该功能是否能够完善。您在使用过程中遇到问题，可以通过邮件，QQ与开发者交流，感谢使用。", true)
                        .show(getSupportFragmentManager(), "notify");
                break;
            case R.id.ll_setting_lock_sys:
                // Reuses the handler parameter as a local. These two cases expand or collapse a
                // settings section by flipping its visibility between GONE and VISIBLE.
                view = findViewById(R.id.ll_setting_sys);
                view.setVisibility(findViewById(R.id.ll_setting_sys).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.ll_setting_lock_theme:
                view = findViewById(R.id.ll_setting_theme);
                view.setVisibility(findViewById(R.id.ll_setting_theme).getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.rl_setting_sys_0:
                TipDialog.newInstance("添加桌面小部件的的方法：\n" +
                                "长按桌面 —> 添加工具 —> 选择古诗文小部件 —> 拖拽放置于桌面",
                        true)
                        .show(getSupportFragmentManager(), "添加小部件");
                break;
            case R.id.rl_setting_sys_1:
                // This row opens the auto-start settings without checking a result. The next row
                // uses tryOpenAutoStart instead and shows a toast asking for manual setup when it
                // returns false.
                AutoStartHelper.openAutoStartSettings(this);
                break;
            case R.id.rl_setting_sys_2:
                if (!AutoStartHelper.tryOpenAutoStart(this)) {
                    ToastUtils.show(this, "打开自启动设置失败，请根据您的机型手动设置。");
                }
                break;
            case R.id.rl_setting_sys_3:
                TipDialog.newInstance("将应用加入白名单的方法，因系统而异，请根据您的设备的添加方法进行操作",
                        true).show(getSupportFragmentManager(), "白名单");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
        // Only the lock switch is guarded by a dialog; the other switches store their value at
        // once.
        switch (compoundButton.getId()) {
            case R.id.sc_switch_lock_screen:
                if (checked) {
                    // The switch already shows on while this dialog is up, but the setting is
                    // written only when the user confirms.
                    TipDialog.newInstance("开启锁屏前，请确保已经打开 锁屏权限，并已经添加过桌面小部件。", false)
                            .setOkListener(new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    AppSettings.setOpenScreenLock(true);

                                    // The lock service is scheduled only on the enable path; the
                                    // disable path below stores the flag and refreshes the
                                    // widgets.
                                    ScreenLockScheduler.scheduleLockService(LockScreenSettingActivity.this);

                                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(LockScreenSettingActivity.this);
                                    // Both widget variants are redrawn, once with each flag value,
                                    // so they reflect the new lock state.
                                    PoemWidgetManager.updateWidget(LockScreenSettingActivity.this, appWidgetManager, true);
                                    PoemWidgetManager.updateWidget(LockScreenSettingActivity.this, appWidgetManager, false);
                                    refreshLockSwitch();

                                    TipDialog.newInstance("开启锁屏成功！由于系统的限制，系统版本大于6.0的设备，锁屏需要在等待片刻后才能生效。", true)
                                            .show(getSupportFragmentManager(), "resultTip");
                                }
                            })
                            .setCancelListener(new TipDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    // Cancel reverts the switch. The listener is removed around
                                    // setChecked because the revert would otherwise re-enter
                                    // onCheckedChanged and open the opposite dialog; cancelling
                                    // enable, for example, would ask to disable.
                                    compoundButton.setOnCheckedChangeListener(null);
                                    compoundButton.setChecked(!checked);
                                    compoundButton.setOnCheckedChangeListener(LockScreenSettingActivity.this);
                                }
                            })
                            .show(getSupportFragmentManager(), "open");
                } else {
                    TipDialog.newInstance("确定要关闭锁屏吗？", false)
                            .setOkListener(new TipDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    AppSettings.setOpenScreenLock(false);

                                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(LockScreenSettingActivity.this);
                                    PoemWidgetManager.updateWidget(LockScreenSettingActivity.this, appWidgetManager, true);
                                    PoemWidgetManager.updateWidget(LockScreenSettingActivity.this, appWidgetManager, false);

                                    ToastUtils.show(LockScreenSettingActivity.this, "关闭锁屏成功。等待片刻方能生效。");
                                    refreshLockSwitch();
                                }
                            })
                            .setCancelListener(new TipDialog.CancelListener() {
                                @Override
                                public void onCancel() {
                                    // Same guarded revert as on the enable path, here turning the
                                    // switch back on without re-entering this method.
                                    compoundButton.setOnCheckedChangeListener(null);
                                    compoundButton.setChecked(!checked);
                                    compoundButton.setOnCheckedChangeListener(LockScreenSettingActivity.this);
                                }
                            })
                            .show(getSupportFragmentManager(), "close");
                }
                break;
            case R.id.sc_switch_show_underbg:
                AppSettings.setShowUnderbg(checked);
                // Shows or hides the matching color row so it tracks the switch, as initViews did
                // at start.
                findViewById(R.id.ll_lock_underbg_color).setVisibility(checked ? View.VISIBLE : View.GONE);
                break;
            case R.id.sc_switch_show_time:
                AppSettings.setShowTime(checked);
                findViewById(R.id.ll_time_format).setVisibility(checked ? View.VISIBLE : View.GONE);
                break;
            case R.id.sc_switch_wallpaper_auto:
                // These two switches only store their flags; no control on this screen depends on
                // them.
                AppSettings.setWallpaperSwitchShake(checked);
                break;
            case R.id.sc_switch_poem_auto:
                AppSettings.setPoemSwitchShake(checked);
                break;
        }
    }
}
