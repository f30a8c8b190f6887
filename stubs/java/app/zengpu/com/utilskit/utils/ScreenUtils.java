/*
 * Stand-in for the maker's utilskit library (not served by any registry): ScreenUtils.
 */
package app.zengpu.com.utilskit.utils;

import android.app.Activity;

public class ScreenUtils {

    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getStatusBarHeight(activity);
    }
}
