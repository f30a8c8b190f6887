/*
 * Builds a horizontal strip that mimics a status bar: a clock on the left, then a right-aligned
 * group of wifi, signal and battery views, all as tall as the system status bar. Every constructor
 * ends in initView, which creates the children and then calls applyColor. The shared statusColor
 * is the one tint: each color setter stores it and reapplies it to the clock and the three icon
 * views. startAnimations and stopAnimations forward start and stop to the three icon views.
 */
package com.soldevio.customstatusbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.DigitalClock;
import android.widget.LinearLayout;
import android.widget.TextClock;

import com.soldevio.customstatusbar.util.DebugLog;
import com.soldevio.customstatusbar.util.StatusBarUtils;
import com.soldevio.customstatusbar.widget.BatteryStatusView;
import com.soldevio.customstatusbar.widget.SignalStatusView;
import com.soldevio.customstatusbar.widget.WifiStatusView;

public class CustomStatusBar extends LinearLayout {

    /**
     * Height in pixels from StatusBarUtils, used as the fixed height of both this layout and the
     * inner icon group.
     */
    private int statusBarHeight;
    private Context context;
    /**
     * Tint read by applyColor; it starts white, the same value setDarkMode sets.
     */
    private int statusColor = android.graphics.Color.WHITE;

    private WifiStatusView wifiView;
    private BatteryStatusView batteryView;
    private SignalStatusView signalView;

    public CustomStatusBar(Context context) {
        this(context, null);
    }

    public CustomStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attrs and style 0, so initView runs once per
     * instance.
     */
    public CustomStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        DebugLog.d("CustomStatusBar", "StatusBarHeight " + statusBarHeight);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        // setPadding takes pixels, so these insets do not scale with density, unlike the 12 dip
        // clock text.
        setPadding(5, 0, 5, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.TRANSPARENT);

        // The clock is added first so it is child 0. applyColor finds it by that index and repeats
        // this API check to cast it, so inserting a child before it or changing only one branch
        // breaks the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            TextClock clock = new TextClock(context);
            clock.setFormat24Hour("HH:mm");
            clock.setGravity(Gravity.CENTER);
            clock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            clock.setIncludeFontPadding(false);
            clock.setPadding(5, 0, 5, 0);
            addView(clock);
        } else {
            DigitalClock clock = new DigitalClock(context);
            clock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            clock.setGravity(Gravity.CENTER);
            clock.setIncludeFontPadding(false);
            clock.setPadding(5, 0, 5, 0);
            addView(clock);
        }

        LinearLayout statusViewGroup = new LinearLayout(context);
        statusViewGroup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
        statusViewGroup.setOrientation(HORIZONTAL);
        statusViewGroup.setBackgroundColor(Color.TRANSPARENT);
        statusViewGroup.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        wifiView = new WifiStatusView(context);
        batteryView = new BatteryStatusView(context);
        signalView = new SignalStatusView(context);

        // Adding order sets the left-to-right sequence: wifi, signal, battery.
        statusViewGroup.addView(wifiView);
        statusViewGroup.addView(signalView);
        statusViewGroup.addView(batteryView);

        addView(statusViewGroup);

        // Runs last because it needs the clock and all three icon views to exist.
        applyColor();
    }

    private void applyColor() {
        // 设置时钟颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((TextClock) getChildAt(0)).setTextColor(statusColor);
        } else {
            ((DigitalClock) getChildAt(0)).setTextColor(statusColor);
        }

        wifiView.setColor(statusColor);
        batteryView.setColor(statusColor);
        signalView.setColor(statusColor);
    }

    public void startAnimations() {
        wifiView.start();
        batteryView.start();
        signalView.start();
    }

    public void stopAnimations() {
        wifiView.stop();
        batteryView.stop();
        signalView.stop();
    }

    /**
     * 设置夜间模式，白色状态栏
     */
    public void setDarkMode() {
        statusColor = Color.WHITE;
        applyColor();
    }

    /**
     * 设置日间模式，黑色状态栏
     */
    public void setLightMode() {
        // The alpha byte 0xff makes this color fully opaque.
        statusColor = 0xff4a4a4a;
        applyColor();
    }

    public void setStatusBarColor(int color) {
        statusColor = color;
        applyColor();
    }

    public void setStatusBarColorRes(int res) {
        // The id is resolved once through the stored context; statusColor keeps the resulting
        // color value, not the id.
        statusColor = context.getResources().getColor(res);
        applyColor();
    }
}
