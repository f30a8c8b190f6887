/*
 * Starts the lock-screen service and arms a wake-up alarm. When any activity is live or the OS is
 * 7.1 or lower, scheduleLockService starts ScreenLockService directly. Otherwise it hands
 * ScreenLockJobService to JobScheduler. scheduleAlarm and cancelAlarm both build a broadcast
 * PendingIntent for AlarmReceiver with request code 0, so the cancel targets the same alarm that
 * scheduleAlarm set.
 */
package app.jalmeto.com.poems.screenlocker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import app.jalmeto.com.poems.text.ServiceUtils;
import app.jalmeto.com.poems.app.analytics.ActivityTracker;
import app.jalmeto.com.poems.screenlocker.receiver.AlarmReceiver;
import app.jalmeto.com.poems.screenlocker.service.ScreenLockJobService;
import app.jalmeto.com.poems.screenlocker.service.ScreenLockService;

public class ScreenLockScheduler {
    public static void scheduleLockService(Context context) {
        // 前台，或 7.1 及以下
        if (ActivityTracker.liveActivityCount != 0 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            // The start is skipped when a service with that class name is already running, so
            // repeated calls don't issue another start.
            if (!ServiceUtils.isServiceRunning(context, ScreenLockService.class.getName())) {
                context.startService(new Intent(context, ScreenLockService.class));
            }
        } else {   // 后台且 8.0 及以上
            if (!ServiceUtils.isServiceRunning(context, ScreenLockJobService.class.getName())) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    // The job id is the current time cast to int, so calls made at different
                    // milliseconds get different ids and don't replace each other's pending job.
                    // The cast can produce a negative id.
                    int jobID = (int) System.currentTimeMillis();
                    JobInfo.Builder builder = new JobInfo.Builder(jobID, new ComponentName(context.getPackageName(), ScreenLockJobService.class.getName()));
                    // The job needs no network, charging or idle state, is persisted across
                    // reboots, and must run within 5000 ms at most.
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                            .setPersisted(true)
                            .setOverrideDeadline(5000)
                            .setRequiresCharging(false)
                            .setRequiresDeviceIdle(false);
                    jobScheduler.schedule(builder.build());
                }
            }
        }
    }

    public static void scheduleAlarm(Context ctx) {
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, and setting an alarm with an
        // equal PendingIntent replaces the earlier one instead of adding a second.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (mgr != null) {
            // 6.0 以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The trigger time is now on the elapsed-realtime clock, so the alarm fires at
                // once and wakes the device, even in Doze idle. It is one-shot, so another alarm
                // needs another scheduleAlarm call.
                mgr.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  {
                mgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), pi);
            } else {
                // Before KitKat a repeating alarm is used instead, firing now and then every
                // 180000 ms, which is 3 minutes.
                mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 180000, pi);
            }
        }

    }

    public static void cancelAlarm(Context ctx) {
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        // The intent matches scheduleAlarm's (same receiver class, request code 0), so
        // AlarmManager.cancel removes that alarm.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(pi);
    }
}
