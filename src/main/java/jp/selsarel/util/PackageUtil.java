/*
 * Checks whether a package is installed and opens its store page. It uses the market: scheme when
 * com.android.vending is present and the web store page otherwise. Both methods return false
 * instead of throwing.
 */
package jp.selsarel.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // An absent package makes getApplicationInfo throw NameNotFoundException, which the
            // catch turns into false.
            return (context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA) != null);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openStorePage(Context context, String packageName) {
        try {
            final Uri uri;
            if (isPackageInstalled(context, "com.android.vending")) {
                uri = Uri.parse("market://details?id=" + packageName);
            } else {
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            }
            // The caller passes the application context, from which an activity starts only in a
            // new task.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
