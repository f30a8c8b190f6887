/*
 * Shows and edits the reading preferences held in ReadPrefs: text size, vertical or horizontal
 * layout, text direction, line spacing, character spacing and underline. Each choice is a row of
 * TextViews whose activated state marks the current value. onCreate wires every one of them to
 * onClick, which writes the new value to ReadPrefs and then redraws the row from what ReadPrefs
 * returns. Text-size changes also post a DataRefreshEvent on EventBus, while the underline switch
 * writes its preference from its own listener. initToolbar and initSettings need the views that
 * onCreate finds first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

import app.jalmeto.com.poems.R;
import app.jalmeto.com.poems.app.analytics.UmengAnalytics;
import app.jalmeto.com.poems.main.activity.base.BaseActivity;
import app.jalmeto.com.poems.main.config.ReadPrefs;
import app.jalmeto.com.poems.main.event.DataRefreshEvent;
import app.zengpu.com.utilskit.utils.StatusBarUtils;

public class SettingReadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes no extras; every setting is read from ReadPrefs when the screen is created.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingReadActivity.class));
    }

    Toolbar toolbar;
    ImageView statusBarView;
    TextView textSizeSmall;
    TextView textSizeNormal;
    TextView textSizeBig;
    LinearLayout verticalSettings;
    TextView verticalButton;
    TextView horizontalButton;
    TextView rtlButton;
    TextView ltrButton;
    TextView lineSpacingSmall;
    TextView lineSpacingNormal;
    TextView lineSpacingBig;
    TextView charSpacingSmall;
    TextView charSpacingNormal;
    TextView charSpacingBig;
    SwitchCompat underlineSwitch;

    /**
     * Keeps the two layout buttons in opposite states and shows the vertical-only settings
     * container only while vertical mode is on.
     */
    private void applyVerticalMode(boolean on) {
        verticalButton.setActivated(on);
        horizontalButton.setActivated(!on);
        verticalSettings.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * The left-to-right and right-to-left buttons are always set to opposite states.
     */
    private void applyTextDirection(boolean isLtr) {
        ltrButton.setActivated(isLtr);
        rtlButton.setActivated(!isLtr);
    }

    /**
     * Maps the stored size to a button: 16 is small, 18 normal and 20 big. Any other value matches
     * no case and leaves all three buttons as they were, so none may look selected.
     */
    private void updateTextSizeState(int textSize) {
        switch (textSize) {
            case 16:
                textSizeSmall.setActivated(true);
                textSizeNormal.setActivated(false);
                textSizeBig.setActivated(false);
                break;
            case 18:
                textSizeSmall.setActivated(false);
                textSizeNormal.setActivated(true);
                textSizeBig.setActivated(false);
                break;
            case 20:
                textSizeSmall.setActivated(false);
                textSizeNormal.setActivated(false);
                textSizeBig.setActivated(true);
                break;
        }
    }

    /**
     * Line spacing values 8, 15 and 20 mark the small, normal and big buttons; other values change
     * nothing.
     */
    private void updateLineSpacingState(int spacing) {
        switch (spacing) {
            case 8:
                lineSpacingSmall.setActivated(true);
                lineSpacingNormal.setActivated(false);
                lineSpacingBig.setActivated(false);
                break;
            case 15:
                lineSpacingSmall.setActivated(false);
                lineSpacingNormal.setActivated(true);
                lineSpacingBig.setActivated(false);
                break;
            case 20:
                lineSpacingSmall.setActivated(false);
                lineSpacingNormal.setActivated(false);
                lineSpacingBig.setActivated(true);
                break;
        }
    }

    /**
     * Character spacing values 1, 2 and 3 mark the small, normal and big buttons; other values
     * change nothing.
     */
    private void updateCharSpacingState(int spacing) {
        switch (spacing) {
            case 1:
                charSpacingSmall.setActivated(true);
                charSpacingNormal.setActivated(false);
                charSpacingBig.setActivated(false);
                break;
            case 2:
                charSpacingSmall.setActivated(false);
                charSpacingNormal.setActivated(true);
                charSpacingBig.setActivated(false);
                break;
            case 3:
                charSpacingSmall.setActivated(false);
                charSpacingNormal.setActivated(false);
                charSpacingBig.setActivated(true);
                break;
        }
    }

    private void initToolbar() {
        statusBarView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight((Context) this);
        toolbar.setTitle("阅读设置");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_poem_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Below API 21 the back arrow is tinted by hand to the title colour.
        if (Build.VERSION.SDK_INT < 21)
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_poem_title),
                    PorterDuff.Mode.SRC_IN);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSettings() {
        updateTextSizeState(ReadPrefs.getTextSize());
        applyVerticalMode(ReadPrefs.isVertical());
        applyTextDirection(ReadPrefs.isLeftToRight());
        updateLineSpacingState(ReadPrefs.getLineSpacing());
        updateCharSpacingState(ReadPrefs.getCharSpacing());
        // The switch is set before its listener is attached, so loading the stored value does not
        // write it back through setUnderline.
        underlineSwitch.setChecked(ReadPrefs.isUnderline());
        underlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReadPrefs.setUnderline(isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each case returns early when its button is already active, so a repeat tap writes
        // nothing, records no analytics event and posts no refresh. After writing, the row state
        // is read back from ReadPrefs rather than taken from the tapped button.
        switch (view.getId()) {
            // 字号设置
            case R.id.tv_text_size_small:
                if (textSizeSmall.isActivated())
                    return;
                // Only the text-size cases record an analytics event and post a DataRefreshEvent;
                // the layout, direction and spacing cases only save and redraw.
                UmengAnalytics.onEvent(this, "um_032");
                // Stored sizes must be 16, 18 or 20 to match updateTextSizeState; any other number
                // written here would leave no button activated.
                ReadPrefs.setTextSize(16);
                updateTextSizeState(ReadPrefs.getTextSize());
                EventBus.getDefault().post(new DataRefreshEvent());
                break;
            case R.id.tv_text_size_normal:
                if (textSizeNormal.isActivated())
                    return;
                UmengAnalytics.onEvent(this, "um_033");
                ReadPrefs.setTextSize(18);
                updateTextSizeState(ReadPrefs.getTextSize());
                EventBus.getDefault().post(new DataRefreshEvent());
                break;
            case R.id.tv_text_size_big:
                if (textSizeBig.isActivated())
                    return;
                UmengAnalytics.onEvent(this, "um_034");
                ReadPrefs.setTextSize(20);
                updateTextSizeState(ReadPrefs.getTextSize());
                EventBus.getDefault().post(new DataRefreshEvent());
                break;
            // 阅读方向设置
            case R.id.tv_text_vertical:
                if (verticalButton.isActivated())
                    return;
                // Switching layout also toggles the vertical-only settings container through
                // applyVerticalMode.
                ReadPrefs.setVertical(true);
                applyVerticalMode(true);
                break;
            case R.id.tv_text_horizontal:
                if (horizontalButton.isActivated())
                    return;
                ReadPrefs.setVertical(false);
                applyVerticalMode(false);
                break;
            case R.id.tv_text_ltr:
                if (ltrButton.isActivated())
                    return;
                ReadPrefs.setLeftToRight(true);
                applyTextDirection(true);
                break;
            case R.id.tv_text_rtl:
                if (rtlButton.isActivated())
                    return;
                ReadPrefs.setLeftToRight(false);
                applyTextDirection(false);
                break;
            // 内容设置
            case R.id.tv_text_line_spacing_small:
                if (lineSpacingSmall.isActivated())
                    return;
                // The values written here (8, 15 and 20 for lines, and 1, 2 and 3 for characters
                // below) must match the switch cases in the update methods, or no button will show
                // as selected.
                ReadPrefs.setLineSpacing(8);
                updateLineSpacingState(ReadPrefs.getLineSpacing());
                break;
            case R.id.tv_text_line_spacing_normal:
                if (lineSpacingNormal.isActivated())
                    return;
                ReadPrefs.setLineSpacing(15);
                updateLineSpacingState(ReadPrefs.getLineSpacing());
                break;
            case R.id.tv_text_line_spacing_big:
                if (lineSpacingBig.isActivated())
                    return;
                ReadPrefs.setLineSpacing(20);
                updateLineSpacingState(ReadPrefs.getLineSpacing());
                break;
            case R.id.tv_text_char_spacing_small:
                if (charSpacingSmall.isActivated())
                    return;
                ReadPrefs.setCharSpacing(1);
                updateCharSpacingState(ReadPrefs.getCharSpacing());
                break;
            case R.id.tv_text_char_spacing_normal:
                if (charSpacingNormal.isActivated())
                    return;
                ReadPrefs.setCharSpacing(2);
                updateCharSpacingState(ReadPrefs.getCharSpacing());
                break;
            case R.id.tv_text_char_spacing_big:
                if (charSpacingBig.isActivated())
                    return;
                ReadPrefs.setCharSpacing(3);
                updateCharSpacingState(ReadPrefs.getCharSpacing());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_read);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        statusBarView = (ImageView) findViewById(R.id.iv_status_bar);
        textSizeSmall = (TextView) findViewById(R.id.tv_text_size_small);
        textSizeNormal = (TextView) findViewById(R.id.tv_text_size_normal);
        textSizeBig = (TextView) findViewById(R.id.tv_text_size_big);
        verticalSettings = (LinearLayout) findViewById(R.id.ll_vertical_setting);
        verticalButton = (TextView) findViewById(R.id.tv_text_vertical);
        horizontalButton = (TextView) findViewById(R.id.tv_text_horizontal);
        rtlButton = (TextView) findViewById(R.id.tv_text_rtl);
        ltrButton = (TextView) findViewById(R.id.tv_text_ltr);
        lineSpacingSmall = (TextView) findViewById(R.id.tv_text_line_spacing_small);
        lineSpacingNormal = (TextView) findViewById(R.id.tv_text_line_spacing_normal);
        lineSpacingBig = (TextView) findViewById(R.id.tv_text_line_spacing_big);
        charSpacingSmall = (TextView) findViewById(R.id.tv_text_char_spacing_small);
        charSpacingNormal = (TextView) findViewById(R.id.tv_text_char_spacing_normal);
        charSpacingBig = (TextView) findViewById(R.id.tv_text_char_spacing_big);
        underlineSwitch = (SwitchCompat) findViewById(R.id.sc_switch_under_line);
        // Every option button shares this activity as its click listener and is told apart by view
        // id in onClick; the underline switch is wired in initSettings instead.
        textSizeSmall.setOnClickListener(this);
        textSizeNormal.setOnClickListener(this);
        textSizeBig.setOnClickListener(this);
        verticalButton.setOnClickListener(this);
        horizontalButton.setOnClickListener(this);
        rtlButton.setOnClickListener(this);
        ltrButton.setOnClickListener(this);
        lineSpacingSmall.setOnClickListener(this);
        lineSpacingNormal.setOnClickListener(this);
        lineSpacingBig.setOnClickListener(this);
        charSpacingSmall.setOnClickListener(this);
        charSpacingNormal.setOnClickListener(this);
        charSpacingBig.setOnClickListener(this);
        // Both run after all views are found, so initSettings shows the current preferences before
        // the user can tap anything.
        initToolbar();
        initSettings();
    }
}
