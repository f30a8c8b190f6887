/*
 * Tries system settings screens in turn. Each attempt resolves the intent first and catches start
 * failures, so an absent screen reports false and a fallback runs instead of crashing.
 */
package app.jalmeto.com.poems.text;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system's settings where the user lets the app start by itself and run in the
 * background.
 */
public class AutoStartHelper {

    /** Opens the app's own settings page; without it, the system's settings. */
    public static void openAutoStartSettings(Activity activity) {
        if (!start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)))) {
            start(activity, new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** Opens the battery-optimisation list, where the app can be let run; false if none opens. */
    public static boolean tryOpenAutoStart(Activity activity) {
        return start(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    private static boolean start(Activity activity, Intent intent) {
        // resolveActivity returns null when no app handles the intent, so the fallback is chosen
        // before any start is tried.
        if (intent.resolveActivity(activity.getPackageManager()) == null) return false;
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
