/*
 * Runs the screen lock as a started service. On creation, if the lock setting is on, it registers
 * one receiver for screen on and off broadcasts and one for the close-system-dialogs broadcast,
 * and schedules the alarm through ScreenLockScheduler; otherwise it cancels that alarm.
 * onStartCommand asks the system to restart the service after it is killed. onDestroy unregisters
 * the receivers and cancels the alarm.
 */
package app.jalmeto.com.poems.screenlocker.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.jalmeto.com.poems.screenlocker.ScreenLockScheduler;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.receiver.HomeKeyEventReceiver;
import app.jalmeto.com.poems.screenlocker.receiver.ScreenLockReceiver;

public class ScreenLockService extends Service {

    private ScreenLockReceiver screenLockReceiver;
    private HomeKeyEventReceiver homeKeyReceiver;
    private PendingIntent pendingIntent = null;

    /**
     * Screen on and off broadcasts reach only receivers registered at run time, so this
     * registration lasts only as long as the service does.
     */
    private void registerScreenLockReceiver() {
        screenLockReceiver = new ScreenLockReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenLockReceiver, mIntentFilter);
    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyEventReceiver();
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, mIntentFilter);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The setting is read only here, so turning the lock on or off takes effect the next time
        // the service is created.
        if (AppSettings.isOpenScreenLock()) {
            registerScreenLockReceiver();
            registerHomeKeyReceiver();
            ScreenLockScheduler.scheduleAlarm(this);
        } else {
            if (screenLockReceiver != null) {
                unregisterReceiver(screenLockReceiver);
            }
            if (homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
            }
            ScreenLockScheduler.cancelAlarm(this);
        }
    }


    @Override
    public void onDestroy() {
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        ScreenLockScheduler.cancelAlarm(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;

    }
}
