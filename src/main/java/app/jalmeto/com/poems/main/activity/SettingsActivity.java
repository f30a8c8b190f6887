/*
 * Shows the reading settings screen and writes each choice back to the preference stores. onCreate
 * binds the views, creates the cache presenter and sets up the toolbar. initSettings then reads
 * ReadPrefs and SettingPrefs into the option highlights, the two switches and the cache label, and
 * only after that attaches the switch listeners. onViewClick handles the option rows, the cache
 * row and the declaration row. Each option row writes its value to ReadPrefs and refreshes its
 * highlight group. onClearSuccess and onClearFailure, implemented for ClearCacheView, dismiss the
 * loading dialog and show a toast, and success also resets the cache label.
 */
package app.jalmeto.com.poems.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.app.AppCacheManager;
import app.jalmeto.com.poems.main.event.DataRefreshEvent;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.cache.CacheClearPresenter;
import app.jalmeto.com.poems.main.view.ClearCacheView;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.config.SettingPrefs;
import app.jalmeto.com.poems.main.dialog.TipDialogFragment;
import app.zengpu.com.utilskit.utils.StatusBarUtils;
import app.zengpu.com.utilskit.widget.prompt.LoadingDialog;
import app.zengpu.com.utilskit.widget.prompt.ToastUtils;

import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Screen for reading preferences and the cache. Each option group is a set of TextViews where at
 * most one is activated, mirroring the value held in ReadPrefs. A click on the already active
 * option does nothing.
 */
public class SettingsActivity extends BaseActivity implements ClearCacheView {

	/**
	 * These fields are filled by ButterKnife.bind in onCreate and are null before that call. Any
	 * method that touches them must therefore run after it.
	 */
	@BindView(R.id.ll_vertical_setting)
	LinearLayout				ll_vertical_setting;
	@BindView(R.id.sc_switch_under_line)
	SwitchCompat				sc_switch_under_line;
	@BindView(R.id.sc_switch)
	SwitchCompat				sc_switch;
	@BindView(R.id.rl_declaration)
	RelativeLayout				rl_declaration;
	@BindView(R.id.tv_text_ltr)
	TextView					tv_text_ltr;
	@BindView(R.id.tv_text_rtl)
	TextView					tv_text_rtl;
	@BindView(R.id.tv_text_size_small)
	TextView					tv_text_size_small;
	@BindView(R.id.tv_text_size_normal)
	TextView					tv_text_size_normal;
	@BindView(R.id.tv_text_size_big)
	TextView					tv_text_size_big;
	@BindView(R.id.tv_text_vertical)
	TextView					tv_text_vertical;
	@BindView(R.id.tv_text_horizontal)
	TextView					tv_text_horizontal;
	@BindView(R.id.rl_clear_cache)
	RelativeLayout				rl_clear_cache;
	@BindView(R.id.tv_cache)
	TextView					tv_cache;
	@BindView(R.id.tv_text_line_spacing_small)
	TextView					tv_text_line_spacing_small;
	@BindView(R.id.tv_text_line_spacing_normal)
	TextView					tv_text_line_spacing_normal;
	@BindView(R.id.tv_text_line_spacing_big)
	TextView					tv_text_line_spacing_big;
	@BindView(R.id.tv_text_char_spacing_small)
	TextView					tv_text_char_spacing_small;
	@BindView(R.id.tv_text_char_spacing_normal)
	TextView					tv_text_char_spacing_normal;
	@BindView(R.id.tv_text_char_spacing_big)
	TextView					tv_text_char_spacing_big;
	@BindView(R.id.toolbar)
	Toolbar						toolbar;
	@BindView(R.id.iv_status_bar)
	ImageView					statusBarIv;

	/**
	 * Created in onCreate with this activity as its ClearCacheView, and used only by the
	 * clear-cache click.
	 */
	private CacheClearPresenter			cachePresenter;


