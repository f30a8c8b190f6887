/*
 * Converts dp to whole pixels by the screen's density, rounding to the nearest pixel.
 */
package com.soldevio.customstatusbar.util;

import android.content.Context;

public class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
