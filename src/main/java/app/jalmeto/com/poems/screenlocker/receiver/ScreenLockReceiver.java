/*
 * Starts ScreenLockerActivity when the screen turns off and the lock setting is on, so the locker
 * is already open the next time the screen lights; screen-on events are only logged.
 */
package app.jalmeto.com.poems.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jalmeto.com.poems.screenlocker.activity.ScreenLockerActivity;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.zengpu.com.utilskit.utils.LogUtils;

public class ScreenLockReceiver extends BroadcastReceiver{
    private static final String TAG = ScreenLockReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        if(Intent.ACTION_SCREEN_OFF.equals(action)){
            LogUtils.debug(TAG,"屏幕熄灭");
            LogUtils.debug(TAG,"锁屏开了没 "+ AppSettings.isOpenScreenLock());
            // The setting is read again on every broadcast, so turning the lock off takes effect
            // at the next screen-off.
            if (AppSettings.isOpenScreenLock()) {
                ScreenLockerActivity.start(context);
            }

        }else if(Intent.ACTION_SCREEN_ON.equals(action)){
            LogUtils.debug(TAG,"屏幕亮了");
        }
    }
}
