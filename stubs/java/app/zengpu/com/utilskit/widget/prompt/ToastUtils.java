/*
 * Stand-in for the maker's utilskit library (not served by any registry): ToastUtils.
 */
package app.zengpu.com.utilskit.widget.prompt;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
