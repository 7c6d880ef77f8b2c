/*
 * Small static helpers. Dialing and dp conversion pass straight to the base library, the keyboard
 * is shown or hidden through the InputMethodManager, and isLatestVersion compares the version
 * saved in the app info preferences with the installed versionName.
 */
package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltetor.base.common.utils.AppUtil;
import com.raltetor.base.common.utils.DensityUtil;

public class AppUtils {

    public static void callPhone(Context context, String phoneNumber) {
        AppUtil.dialPhoneNumber(context, phoneNumber);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static void HideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void ShowKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * True when the saved app info names a later version than the one installed, i.e. a latest
     * version is out to update to. Versions compare number by number ("1.10" is after "1.9").
     */
    public static boolean isLatestVersion(Context context) {
        String latest = AppInfoSPUtil.getAppInfo(context).getApp_version();
        String installed;
        // A failed package lookup counts as no update instead of throwing.
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return false;
        }
        if (latest == null || installed == null) {
            return false;
        }
        // Both strings are split on dots and compared part by part, and a missing part counts as
        // 0, so "2.0" against "2" is equal and gives false. Example: "1.10" against "1.9.3" ties
        // at 1, then 10 > 9 returns true at the second part.
        String[] a = latest.trim().split("\\."), b = installed.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /**
     * Every non-digit is dropped before parsing, so "3-beta" reads 3. A part with no digits left,
     * or one too big for an int, throws and reads 0.
     */
    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
