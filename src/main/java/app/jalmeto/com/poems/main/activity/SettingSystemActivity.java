/*
 * Settings screen: onCreate binds views by id, creates the cache-clear presenter, then sets up the
 * toolbar and fills the controls from saved preferences and the current cache size. Row clicks go
 * through one onClick switch to other screens, tip dialogs, sharing or the presenter. The
 * night-mode switch saves the choice, posts a StateEvent and closes the screen. The presenter
 * reports back through onClearSuccess and onClearFailure. The label text "很干净" also marks that
 * there is nothing to clear, so initSettings, onClick and onClearSuccess must use exactly the same
 * string.
 */
package app.jalmeto.com.poems.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.main.dialog.TipDialog;
import app.jalmeto.com.poems.main.event.StateEvent;
import app.jalmeto.com.poems.main.cache.CacheClearPresenter;
import app.jalmeto.com.poems.main.view.ClearCacheView;
import app.jalmeto.com.poems.text.SharePicUtil;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

public class SettingSystemActivity extends BaseActivity implements View.OnClickListener,
        ClearCacheView {
    Toolbar toolbar;
    ImageView ivStatusBar;
    RelativeLayout rlSettingRead;
    RelativeLayout rlSettingWidget;
    SwitchCompat scNightMode;
    RelativeLayout rlClearCache;
    TextView tvCache;
    RelativeLayout rlDeclaration;
    RelativeLayout rlGroup;
    RelativeLayout rlShare;

    private CacheClearPresenter presenter;

    /**
     * Starts this screen from the given context, with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingSystemActivity.class));
    }

    private void initToolbar() {
        // Sizes the placeholder image to the status bar height so the toolbar sits below it; this
        // reads ivStatusBar, so it must run after the views are bound.
        ivStatusBar.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        toolbar.setTitle("系统设置");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Below Lollipop the back icon is tinted by hand with SRC_IN to the title color; newer
        // versions get no filter here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getNavigationIcon().setColorFilter(getResources()
                    .getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSettings() {
        scNightMode.setChecked(SettingPrefs.isNightMode());
        String cacheSize = AppCacheManager.getCacheSize();
        // Only the exact string "0" becomes the clean label; any other size string, such as
        // "1.2MB", is shown as returned.
        if (!cacheSize.equals("0")) {
            tvCache.setText(cacheSize);
        }else{
            tvCache.setText("很干净");
        }

        setListener();
    }

    private void setListener() {
        rlSettingRead.setOnClickListener(this);
        rlSettingWidget.setOnClickListener(this);
        rlClearCache.setOnClickListener(this);
        rlDeclaration.setOnClickListener(this);
        rlGroup.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        scNightMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // MainActivity switches the mode and recreates on this event.
                SettingPrefs.setNightMode(isChecked);
                EventBus.getDefault().post(new StateEvent(isChecked));
                // Every toggle closes settings right after the event is posted.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        toolbar = findViewById(R.id.toolbar);
        ivStatusBar = findViewById(R.id.iv_status_bar);
        rlSettingRead = findViewById(R.id.rl_setting_read);
        rlSettingWidget = findViewById(R.id.rl_setting_widget);
        scNightMode = findViewById(R.id.sc_switch);
        rlClearCache = findViewById(R.id.rl_clear_cache);
        tvCache = findViewById(R.id.tv_cache);
        rlDeclaration = findViewById(R.id.rl_declaration);
        rlGroup = findViewById(R.id.rl_group);
        rlShare = findViewById(R.id.rl_share);
        // The presenter gets this activity as its view, so its results arrive at onClearSuccess
        // and onClearFailure.
        presenter = new CacheClearPresenter(this);
        // Both init calls read fields bound above, so they must stay after the findViewById calls.
        initToolbar();
        initSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting_read:
                SettingReadActivity.start(this);
                break;
            case R.id.rl_setting_widget:
                // Fully qualified because this TipDialog is a different class from the imported
                // main.dialog TipDialog and takes a flag as well as the text.
                app.jalmeto.com.poems.screenlocker.widget.TipDialog.newInstance(getString(R.string.widget_tip), true)
                        .show(getSupportFragmentManager(), "添加小部件");
                break;
            case R.id.rl_clear_cache:
                // A clean cache has nothing to clear.
                if (!tvCache.getText().toString().equals("很干净")) {
                    // The analytics event is logged only when a clear actually starts.
                    UmengAnalytics.onEvent(this, "um_037");
                    presenter.clearCache(this);
                }
                break;
            case R.id.rl_declaration:
                UmengAnalytics.onEvent(this, "um_038");
                new TipDialog(getString(R.string.declaration)).show(getSupportFragmentManager(), "TipDialog");
                break;
            case R.id.rl_group:
                new TipDialog(getString(R.string.group_tip)).show(getSupportFragmentManager(), "TipDialog");
                break;
            case R.id.rl_share:
                SharePicUtil.shareText(this);
                break;
        }
    }

    @Override
    public void onClearSuccess() {
        LoadingDialog.dismiss();
        ToastUtils.show(this, "清理成功");
        // Setting the clean label means later taps on the row do nothing until the screen is
        // opened again.
        tvCache.setText("很干净");
    }

    @Override
    public void onClearFailure() {
        LoadingDialog.dismiss();
        // The label keeps the old size here, so the row still responds to another tap.
        ToastUtils.show(this, "清理失败");
    }
}
