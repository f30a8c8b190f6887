/*
 * Shows cellular signal as a tinted level-list icon plus a label holding the SIM state or operator
 * name. init() builds the hidden children and obtains the TelephonyManager and listener; start()
 * tints and shows them, fills the label once and subscribes the listener to signal-strength
 * changes. Each change sets the icon's level from SignalStrengthReader and refreshes the label.
 * stop() cancels the subscription with LISTEN_NONE.
 */
package com.soldevio.customstatusbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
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
import com.soldevio.customstatusbar.util.signal.SignalStrengthReader;

public class SignalStatusView extends LinearLayout {

    private Context context;
    private ImageView signalIcon;
    private TextView signalText;
    private int color = 0xFFFFFFFF;
    private TelephonyManager telephonyManager;
    private SignalListener listener;
    private int statusBarHeight;

    public SignalStatusView(Context context) {
        this(context, null);
    }

    public SignalStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SignalStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Sized to the status bar height, which is 0 if the lookup failed.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(5, 0, 5, 0);
        setBackgroundColor(Color.TRANSPARENT);

        signalIcon = new ImageView(context);
        ViewGroup.LayoutParams signalIconParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 14), DisplayUtils
                .dpToPx(context, 14));
        signalIcon.setLayoutParams(signalIconParams);
        signalIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        signalIcon.setImageResource(R.drawable.level_list_signal);
        signalText = new TextView(context);
        signalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        signalText.setGravity(Gravity.CENTER);
        signalText.setPadding(5, 0, 0, 0);
        signalText.setIncludeFontPadding(false);//让文字居中
        // Children stay hidden until start() shows them.
        signalText.setVisibility(View.GONE);
        signalIcon.setVisibility(View.GONE);
        addView(signalIcon);
        addView(signalText);

        telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Created once so start() and stop() pass the same listener to listen().
        listener = new SignalListener();

    }

    private class SignalListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // dBm = -113 + 2 * asu
            // GsmSignalStrength正常值为0-31,99为无信号，显示level应用0-4
            int level = (int) SignalStrengthReader.getSignalLevel(signalStrength);
            signalIcon.getDrawable().setLevel(level);
            DebugLog.d("SignalStatusView", "level " + level);
            // Re-reading the SIM state on each update keeps the label and icon visibility in step
            // with it.
            getSimStatus();
        }
    }

    private void applyColor() {
        signalText.setTextColor(color);
        // setTint exists from API 21; older devices fall back to an SRC_IN color filter. Later
        // setLevel calls do not replace the drawable, so the tint lasts.
        if (Build.VERSION.SDK_INT >= 21) {
            signalIcon.getDrawable().setTint(color);
        } else {
            signalIcon.getDrawable().setColorFilter(this.color, PorterDuff.Mode.SRC_IN);
        }
    }

    private void getSimStatus() {
        //查询SIM卡状态
        int status = telephonyManager.getSimState();
        switch (status) {
            case TelephonyManager.SIM_STATE_ABSENT:
                // 无SIM卡
                signalText.setText("无SIM卡");
                // With no SIM the icon hides and only the text remains.
                signalIcon.setVisibility(View.GONE);
                break;
            case TelephonyManager.SIM_STATE_READY:
                // Shows the icon again in case an earlier update hid it for a missing SIM.
                signalIcon.setVisibility(View.VISIBLE);
                String operatorName = telephonyManager.getNetworkOperatorName();
                // 更新用户界面
                signalText.setText(operatorName);
                break;
            default:
                // Other states, such as locked or not ready, change only the text and keep the
                // icon's current visibility.
                signalText.setText("UNKNOWN");
                break;
        }
    }

    public void stop() {
        if (telephonyManager != null) {
            // LISTEN_NONE removes every subscription this listener holds.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void start() {

        applyColor();
        signalText.setVisibility(View.VISIBLE);
        signalIcon.setVisibility(View.VISIBLE);
        // Runs after the icon is made visible, so a missing SIM hides it again at once.
        getSimStatus();

        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void setColor(int color) {
        this.color = color;
        applyColor();
    }

    public void setColorRes(int resId) {
        // Resolves the color resource to its ARGB value first.
        this.color = context.getResources().getColor(resId);
        applyColor();
    }
}
