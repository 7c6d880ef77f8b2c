/*
 * Builds a cancelable loading dialog in code, a spinner over a message taken from a string
 * resource, and keeps it in one static field so a later show or dismiss acts on the last dialog
 * shown.
 */
package com.raltetor.base.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.R;

/**
 * One loading dialog at a time: a spinner with a message, shown until dismissLoadingDialog.
 */
public class ProgressDialogUtil {

    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context, int messageId) {
        // Any dialog still held is dismissed before a new one is built, so showing twice leaves
        // only the second on screen and at most one is held.
        dismissLoadingDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_loading_dialog);
        int padding = DensityUtil.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setTextColor(context.getResources().getColor(R.color.color_text_deep));
        message.setText(messageId);
        layout.addView(message);
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(layout);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second dismiss call do nothing.
            loadingDialog = null;
        }
    }
}
