package com.raltetor.base.common.widget;

import android.content.Context;
import android.widget.Toast;

import com.raltetor.base.common.utils.JLog;

/**
 * Short messages that close by themselves.
 */
public class ToastView {

    public static void showAutoDismiss(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user a server call failed for want of a network answer. */
    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable e) {
        JLog.e("ToastView", String.valueOf(e));
        showAutoDismiss(context, "网络连接失败，请检查网络后重试");
    }
}
