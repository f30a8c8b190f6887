/*
 * Base widget provider that refreshes widget content through a background component and keeps the
 * screen-lock schedule in step with the settings. On API levels above 25 an update schedules a
 * one-off JobScheduler job that runs PoemsAppWidgetJobService. On 25 and below it starts
 * PoemsAppWidgetService directly, and that service is stopped again when the last widget is
 * removed. Every broadcast re-applies the screen-lock setting before the normal AppWidgetProvider
 * dispatch.
 */
package app.jalmeto.com.poems.appwidget;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.jalmeto.com.poems.screenlocker.ScreenLockScheduler;
import app.jalmeto.com.poems.screenlocker.prefs.AppSettings;

/**
 * Implementation of App Widget functionality.
 */
public class PoemsAppWidgetBase extends AppWidgetProvider {

    private PendingIntent pendingIntent = null;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Only the plain service path needs stopping; the scheduled job returns false from
        // onStartJob and so ends on its own.
        if (Build.VERSION.SDK_INT <= 25) {
            // 关闭服务不再执行
            Intent intent = new Intent(context, PoemsAppWidgetService.class);
            context.stopService(intent);
        }

    }


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs for every broadcast the provider gets, including update, enable and delete,
        // before super routes it to onUpdate and the other callbacks.
        if (AppSettings.isOpenScreenLock()) {
            ScreenLockScheduler.scheduleLockService(context);
        } else {
            ScreenLockScheduler.cancelAlarm(context);
        }

        super.onReceive(context, intent);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("PoemsAppWidgetBase", "onUpdate");

        // 执行更新widget操作
        if (android.os.Build.VERSION.SDK_INT > 25) {
            JobScheduler js =
                    (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            if (js != null) {
                // Truncating the current time in milliseconds to int gives ids that differ between
                // calls made in different milliseconds.
                int jobId = (int) System.currentTimeMillis();
                JobInfo.Builder builder = new JobInfo.Builder(jobId,
                        new ComponentName(
                                context.getPackageName(),
                                PoemsAppWidgetJobService.class.getName()
                        ));

                // With no network, charging or idle requirement and a 5000 ms override deadline,
                // the job runs within about five seconds. setPersisted keeps the job across
                // reboots, which requires the RECEIVE_BOOT_COMPLETED permission.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                        .setPersisted(true)
                        .setOverrideDeadline(5000)
                        .setRequiresCharging(false)
                        .setRequiresDeviceIdle(false);

                js.schedule(builder.build());
            }
        } else {
            // 启动服务
            Intent intent = new Intent(context, PoemsAppWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.startService(intent);
        }
    }

}
