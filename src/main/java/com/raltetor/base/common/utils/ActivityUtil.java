/*
 * Groups static helpers for display size, permission checks, hiding the soft keyboard and testing
 * whether a package is installed. Each helper takes the context it works on.
 */
package com.raltetor.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityUtil {

    public static int getScreenWidth(Context context) {
        // The size is in pixels, not dp, read from the resources' display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the soft keyboard of the activity's focused view; other contexts have none to hide.
     */
    public static void hideSoft(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which is taken as the not-installed
            // answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
