/*
 * Stand-in for the maker's utilskit library (not served by any registry): StringUtils.
 */
package app.zengpu.com.utilskit.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
