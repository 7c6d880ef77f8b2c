/*
 * Shows dialogs from one static Dialog field, so the class holds at most one of its dialogs at a
 * time. Every show method works in the same order: it dismisses and clears the held dialog, builds
 * a new Dialog with the loading_dialog style, sets its window background and content, wires any
 * clicks, then shows it. Each button or list-item handler calls dismissDialog before the caller's
 * callback, and isShowing reads the same field. Any exception while building or showing is logged
 * through JLog and does not reach the caller. The nested countdown timer swaps two text views
 * between a counting state and a ready state.
 */
package com.raltetor.base.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;

import java.util.List;

public class AlertDialogUtil {
    /**
     * The one dialog shared by every show method. It is null when nothing is held, because
     * dismissDialog and each show method clear it.
     */
    private static Dialog alertDialog;
    private static CustomCountDownTimer downTimer;

    //展示自定义view的对话框
    public static void showCustomViewDialog(Activity mActivity, View down_curtain_layout) {


        // A failure anywhere in this block is logged by the catch below and not thrown. The caller
        // gets no sign that nothing was shown, and the previous dialog may already be gone.
        try {
            // Clears the previously held dialog first. The explicit null keeps the field empty
            // even when dismissDialog's own catch fired before it reached its reset.
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }

            // A view may have only one parent, so the view is detached from wherever it sits
            // before setContentView adds it again. One such place is an earlier dialog that was
            // given the same view.
            if (down_curtain_layout.getParent() != null) {
                ((ViewGroup) down_curtain_layout.getParent()).removeView(down_curtain_layout);
            }
            // Always true after the reset above, so each call builds a fresh dialog and never
            // reuses one.
            if (alertDialog == null) {
                alertDialog = new Dialog(mActivity, R.style.loading_dialog);
                // A fully transparent window background means only the supplied layout is drawn,
                // with no theme frame around it.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                // The content fills the dialog window; how large the window itself is depends on
                // the loading_dialog style.
                alertDialog.setContentView(down_curtain_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * 显示带两个按钮的提示框
     *
     * @param mActivity
     * @param title
     * @param lister
     */
    public static void showLoadingDialog(Activity mActivity, String title, String content, final OnClickListener lister) {

        // Uses the two-button alert_dialog layout but keeps whatever button labels the layout
        // already has. The right button fires onRightButtonClickListener and the left fires
        // onLeftButtonClickListener; with a null listener, a click only closes the dialog.
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View down_curtain_layout = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog, null);
                alertDialog = new Dialog(mActivity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(down_curtain_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                TextView dialog_title = (TextView) down_curtain_layout.findViewById(R.id.dialog_title);
                TextView dialog_content = (TextView) down_curtain_layout.findViewById(R.id.dialog_content);
                TextView dialog_right_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_right_btn);
                TextView dialog_left_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_left_btn);
                // A null or empty title hides the title view and frees its space; otherwise the
                // text is set.
                if (TextUtils.isEmpty(title)) {
                    dialog_title.setVisibility(View.GONE);
                } else {
                    dialog_title.setText(title);
                }

                // The content view is made visible only when there is text, so with empty content
                // it keeps whatever visibility the layout gives it.
                if (!TextUtils.isEmpty(content)) {
                    dialog_content.setVisibility(View.VISIBLE);
                    dialog_content.setText(content);
                }
                dialog_right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The clicked dialog is dismissed before the callback runs, so a dialog
                        // the callback opens through this class stays on screen.
                        dismissDialog();
                        if (lister != null) {
                            lister.onRightButtonClickListener();
                        }
                    }
                });
                dialog_left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (lister != null) {
                            lister.onLeftButtonClickListener();
                        }
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }


    /**
     * 显示一个按钮的提示框
     */
    public static void showOneButtonDialog(Activity mActivity, String title, String content, final OnClickListener lister) {
        // Uses the single-button alert_one_btn_dialog layout. Only the left button is wired and
        // labelled "确定" (OK), so onRightButtonClickListener is never called from this dialog.
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View down_curtain_layout = LayoutInflater.from(mActivity).inflate(R.layout.alert_one_btn_dialog, null);
                alertDialog = new Dialog(mActivity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(down_curtain_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                TextView dialog_title = (TextView) down_curtain_layout.findViewById(R.id.dialog_title);
                TextView dialog_content = (TextView) down_curtain_layout.findViewById(R.id.dialog_content);
                TextView dialog_left_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_left_btn);
                dialog_left_btn.setText("确定");
                if (TextUtils.isEmpty(title)) {
                    dialog_title.setVisibility(View.GONE);
                } else {
                    dialog_title.setText(title);
                }
                if (!TextUtils.isEmpty(content)) {
                    dialog_content.setVisibility(View.VISIBLE);
                    dialog_content.setText(content);
                }
                dialog_left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (lister != null) {
                            lister.onLeftButtonClickListener();
                        }
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * 显示带两个按钮的提示框
     *
     * @param mActivity
     * @param title
     */
    public static void showTwoButtonDialog(Activity mActivity, String title, String content, final OnClickListener lister) {

        // Same layout as showLoadingDialog, but the labels are overwritten. Left becomes "确定" (OK)
        // and fires onLeftButtonClickListener; right becomes "取消" (Cancel) and fires
        // onRightButtonClickListener.
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View down_curtain_layout = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog, null);
                alertDialog = new Dialog(mActivity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(down_curtain_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                TextView dialog_title = (TextView) down_curtain_layout.findViewById(R.id.dialog_title);
                TextView dialog_content = (TextView) down_curtain_layout.findViewById(R.id.dialog_content);
                TextView dialog_left_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_left_btn);
                TextView dialog_right_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_right_btn);
                dialog_left_btn.setText("确定");
                dialog_right_btn.setText("取消");
                if (TextUtils.isEmpty(title)) {
                    dialog_title.setVisibility(View.GONE);
                } else {
                    dialog_title.setText(title);
                }

                if (!TextUtils.isEmpty(content)) {
                    dialog_content.setVisibility(View.VISIBLE);
                    dialog_content.setText(content);
                }
                dialog_left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (lister != null) {
                            lister.onLeftButtonClickListener();
                        }
                    }
                });
                dialog_right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (lister != null) {
                            lister.onRightButtonClickListener();
                        }
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Like the fixed-label overload, except the left and right labels come from l and r. The
     * callbacks map left and right the same way.
     */
    public static void showTwoButtonDialog(Activity mActivity, String title, String content, String l, String r, final OnClickListener lister) {
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View down_curtain_layout = LayoutInflater.from(mActivity).inflate(R.layout.alert_dialog, null);
                alertDialog = new Dialog(mActivity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(down_curtain_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                TextView dialog_title = (TextView) down_curtain_layout.findViewById(R.id.dialog_title);
                TextView dialog_content = (TextView) down_curtain_layout.findViewById(R.id.dialog_content);
                TextView dialog_left_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_left_btn);
                TextView dialog_right_btn = (TextView) down_curtain_layout.findViewById(R.id.dialog_right_btn);
                dialog_left_btn.setText(l);
                dialog_right_btn.setText(r);
                if (TextUtils.isEmpty(title)) {
                    dialog_title.setVisibility(View.GONE);
                } else {
                    dialog_title.setText(title);
                }

                if (!TextUtils.isEmpty(content)) {
                    dialog_content.setVisibility(View.VISIBLE);
                    dialog_content.setText(content);
                }
                dialog_left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (lister != null) {
                            lister.onLeftButtonClickListener();
                        }
                    }
                });
                dialog_right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (lister != null) {
                            lister.onRightButtonClickListener();
                        }
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Returns false when no dialog is held. That is also the case right after any handler's
     * dismissDialog call, since that call clears the field.
     */
    public static boolean isShowing() {
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    /**
     * 显示自定义view的弹窗
     */
    public static void showWithCustomView(final Activity context, View v, int popupWindowgravity) {
        // Unlike showCustomViewDialog, this does not detach v from an existing parent, so v must
        // not already sit in another view group. The window is placed by popupWindowgravity,
        // animated with BottomDialog_Animation and stretched to the full screen.
        try {

            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                alertDialog = new Dialog(context, R.style.loading_dialog);
                // Here the background comes from the color_transparent resource, not from a parsed
                // color.
                alertDialog.getWindow().setBackgroundDrawableResource(R.color.color_transparent);
                alertDialog.setCancelable(true);
                alertDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


                Window window = alertDialog.getWindow();
                // 设置显示位置和动画
                window.setGravity(popupWindowgravity);
                window.setWindowAnimations(R.style.BottomDialog_Animation);
                // 设置显示的View充满屏幕
                window.getDecorView().setPadding(0, 0, 0, 0);
                // 设置显示的View的属性
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // setAttributes applies the changed width and height to the window.
                window.setAttributes(lp);

                // Overrides the setCancelable(true) above, so the back key does not close this
                // dialog; callers close it with dismissDialog.
                alertDialog.setCancelable(false);
            }

            // Set on every call, so however this dialog is dismissed, including through
            // dismissDialog, ActivityUtil.hideSoft runs with the activity passed in.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                //关闭时隐藏软键盘
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ActivityUtil.hideSoft(context);
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }

    }

    /**
     * 显示集合listView的弹窗
     *
     * @param mActivity
     * @param title
     * @param content
     * @param itemClickListener
     */

    public static void showMultiItemDialog(Activity mActivity, String title, String content, List<String> list, final OnItemClickListener itemClickListener) {
        // Lists the strings through an ArrayAdapter using the platform's simple_list_item_1 row,
        // one string per row. A tap dismisses the dialog and passes the tapped position to
        // itemClickListener. That listener must be non-null, because it is called without a check.
        try {
            if (alertDialog != null) {
                dismissDialog();
                alertDialog = null;
            }
            if (alertDialog == null) {
                View down_curtain_layout = LayoutInflater.from(mActivity).inflate(R.layout.alert_multi_item_dialog, null);
                alertDialog = new Dialog(mActivity, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(down_curtain_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                TextView dialog_title = (TextView) down_curtain_layout.findViewById(R.id.dialog_title);
                TextView dialog_content = (TextView) down_curtain_layout.findViewById(R.id.dialog_content);
                ListView listview = (ListView) down_curtain_layout.findViewById(R.id.dialog_listview);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, list);
                listview.setAdapter(adapter);
                if (TextUtils.isEmpty(title)) {
                    dialog_title.setVisibility(View.GONE);
                } else {
                    dialog_title.setText(title);
                }

                if (!TextUtils.isEmpty(content)) {
                    dialog_content.setVisibility(View.VISIBLE);
                    dialog_content.setText(content);
                }
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        dismissDialog();
                        // i is the zero-based row index, matching the index into list; tapping the
                        // third row reports 2.
                        itemClickListener.onItemClick(i);
                    }
                });

            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }

    }

    /**
     * Receives the zero-based position of the tapped row from showMultiItemDialog.
     */
    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    /**
     * Callback pair for the button dialogs. Which method fires depends on how each show method
     * maps its buttons, and the dialog is already dismissed when either one runs.
     */
    public interface OnClickListener {
        /**
         * 左键事件
         */
        void onLeftButtonClickListener();

        /**
         * 右键事件
         */
        void onRightButtonClickListener();

    }

    /**
     * Dismisses the dialog only if it is showing, then clears the field in either case, so a held
     * but hidden dialog is dropped too and the next show call starts from null. If dismiss throws,
     * the error is logged and the field is left as it was.
     */
    public static void dismissDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Counts down on a pair of text views. Creating the timer at once hides btnRegainCode
     * (INVISIBLE, so it keeps its space) and shows textCountDown, although the ticks begin only
     * when start is called.
     */
    private static class CustomCountDownTimer extends CountDownTimer {
        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;
            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long l) {
            // Integer division drops the fraction: 59,800 ms left shows "59s", and a tick with
            // under 1,000 ms left shows "0s".
            textCountDown.setText((l / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // When the time runs out the views swap back: the counter is hidden and btnRegainCode
            // is shown again.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }
    }

}
