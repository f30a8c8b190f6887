/*
 * Logs system dialog-close broadcasts and sorts them by their reason extra into home key, recent
 * apps, lock and assist cases; the only effect of any branch is the log lines.
 */
package app.jalmeto.com.poems.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.zengpu.com.utilskit.utils.LogUtils;

public class HomeKeyEventReceiver extends BroadcastReceiver {
    private static final String TAG = HomeKeyEventReceiver.class.getSimpleName();

    /**
     * The extra name and the reason values that the branches below compare against.
     */
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_HOME_KEY_LONG = "recentapps";
    private static final String SYSTEM_LOCK_SCREEN = "lock";
    private static final String SYSTEM_ASSIST = "assist";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.debug(TAG, "onReceive: action: " + action);
        if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
            // android.intent.action.CLOSE_SYSTEM_DIALOGS
            String reason = intent.getStringExtra(SYSTEM_REASON);
            LogUtils.debug(TAG, "reason: " + reason);

            // Each constant is the receiver of equals, so a missing reason extra (null) matches no
            // branch instead of throwing.
            if (SYSTEM_HOME_KEY.equals(reason)) {
                // 短按Home键

            } else if (SYSTEM_HOME_KEY_LONG.equals(reason)) {
                // 长按Home键 或者 activity切换键

            } else if (SYSTEM_LOCK_SCREEN.equals(reason)) {
                // 锁屏
            } else if (SYSTEM_ASSIST.equals(reason)) {
                // 长按Home键

            }
        }
    }
}
