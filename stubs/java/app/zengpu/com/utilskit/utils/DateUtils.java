/*
 * Stand-in for the maker's utilskit library (not served by any registry): DateUtils.
 */
package app.zengpu.com.utilskit.utils;

import java.util.Date;

public class DateUtils {

    /** True once the present moment is after the given date. */
    public static boolean isExpired(Date date) {
        return new Date().after(date);
    }
}
