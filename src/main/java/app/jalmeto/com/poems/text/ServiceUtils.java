/*
 * Answers by scanning the running-services list for an exact class-name match; a missing activity
 * manager or list counts as not running.
 */
package app.jalmeto.com.poems.text;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Service look-ups.
 */
public class ServiceUtils {

    /** Whether a service of this class name runs in this app now. */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        // Integer.MAX_VALUE asks for every entry; since API 26 the list holds only the caller's
        // own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) return false;
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceClassName)) return true;
        }
        return false;
    }
}
