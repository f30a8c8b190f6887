/*
 * Stand-in for the maker's utilskit library (not served by any registry): LoadingDialog, one
 * modal progress dialog at a time, shown over an activity and dismissed when the work is done.
 */
package app.zengpu.com.utilskit.widget.prompt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        dismiss();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) return;
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // its window is already gone with its activity
            }
            dialog = null;
        }
    }
}
