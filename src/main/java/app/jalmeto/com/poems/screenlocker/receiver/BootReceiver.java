/*
 * Works like AlarmReceiver without logging: when the lock setting is on, it starts
 * KeepAppAliveActivity if ActivityTracker reports no live activities and then calls
 * ScreenLockScheduler.scheduleLockService; the intent's action is not checked.
 */
package app.jalmeto.com.poems.screenlocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.screenlocker.ScreenLockScheduler;
import app.jalmeto.com.poems.screenlocker.activity.KeepAppAliveActivity;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean openLock=AppSettings.isOpenScreenLock();
        if(openLock){
            if (ActivityTracker.liveActivityCount == 0) {
                KeepAppAliveActivity.start(context);
            }
            ScreenLockScheduler.scheduleLockService(context);
        }
    }
}
