/*
 * On any broadcast it receives, whatever the action, it logs the action. Only while the lock
 * setting is on, it starts KeepAppAliveActivity when ActivityTracker counts no live activities,
 * then calls ScreenLockScheduler.scheduleLockService. With the setting off it does nothing
 * further.
 */
package app.jalmeto.com.poems.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.screenlocker.ScreenLockScheduler;
import app.jalmeto.com.poems.screenlocker.activity.KeepAppAliveActivity;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.zengpu.com.utilskit.utils.LogUtils;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("AlarmReceiver","intent "+intent.getAction());
        boolean openLock=AppSettings.isOpenScreenLock();
        if(openLock){
            if (ActivityTracker.liveActivityCount == 0) {
                KeepAppAliveActivity.start(context);
            }
            ScreenLockScheduler.scheduleLockService(context);
        }
    }
}
