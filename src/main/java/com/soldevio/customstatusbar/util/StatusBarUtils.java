/*
 * Looks up the system status bar height in pixels by reading the framework's internal dimension id
 * through reflection, and returns 0 when any step fails.
 */
package com.soldevio.customstatusbar.util;

import android.content.Context;

import java.lang.reflect.Field;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Read the framework's internal status_bar_height dimension id via reflection
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // The field is static, so this instance is only passed to field.get.
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return statusBarHeight;
        }
        return statusBarHeight;
    }
}
