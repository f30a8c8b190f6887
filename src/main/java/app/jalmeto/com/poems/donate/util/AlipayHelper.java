/*
 * Checks whether the Alipay package is installed and opens its page for a payment code. It does
 * this by wrapping the code's URL in an alipayqr intent bound to that package. donate does not
 * check availability itself, so callers test isAvailable first.
 */
package app.jalmeto.com.poems.donate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a payment code to the Alipay app, when it is installed.
 */
public class AlipayHelper {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAvailable(Context context) {
        try {
            // Any installed version counts; a missing package throws NameNotFoundException, which
            // becomes false.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the Alipay app on the payment code's page. */
    public static void donate(Context context, String code) {
        String url = "https://qr.alipay.com/" + code;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + Uri.encode(url)));
        intent.setPackage(ALIPAY_PACKAGE);
        // NEW_TASK lets a context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is bound to one package, so without Alipay installed this throws
        // ActivityNotFoundException.
        context.startActivity(intent);
    }
}
