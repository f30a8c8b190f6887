/*
 * Shows the current day, weekday and hour as text, either as Chinese numerals with named two-hour
 * periods or in a digital form, and refreshes it on a timer. startRefresh posts a task to a
 * Handler; the task rewrites the text after 100 ms and then every 30 seconds by reposting itself.
 * stopRefresh removes the task and drops both the handler and the task. The digital, split and
 * vertical flags are read only when the text is built.
 */
package app.jalmeto.com.poems.screenlocker.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.appcompat.widget.AppCompatTextView;

import app.zengpu.com.utilskit.utils.LogUtils;

import java.util.Calendar;

public class MyTextClock extends AppCompatTextView {


    private SparseArray<String> numerals;
    /**
     * Looked up with Calendar.HOUR_OF_DAY, so keys 0 to 23 are the ones read.
     */
    private SparseArray<String> shichenNames;
    private boolean digital = false;
    private boolean vertical = false;
    private boolean split = false;
    /**
     * A Handler made by the no-argument constructor posts to the looper of the thread that
     * constructs the view, so the task and setText run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshText();
            LogUtils.debug("MyTextClock", "refreshTime");
            handler.postDelayed(this, 30 * 1000);
        }
    };


    public MyTextClock(Context context) {
        this(context, null);
    }

    public MyTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDisplay();
    }

    /**
     * Spells a day of the month (Calendar.DATE, 1 to 31) in numerals. 1, 10, 20 and 30 are fixed
     * strings. Below 10 the result is the numeral plus the day suffix, so 5 gives "五日". Above 10
     * it is the tens numeral (none when the tens digit is 1), the ten character, the ones numeral
     * and the suffix, so 15 gives "十五日" and 23 gives "二十三日".
     */
    private String lunarDayName(int index) {
        if (index == 10) {
            return "十日";
        } else if (index == 20) {
            return "二十日";
        } else if (index == 30) {
            return "三十日";
        } else if (index == 1) {
            return "初日";
        }
        String tp;
        if (index < 10) {
            tp = "";
        } else {
            int tens = index / 10;
            int ones = index % 10;
            if (tens == 1) {
                tp = "";
            } else {
                tp = numerals.get(tens);
            }
            tp += "十";
            index = ones;
        }
        tp += numerals.get(index);
        tp += "日";
        return tp;
    }

    /**
     * Adds a line break after every character, spaces included, so the TextView shows one
     * character per line: "ab" becomes "a\nb\n".
     */
    private String toVerticalText(String origin) {
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < origin.length(); i++) {
            builder.append(origin.charAt(i)).append("\n");
        }
        return builder.toString();
    }

    /**
     * index is Calendar.DAY_OF_WEEK, where 1 is Sunday; 2 to 7 take numerals 1 to 6, so 4 gives
     * "星期三".
     */
    private String weekdayName(int index) {
        String tp;

        if (index == 1) {
            tp = "星期日";
        } else {
            tp = "星期" + numerals.get(index - 1);
        }
        return tp;
    }

    private void initDisplay() {
        initTables();
    }

    private void refreshText() {
        setText(getCurrentDay());
        invalidate();
    }

    private void initTables() {
        //数字对应的汉字
        numerals = new SparseArray<>();
        numerals.put(0, "");
        numerals.put(1, "一");
        numerals.put(2, "二");
        numerals.put(3, "三");
        numerals.put(4, "四");
        numerals.put(5, "五");
        numerals.put(6, "六");
        numerals.put(7, "七");
        numerals.put(8, "八");
        numerals.put(9, "九");

        //每个小时对应的时辰
        shichenNames = new SparseArray<>();
        shichenNames.put(0, "子时正 子夜"); //23-0
        shichenNames.put(1, "丑时初 鸡鸣");
        shichenNames.put(2, "丑时正 鸡鸣");
        shichenNames.put(3, "寅时初 黎明");
        shichenNames.put(4, "寅时正 黎明");
        shichenNames.put(5, "卯时初 日出");
        shichenNames.put(6, "卯时正 日出");
        shichenNames.put(7, "辰时初 早食");
        shichenNames.put(8, "辰时正 早食");
        shichenNames.put(9, "巳时初 隅中");
        shichenNames.put(10, "巳时正 隅中");
        shichenNames.put(11, "午时初 日中");
        shichenNames.put(12, "午时正 日中");
        shichenNames.put(13, "未时初 日昳");
        shichenNames.put(14, "未时正 日昳");
        shichenNames.put(15, "申时初 晡时");
        shichenNames.put(16, "申时正 晡时");
        shichenNames.put(17, "酉时初 日落");
        shichenNames.put(18, "酉时正 日落");
        shichenNames.put(19, "戌时初 黄昏");
        shichenNames.put(20, "戌时正 黄昏");
        shichenNames.put(21, "亥时初 人定");
        shichenNames.put(22, "亥时正 人定");
        shichenNames.put(23, "子时初 子夜"); //23-0
        shichenNames.put(24, "子时正 子夜"); //23-0
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. In the digital form, hour and minute are padded
     * to two digits, so 9:05 gives "09时05分".
     */
    private String getCurrentDay() {
        String result;
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        LogUtils.debug("SplashActivity", "day " + day);
        // vertical applies only to the non-digital form; split puts the parts on separate lines.
        if (!digital) {  //非数字显示
            if (!vertical) { //非竖直显示
                if (!split) { //非分裂显示
                    result = lunarDayName(day) + "    " + weekdayName(week) + "    " + shichenNames.get(hour);
                } else {//分裂显示
                    result = lunarDayName(day) + " " + weekdayName(week) + "\n" + shichenNames.get(hour);
                }
            } else {//竖直显示
                StringBuilder builder = new StringBuilder();
                String tp = lunarDayName(day) + " " + weekdayName(week) + " ";
                builder.append(toVerticalText(tp));
                builder.append(toVerticalText(shichenNames.get(hour)));
                result = builder.toString();
            }
        } else {  //数字显示
            if (!split) { //非分裂显示
                result = month + "月" + day + "日  " + weekdayName(week) + "  " + (hour < 10 ? "0" : "") + hour + "时" +
                        (minute < 10 ? "0" : "") + minute + "分";
            } else { //分裂显示
                result = month + "月" + day + "日" +
                        "\n" + weekdayName(week) +
                        "\n" + (hour < 10 ? "0" : "") + hour + "时" + (minute < 10 ? "0" : "") + minute + "分";
            }
        }

        return result;
    }

    /**
     * The first refresh comes 100 ms later, and the text stays as it was until then. Each call
     * queues the task again and every run reposts it, so a second call starts a second chain of
     * refreshes alongside the first.
     */
    public void startRefresh() {
        handler.postDelayed(refreshTask, 100);
    }

    /**
     * removeCallbacks clears every queued run of the task, including duplicates from repeated
     * startRefresh calls, before both fields are dropped.
     */
    public void stopRefresh() {
        if (handler != null) {
            if (refreshTask != null) {
                handler.removeCallbacks(refreshTask);
                refreshTask = null;
            }
            handler = null;
        }
    }

    /**
     * The setters do not redraw; the new form appears at the next refresh.
     */
    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
