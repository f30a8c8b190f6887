/*
 * Defines an activity whose window shrinks to a single pixel in the top-left corner with no
 * dimming, so the app holds a running activity while showing almost nothing. start() launches it
 * from any context.
 */
package app.jalmeto.com.poems.screenlocker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.jalmeto.com.poems.main.activity.base.BaseActivity;

/**
 * 1x1 像素窗口的活动，用于保持应用存活
 */
public class KeepAppAliveActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KeepAppAliveActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity, such as a
        // service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Offset 0,0 together with top-left gravity pins the 1x1 window to the screen corner, and
        // dimAmount 0 leaves what is behind it undimmed.
        params.y = 0;
        params.x = 0;
        params.height = 1;
        params.width = 1;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
    }
}