	/**
	 * style is the text size in dip that the reading settings also store. The three cases match the
	 * sizes stored by the size clicks. Any other value leaves all three states as they were.
	 */
	private void updateTextSizeSelection(int style) {
		switch (style) {
		case 16:
			tv_text_size_small.setActivated(true);
			tv_text_size_normal.setActivated(false);
			tv_text_size_big.setActivated(false);
			break;
		case 18:
			tv_text_size_small.setActivated(false);
			tv_text_size_normal.setActivated(true);
			tv_text_size_big.setActivated(false);
			break;
		case 20:
			tv_text_size_small.setActivated(false);
			tv_text_size_normal.setActivated(false);
			tv_text_size_big.setActivated(true);
			break;
		}
	}


	/**
	 * Launches this screen with an explicit intent and no extras, using the caller's context as
	 * is.
	 */
	public static void start(Context context) {
		Logger.d("SettingsActivity starter");
		context.startActivity(new Intent(context,SettingsActivity.class));
	}


	/**
	 * true highlights the vertical option and shows ll_vertical_setting. false highlights
	 * horizontal and sets that group GONE, so it takes no space. Both states come from one
	 * boolean, so exactly one of the pair is activated.
	 */
	private void updateVerticalSelection(boolean vertical) {
		tv_text_vertical.setActivated(vertical);
		tv_text_horizontal.setActivated(!vertical);
		ll_vertical_setting.setVisibility(vertical ? View.VISIBLE : View.GONE);
	}


	/**
	 * Uses the same one-boolean scheme as the vertical pair: true activates tv_text_ltr, false
	 * activates tv_text_rtl.
	 */
	private void updateLtrRtlSelection(boolean ltr) {
		tv_text_ltr.setActivated(ltr);
		tv_text_rtl.setActivated(!ltr);
	}


	/**
	 * The values 8, 15 and 20 are the ones the line-spacing clicks store. For example, a stored 15
	 * activates only the normal option. Any other value changes none of the three, so the previous
	 * highlight stays.
	 */
	private void updateLineSpacingSelection(int lineSpacingLevel) {
		switch (lineSpacingLevel) {
		case 8:
			tv_text_line_spacing_small.setActivated(true);
			tv_text_line_spacing_normal.setActivated(false);
			tv_text_line_spacing_big.setActivated(false);
			break;
		case 15:
			tv_text_line_spacing_small.setActivated(false);
			tv_text_line_spacing_normal.setActivated(true);
			tv_text_line_spacing_big.setActivated(false);
			break;
		case 20:
			tv_text_line_spacing_small.setActivated(false);
			tv_text_line_spacing_normal.setActivated(false);
			tv_text_line_spacing_big.setActivated(true);
			break;
		}

	}


	/**
	 * Levels 1, 2 and 3 map to small, normal and big, matching the values the char-spacing clicks
	 * store. Other levels change nothing.
	 */
	private void updateCharSpacingSelection(int charSpacingLevel) {
		switch (charSpacingLevel) {
		case 1:
			tv_text_char_spacing_small.setActivated(true);
			tv_text_char_spacing_normal.setActivated(false);
			tv_text_char_spacing_big.setActivated(false);
			break;
		case 2:
			tv_text_char_spacing_small.setActivated(false);
			tv_text_char_spacing_normal.setActivated(true);
			tv_text_char_spacing_big.setActivated(false);
			break;
		case 3:
			tv_text_char_spacing_small.setActivated(false);
			tv_text_char_spacing_normal.setActivated(false);
			tv_text_char_spacing_big.setActivated(true);
			break;
		}

	}


