/*
 * Formats the current date as year-month-day text through one shared static SimpleDateFormat, so
 * callers get today's date as a plain string.
 */
package app.jalmeto.com.poems.text;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取今日日期
     *
     * @return 日期格式 yyyy-MM-dd
     */
    public static String getTodayDate() {
        Date date = new Date();
        return dateFormat.format(date);
    }
}
