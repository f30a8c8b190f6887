/*
 * Base for the app's dialogs, giving them the old-API card radius and a way to size content around
 * an on-screen navigation bar, detected with the same height comparison and key check as
 * BaseActivity.
 */
package app.jalmeto.com.poems.main.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    protected void setCardRadius(CardView mCardView) {
        if (Build.VERSION.SDK_INT <= 19) {
            mCardView.setRadius(1.1f);
        }
    }

    /**
     * Takes the activity as a parameter because the check needs its window manager and view
     * configuration.
     */
    public boolean hasNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17) {
            Display d = activity.getWindowManager().getDefaultDisplay();

            Point realDisplaySize = new Point();
            Point displaySize = new Point();

            d.getSize(displaySize);
            d.getRealSize(realDisplaySize);

            // a shown navigation bar makes the usable height smaller than the real one
            return realDisplaySize.y != displaySize.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * Returns 0 when no bar is detected; otherwise reads the platform dimension
     * "navigation_bar_height" in pixels from this fragment's resources.
     */
    public int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) return 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
