/*
 * Shows battery charge as a tinted level-list icon plus a percent label in a horizontal row as
 * high as the status bar. init() builds both children hidden; start() tints them, shows them and
 * registers a receiver for ACTION_BATTERY_CHANGED, whose sticky broadcast delivers the current
 * state right away. Each broadcast picks the charging or normal icon, re-tints it and sets its
 * level and the text to the percentage. stop() unregisters the receiver, so it must follow a
 * start().
 */
package com.soldevio.customstatusbar.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevio.customstatusbar.R;
import com.soldevio.customstatusbar.util.DebugLog;
import com.soldevio.customstatusbar.util.DisplayUtils;
import com.soldevio.customstatusbar.util.StatusBarUtils;

public class BatteryStatusView extends LinearLayout {
    /**
     * Opaque white by default; applied by start() and by both setters.
     */
    private int color = 0xFFFFFFFF;
    private BatteryReceiver receiver;

    private Context context;
    private ImageView batteryIcon;
    private TextView batteryText;
    private int statusBarHeight;

    public BatteryStatusView(Context context) {
        this(context, null);
    }

    public BatteryStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BatteryStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Height comes from the status bar lookup and is 0 if that lookup failed; the padding
        // values are raw pixels.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(5, 0, 5, 0);
        setBackgroundColor(Color.TRANSPARENT);

        batteryIcon = new ImageView(context);
        ViewGroup.LayoutParams batteryIconParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 15), DisplayUtils
                .dpToPx(context, 14));
        batteryIcon.setLayoutParams(batteryIconParams);
        batteryIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        batteryIcon.setImageResource(R.drawable.level_list_battery);

        batteryText = new TextView(context);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        batteryText.setGravity(Gravity.CENTER);
        batteryText.setPadding(5, 0, 0, 0);
        batteryText.setIncludeFontPadding(false);//让文字居中
        // Both children stay hidden until start(), so nothing shows before color and level are
        // applied.
        batteryText.setVisibility(View.GONE);
        batteryIcon.setVisibility(View.GONE);

        addView(batteryIcon);
        addView(batteryText);

        receiver = new BatteryReceiver();

    }

    private void applyColor() {
        batteryText.setTextColor(color);
        // Drawable.setTint exists from API 21; older devices get an SRC_IN color filter, which
        // paints the icon's shape in the color.
        if (Build.VERSION.SDK_INT >= 21) {
            batteryIcon.getDrawable().setTint(color);
        } else {
            batteryIcon.getDrawable().setColorFilter(this.color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void start() {
        applyColor();
        batteryText.setVisibility(View.VISIBLE);
        batteryIcon.setVisibility(View.VISIBLE);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        context.unregisterReceiver(receiver);// 注销广播，必须
    }

    public void setColor(int color) {
        this.color = color;
        applyColor();
    }

    public void setColorRes(int resId) {
        // Resolves the color resource to its ARGB value before applying it.
        this.color = context.getResources().getColor(resId);
        applyColor();
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;

            // Replacing the drawable loses the tint and level set on the old one, which is why
            // applyColor and setLevel follow.
            batteryIcon.setImageResource((charging) ? R.drawable.level_list_battery_charging
                    : R.drawable.level_list_battery);

            applyColor();

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 获得当前电量
                // Scale defaults to 100 when missing, so the level is then read directly as a
                // percent.
                int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);// 获得手机总电量
                DebugLog.d("BatteryStatusView", "level " + level);
                DebugLog.d("BatteryStatusView", "total " + total);
                // Integer math rounds down: level 45 of scale 50 gives 45*100/50 = 90, and 2 of 3
                // gives 66.
                int percent = level * 100 / total;
                // The level-list drawable chooses its item by this value.
                batteryIcon.getDrawable().setLevel(percent);
                batteryText.setText(percent + "%");
            }
        }
    }
}
