/*
 * Shows Wi-Fi signal and download speed as a label followed by a tinted level-list icon. start()
 * runs two timers: one every 30 s checks the Wi-Fi state and RSSI on the UI thread, hiding both
 * views when Wi-Fi is off or RSSI is at most -200 and otherwise sending a 0–4 level to the
 * handler; the other every 5 s sends the change in total received kilobytes. The handler updates
 * the icon level or the speed text, but only while the icon is visible. stop() drops the handler
 * and cancels both timers.
 */
package com.soldevio.customstatusbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

public class WifiStatusView extends LinearLayout {
    private Context context;
    private ImageView wifiIcon;
    private TextView speedText;
    private int color = 0xFFFFFFFF;
    private WifiManager wifiManager;
    private int statusBarHeight;
    /**
     * Each Timer has its own background thread, and its ticks run there rather than on the UI
     * thread.
     */
    private Timer rssiTimer = new Timer();
    private Timer trafficTimer = new Timer();
    /**
     * Received total in KB at the previous traffic tick; written only by the traffic timer after
     * start() seeds it.
     */
    private long lastTotalBytes = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so messages
     * sent from the timer thread are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While the icon is hidden, both level and speed messages are dropped.
            if (wifiIcon.getVisibility() == View.VISIBLE) {
                // what == 100 carries the traffic delta in arg1; any other value is the wifi level
                if (msg.what != 100) {
                    // Levels are 0–4, so they never collide with the traffic code 100.
                    wifiIcon.getDrawable().setLevel(msg.what);
                } else {
                    if (msg.what == 0) {
                        speedText.setText("0.0KB/s");
                    } else {
                        // The delta covers one 5 s tick, so dividing by 5 gives KB/s: 250 KB gives
                        // 50.0KB/s.
                        Float speed = msg.arg1 * 1.0f / 5;
                        // %.1f follows the default locale, so some devices show a comma as the
                        // decimal mark.
                        String speedString = String.format("%.1f", speed) + "KB/s";
                        speedText.setText(speedString);
                    }
                }
            }
        }
    };

    public WifiStatusView(Context context) {
        this(context, null);
    }

    public WifiStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WifiStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        init();
    }

    private int rssiToLevel(int rssi) {
        // Buckets in dBm: 0 to -50 gives 4, -51 to -70 gives 3, -71 to -80 gives 2, -81 to -100
        // gives 1; positive values and anything below -100 give 0. For example -65 gives 3.
        if (rssi <= 0 && rssi >= -50) {
            return 4;
        } else if (rssi < -50 && rssi >= -70) {
            return 3;
        } else if (rssi < -70 && rssi >= -80) {
            return 2;
        } else if (rssi < -80 && rssi >= -100) {
            return 1;
        } else return 0;
    }

    private void init() {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, statusBarHeight));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(5, 0, 5, 0);
        setBackgroundColor(Color.TRANSPARENT);

        speedText = new TextView(context);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        speedText.setGravity(Gravity.CENTER);
        speedText.setIncludeFontPadding(false);//让文字居中
        // Right padding separates the text from the icon added after it.
        speedText.setPadding(0, 0, 5, 0);
        speedText.setIncludeFontPadding(false);//让文字居中

        wifiIcon = new ImageView(context);
        ViewGroup.LayoutParams wifiIconParams = new ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 14), DisplayUtils
                .dpToPx(context, 14));
        wifiIcon.setLayoutParams(wifiIconParams);
        wifiIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        wifiIcon.setImageResource(R.drawable.level_list_wifi);
        // Stays at level 0 until the first RSSI tick.
        wifiIcon.getDrawable().setLevel(0);

        speedText.setVisibility(View.GONE);
        wifiIcon.setVisibility(View.GONE);

        // Text is added first, so the speed sits left of the icon.
        addView(speedText);
        addView(wifiIcon);

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    private void applyColor() {
        speedText.setTextColor(color);
        if (Build.VERSION.SDK_INT >= 21) {
            wifiIcon.getDrawable().setTint(color);
        } else {
            wifiIcon.getDrawable().setColorFilter(this.color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void stop() {
        if (handler != null) {
            // Clearing the field makes later sends from either timer skip, since both check for
            // null first.
            handler = null;
        }
        if (rssiTimer != null) {
            rssiTimer.cancel();
            rssiTimer = null;
        }
        if (trafficTimer != null) {
            trafficTimer.cancel();
            trafficTimer = null;
        }
    }

    public void start() {

        applyColor();
        // Both periods derive from this: 30 s for signal and 30000/6 = 5000 ms for traffic.
        final int INTERVAL = 30000;
        // Ticks immediately on the timer thread, then every 30 s; each tick reads and shows the
        // signal on the UI thread.
        rssiTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The views may be changed only on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        int wifiStatus = wifiManager.getWifiState();
                        DebugLog.d("WifiStatusView", "wifiStatus " + wifiStatus);
                        // A disabled radio hides both views, and the handler then ignores traffic
                        // updates too.
                        if (wifiStatus == WifiManager.WIFI_STATE_DISABLED) {
                            speedText.setVisibility(View.GONE);
                            wifiIcon.setVisibility(View.GONE);
                        } else {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            //获得信号强度值
                            DebugLog.d("WifiStatusView", "wifiInfo.getRssi() " + wifiInfo.getRssi());
                            // RSSI at or below -200 is treated as no usable reading and hides the
                            // views.
                            if (wifiInfo.getRssi() > -200) {
                                speedText.setVisibility(View.VISIBLE);
                                wifiIcon.setVisibility(View.VISIBLE);
                                int lev = rssiToLevel(wifiInfo.getRssi());
                                Message msg = new Message();
                                // Carried in what rather than arg1; the handler tells it apart
                                // from the traffic code 100.
                                msg.what = lev;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            } else {
                                speedText.setVisibility(View.GONE);
                                wifiIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }, 0, INTERVAL);

        // Seeded right before scheduling, so the first tick, which runs at once, reports a delta
        // near 0.
        lastTotalBytes = (TrafficStats.getTotalRxBytes() / 1024);
        trafficTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 100;
                long currentTotalByte = (TrafficStats.getTotalRxBytes() / 1024);
                // Difference in KB since the last tick, narrowed to int; for example 10240 then
                // 10490 gives 250.
                msg.arg1 = (int) (currentTotalByte - lastTotalBytes);
                DebugLog.d("WifiStatusView", "currentTotalByte " + currentTotalByte);
                DebugLog.d("WifiStatusView", "lastTotalByte " + lastTotalBytes);
                // Read once, since stop() may clear the field on the UI thread meanwhile.
                Handler current = handler;
                if (current != null) {
                    current.sendMessage(msg);
                }
                // Updated after sending, so the next tick measures from this reading.
                lastTotalBytes = currentTotalByte;

            }
        }, 0, INTERVAL / 6);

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
