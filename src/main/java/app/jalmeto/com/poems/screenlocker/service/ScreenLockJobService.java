package app.jalmeto.com.poems.screenlocker.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;

import app.jalmeto.com.poems.screenlocker.ScreenLockScheduler;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;
import app.jalmeto.com.poems.screenlocker.receiver.HomeKeyEventReceiver;
import app.jalmeto.com.poems.screenlocker.receiver.ScreenLockReceiver;

/**
 * Job version of ScreenLockService. When the screen-lock setting is on, it registers receivers for
 * screen on/off and close-system-dialogs and sets the scheduler alarm. Otherwise it drops the
 * receivers and cancels the alarm.
 */
public class ScreenLockJobService extends JobService {

    private ScreenLockReceiver screenLockReceiver;
    private HomeKeyEventReceiver homeKeyReceiver;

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
    public void onDestroy() {
        super.onDestroy();
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        ScreenLockScheduler.cancelAlarm(this);
    }


    /**
     * While the lock is on, returning true keeps the job running, so the service is not destroyed
     * and its receivers stay registered until onDestroy unregisters them. Returning false tells the
     * scheduler the work is already finished.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        if (AppSettings.isOpenScreenLock()) {
            registerScreenLockReceiver();
            registerHomeKeyReceiver();
            ScreenLockScheduler.scheduleAlarm(this);
        } else {
            // The fields are set only by the register methods and cleared here. Unregistering a
            // receiver that is not registered throws, hence the null checks.
            if (screenLockReceiver != null) {
                unregisterReceiver(screenLockReceiver);
                screenLockReceiver = null;
            }
            if (homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
                homeKeyReceiver = null;
            }
            ScreenLockScheduler.cancelAlarm(this);
        }
        return screenLockReceiver != null;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