	/**
	 * The status bar placeholder is sized to the status bar height before the toolbar is styled.
	 * Below SDK 21, the navigation icon also gets an SRC_IN color filter in the title color. The
	 * back arrow finishes the activity.
	 */
	private void initToolbar() {
		statusBarIv.getLayoutParams().height = StatusBarUtils.getStatusBarHeight((Context) this);
		toolbar.setTitle("系统设置");
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		if(Build.VERSION.SDK_INT < 21) {
			toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_poem_title), PorterDuff.Mode.SRC_IN);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Highlights and switch states are set before the switch listeners are attached. setChecked
	 * notifies an attached listener when the state changes, so the other order would write the
	 * just-read values back to the preferences.
	 */
	private void initSettings() {
		updateTextSizeSelection(ReadPrefs.getTextSize());
		updateVerticalSelection(ReadPrefs.isVertical());
		updateLtrRtlSelection(ReadPrefs.isLeftToRight());
		updateLineSpacingSelection(ReadPrefs.getLineSpacing());
		updateCharSpacingSelection(ReadPrefs.getCharSpacing());
		sc_switch_under_line.setChecked(ReadPrefs.isUnderline());
		// Night mode is read from and written to SettingPrefs, while the other options here use
		// ReadPrefs.
		sc_switch.setChecked(SettingPrefs.isNightMode());
		// Only the exact string "0" counts as empty. It is replaced by the same text that
		// onClearSuccess sets and that the clear-cache click checks for.
		String cacheSize= AppCacheManager.getCacheSize();
		Logger.d("cacheSize " + cacheSize);
		if(cacheSize.equals("0")) {
			tv_cache.setText("很干净");
		} else {
			tv_cache.setText(cacheSize);
		}
		sc_switch_under_line.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ReadPrefs.setUnderline(isChecked);
			}
		});
		sc_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingPrefs.setNightMode(isChecked);
			}
		});
	}


	/**
	 * setContentView must come before ButterKnife.bind, and bind must come before initToolbar and
	 * initSettings, because both use the bound fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(this);
		cachePresenter=new CacheClearPresenter(this);
		initToolbar();
		initSettings();
	}

	/**
	 * Only the three text-size options, the cache row and the declaration row send UmengAnalytics
	 * events. The other option rows write preferences without an event. Only text-size changes
	 * post DataRefreshEvent.
	 */
	@OnClick({ R.id.tv_text_size_small, R.id.tv_text_size_normal, R.id.tv_text_size_big, R.id.tv_text_vertical,
			R.id.tv_text_horizontal, R.id.tv_text_rtl, R.id.tv_text_ltr, R.id.tv_text_line_spacing_small,
			R.id.tv_text_line_spacing_normal, R.id.tv_text_line_spacing_big, R.id.tv_text_char_spacing_small,
			R.id.tv_text_char_spacing_normal, R.id.tv_text_char_spacing_big, R.id.rl_clear_cache, R.id.rl_declaration })
	public void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.rl_clear_cache:
			// The clear is skipped while the label shows the text set for an empty cache. The
			// presenter receives this activity as a context.
			if(!tv_cache.getText().equals("很干净")) {
				UmengAnalytics.onEvent(this,"um_037");
				cachePresenter.clearCache(this);
			}
			break;
		case R.id.rl_declaration:
			UmengAnalytics.onEvent(this,"um_038");
			// The dialog shows the declaration string resource, can be cancelled, and is added to
			// the fragment manager under the tag TipDialogFragment.
			TipDialogFragment tipDialogFragment = new TipDialogFragment(getResources().getString(R.string.declaration));
			tipDialogFragment.setCancelable(true);
			tipDialogFragment.show(getSupportFragmentManager(), "TipDialogFragment");
			break;
		case R.id.tv_text_size_small:
			if (!tv_text_size_small.isActivated()) {
				UmengAnalytics.onEvent(this,"um_032");
				// The size is stored and then read back, so the highlight shows what ReadPrefs
				// holds. The event is posted only on an actual change.
				ReadPrefs.setTextSize(16);
				updateTextSizeSelection(ReadPrefs.getTextSize());
				EventBus.getDefault().post(new DataRefreshEvent());
			}
			break;
		case R.id.tv_text_size_normal:
			if (!tv_text_size_normal.isActivated()) {
				UmengAnalytics.onEvent(this,"um_033");
				ReadPrefs.setTextSize(18);
				updateTextSizeSelection(ReadPrefs.getTextSize());
				EventBus.getDefault().post(new DataRefreshEvent());
			}
			break;
		case R.id.tv_text_size_big:
			if (!tv_text_size_big.isActivated()) {
				UmengAnalytics.onEvent(this,"um_034");
				ReadPrefs.setTextSize(20);
				updateTextSizeSelection(ReadPrefs.getTextSize());
				EventBus.getDefault().post(new DataRefreshEvent());
			}
			break;
		case R.id.tv_text_vertical:
			if (!tv_text_vertical.isActivated()) {
				// Unlike the size, spacing and char rows, this selection is updated from the
				// clicked value, not read back from ReadPrefs.
				ReadPrefs.setVertical(true);
				updateVerticalSelection(true);
			}
			break;
		case R.id.tv_text_horizontal:
			if (!tv_text_horizontal.isActivated()) {
				ReadPrefs.setVertical(false);
				updateVerticalSelection(false);
			}
			break;
		// The two direction options follow the vertical pattern: they store the clicked value and
		// update the pair from it.
		case R.id.tv_text_rtl:
			if (!tv_text_rtl.isActivated()) {
				ReadPrefs.setLeftToRight(false);
				updateLtrRtlSelection(false);
			}
			break;
		case R.id.tv_text_ltr:
			if (!tv_text_ltr.isActivated()) {
				ReadPrefs.setLeftToRight(true);
				updateLtrRtlSelection(true);
			}
			break;
		// The line and char spacing rows store their level and read it back, like text size, but
		// they post no event.
		case R.id.tv_text_line_spacing_small:
			if (!tv_text_line_spacing_small.isActivated()) {
				ReadPrefs.setLineSpacing(8);
				updateLineSpacingSelection(ReadPrefs.getLineSpacing());
			}
			break;
		case R.id.tv_text_line_spacing_normal:
			if (!tv_text_line_spacing_normal.isActivated()) {
				ReadPrefs.setLineSpacing(15);
				updateLineSpacingSelection(ReadPrefs.getLineSpacing());
			}
			break;
		case R.id.tv_text_line_spacing_big:
			if (!tv_text_line_spacing_big.isActivated()) {
				ReadPrefs.setLineSpacing(20);
				updateLineSpacingSelection(ReadPrefs.getLineSpacing());
			}
			break;
		case R.id.tv_text_char_spacing_small:
			if (!tv_text_char_spacing_small.isActivated()) {
				ReadPrefs.setCharSpacing(1);
				updateCharSpacingSelection(ReadPrefs.getCharSpacing());
			}
			break;
		case R.id.tv_text_char_spacing_normal:
			if (!tv_text_char_spacing_normal.isActivated()) {
				ReadPrefs.setCharSpacing(2);
				updateCharSpacingSelection(ReadPrefs.getCharSpacing());
			}
			break;
		case R.id.tv_text_char_spacing_big:
			if (!tv_text_char_spacing_big.isActivated()) {
				ReadPrefs.setCharSpacing(3);
				updateCharSpacingSelection(ReadPrefs.getCharSpacing());
			}
			break;
		}
	}


    @Override
    public void onClearSuccess() {
      // Dismisses the loading dialog, shows a toast and sets the label to the empty-cache text.
      // Later clear-cache clicks are then ignored until initSettings runs again in a new onCreate.
      LoadingDialog.dismiss();
       ToastUtils.show(this,"清理成功");
       tv_cache.setText("很干净");
    }

    @Override
    public void onClearFailure() {
        // The label is left unchanged, so the cache row still passes its check and the clear can
        // be tried again.
        LoadingDialog.dismiss();
        ToastUtils.show(this,"清理失败");
    }
}
