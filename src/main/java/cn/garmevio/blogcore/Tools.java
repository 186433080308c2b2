package cn.garmevio.blogcore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Helpers of the sharing and sign-in platforms.
 */
public class Tools {

    /** Whether the app with this package name is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
