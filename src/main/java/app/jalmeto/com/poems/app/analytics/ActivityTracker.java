/*
 * Tracks activity lifecycle for the whole app by attaching one callbacks object to the
 * Application. Create and destroy events keep a list of live activities and a static count of them
 * in step, while start and stop events keep a separate counter that logs when the first activity
 * starts and when the last one stops. Pause and resume events are forwarded to UmengAnalytics.
 */
package app.jalmeto.com.poems.app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    /**
     * Built lazily on the first register call and reused on later calls, so every registration
     * hands the Application the same instance.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    /**
     * Holds each created activity once; addActivity skips one already present, and destroy removes
     * it.
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * Static and public, so it is shared across tracker instances. It is raised on create and
     * lowered on destroy, e.g. two created and one destroyed gives 1.
     */
    public static int liveActivityCount = 0;
    /**
     * Number of activities between start and stop. Going from 0 to 1 or from 1 to 0 marks the
     * moment the app gains or loses its last visible activity.
     */
    private int startedCount = 0;

    private void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    private void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    /**
     * On platforms below API level 14 nothing is registered, because lifecycle callbacks arrived
     * in that level, and every counter stays at 0.
     */
    public void register(Application application) {
        if (Build.VERSION.SDK_INT >= 14) {
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity activity) {
                        UmengAnalytics.onPause(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        UmengAnalytics.onResume(activity);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        addActivity(activity);
                        liveActivityCount++;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Logs only on the first start, not on each one.
                        if (startedCount == 0) {
                            Log.d("Application", "lifecycle: onActivityStarted");
                        }
                        startedCount++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedCount--;
                        // Checked after decrementing, so the log fires when the last started
                        // activity stops.
                        if (startedCount == 0) {
                            Log.d("Application", "lifecycle : onActivityStopped");
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }


                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        removeActivity(activity);
                        liveActivityCount--;
                    }
                };
            }
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
