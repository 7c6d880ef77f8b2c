/*
 * Shows a non-cancelable update prompt built from the title, text and downloadUrl intent extras,
 * then sends the user either to a browser on that link or to the home screen. The static
 * showUpdateIfPublished starts it in a new task when AppUtils.isLatestVersion returns true and the
 * info's publish flag is "1". onCreate styles the status bar first, then reads the extras, and
 * shows the dialog only if all three extras are non-null. Dismissing updateDialog finishes the
 * activity, while the Back key is sent to the launcher instead. A separate chain checks the
 * unknown-sources install setting (Android O and up) and then write-storage permission, using
 * request codes 10012 and 291.
 */
package android.decorate.raltetor.com.pages.update;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.utils.AppUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Implements OnDismissListener so that the updateDialog registered in showUpdateDialog closes this
 * activity whenever it is dismissed.
 */
public class VersionDialogActivity extends Activity implements DialogInterface.OnDismissListener{
    private String title;
    private String text;
    private String downloadUrl;
    /**
     * Rebuilt on every showUpdateDialog call, unlike installPermissionDialog.
     */
    protected Dialog updateDialog;
    /**
     * Created lazily on the first showInstallPermissionDialog call and reused afterwards, so its
     * message and listener stay fixed from then on.
     */
    protected Dialog installPermissionDialog;

    /**
     * Only touches children already attached to android.R.id.content at call time, so views added
     * later are not adjusted.
     */
    public static void applyImmersiveStyle(Activity activity) {
        if(Build.VERSION.SDK_INT < 19) {
            // 4.4以下不支持沉浸式状态栏，直接返回，正常显示
            return;
        }
        // 透明状态栏和导航栏
        setStatusBarFlags(activity);
        // 保持内容显示正常，解决内容和状态栏的重叠问题
        fitContentToSystemWindows(activity);
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setStatusBarFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0之后由窗口绘制系统栏背景，去掉半透明状态栏flag，使用透明StatusBar
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect when the translucent-status flag is cleared and
            // the window draws the system bar backgrounds, so both of the steps above are needed
            // before it.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The navigation bar stays translucent rather than colored, so content can extend
            // beneath it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else {
            // KitKat fallback: the status bar becomes translucent, not fully transparent.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private static void fitContentToSystemWindows(Activity activity) {
        // The cast assumes the content root is a ViewGroup, and only its direct children are
        // visited, not deeper descendants.
        ViewGroup contentChild = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = contentChild.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = contentChild.getChildAt(index);
            if (child instanceof ViewGroup) {
                // Children that are not ViewGroups are skipped, and each ViewGroup child is padded
                // for the system bars and clips its drawing to that padding.
                child.setFitsSystemWindows(true);
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveStyle(this);
        // Extras are read only here and not in onNewIntent, so a later launch that reaches an
        // existing instance does not rebuild the dialog.
        readIntentExtras();
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        text = getIntent().getStringExtra("text");
        downloadUrl = getIntent().getStringExtra("downloadUrl");

        // Empty strings pass this check. For example, downloadUrl "" still shows the dialog, and
        // confirming then just finishes the activity. If any extra is null, no dialog appears and
        // nothing on this path calls finish.
        if (title != null && text != null && downloadUrl != null) {
            showUpdateDialog();
        }
    }

    public static void showUpdateIfPublished(Context context, AppInfo appInfo){
        if (AppUtils.isLatestVersion(context)) {
            // appInfo is dereferenced only after isLatestVersion returns true, so it must be
            // non-null only in that case.
            String is_publish = appInfo.getIs_publish();
            // Example: a flag of "1" launches the prompt with fixed text and the info's app URL,
            // while null, "" or "0" does nothing.
            if (!TextUtils.isEmpty(is_publish) && "1".equals(is_publish)) {
                Intent intent = new Intent(context, VersionDialogActivity.class);
                intent.putExtra("title", "您需要更新到最新版本才能使用");
                intent.putExtra("text", "新功能新体验，赶快更新吧！");
                intent.putExtra("downloadUrl", appInfo.getApp_url());
                // NEW_TASK is needed because the caller's context may not be an Activity, and
                // starting an activity from such a context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    protected void showUpdateDialog() {
        // Neither button calls finish directly, but an AlertDialog button click dismisses the
        // dialog, which fires onDismiss and finishes the activity, even after goHome.
        updateDialog = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(text)
                .setPositiveButton(getString(R.string.versionchecklib_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onConfirmClicked();
                            }
                        }).setNegativeButton(getString(R.string.versionchecklib_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                }).create();
        updateDialog.setOnDismissListener(this);
        // With touch-outside and cancel both disabled, only the two buttons can close the dialog.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs the flag. setIntent is not called, so getIntent still returns the original
        // launch intent.
        boolean isRetry = intent.getBooleanExtra("isRetry", false);
        Log.e("isRetry", "" + isRetry);
    }

    /**
     * 用户选择更新：下载链接为空则关闭本页面，否则用浏览器打开下载链接
     */
    public void onConfirmClicked() {
        // TextUtils.isEmpty treats null as empty too.
        if (TextUtils.isEmpty(downloadUrl)) {
            finish();
        } else {
            openDownloadUrl(downloadUrl);
        }
    }

    /**
     * 打开浏览器下载
     */

    private void openDownloadUrl(String downloadUrl) {
        if(TextUtils.isEmpty(downloadUrl) || downloadUrl.startsWith("file://")) {
            Toast.makeText(this, downloadUrl + " 该链接无法使用浏览器打开。",
                    Toast.LENGTH_SHORT).show();
        }
        else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            startActivity(intent);
            // The browser is left in front. onDismiss may also call finish, and a repeated finish
            // has no further effect.
            finish();
        }
    }

    /**
     * 检查安装未知来源权限
     */
    public void checkInstallPermission() {
        // Before Android O the install-from-unknown-sources permission is not granted per app, so
        // only storage permission is checked.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                showInstallPermissionDialog();
            } else {
                requestStoragePermission();
            }
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10012 matches the request made from the settings button. The result code is ignored and
        // the whole check reruns, so the dialog reappears until installs are allowed.
        if (requestCode == 10012) {
            checkInstallPermission();
        }
    }

    /**
     * 弹出安装未知来源权限提示框
     */
    public void showInstallPermissionDialog() {
        if (installPermissionDialog == null) {
            installPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.versionchecklib_write_permission_install))
                    .setPositiveButton(getString(R.string.versionchecklib_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The package: URI opens this app's own entry on the
                                    // unknown-sources settings screen.
                                    Uri packageUri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                    startActivityForResult(intent, 10012);
                                }
                            })
                    .create();
            installPermissionDialog.setCanceledOnTouchOutside(false);
            // It has no negative button and cannot be cancelled, so the only way out is through
            // settings.
            installPermissionDialog.setCancelable(false);
        }
        installPermissionDialog.show();
    }

    /**
     * 请求存储权限
     */
    protected void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // 291 ties this request to the matching case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        291);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        291);
            }
        } else {
            // When the permission is already held, the flow continues at once without a system
            // prompt.
            onStoragePermissionGranted();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 291:
                // An empty grantResults array, as from an interrupted request, counts as a denial:
                // a toast appears and the activity finishes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted();
                } else {
                    Toast.makeText(this, getString(R.string.versionchecklib_write_permission_deny), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    /**
     * 已获得读写权限
     */
    protected void onStoragePermissionGranted() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only updateDialog registers this listener. Dismissing installPermissionDialog does not
        // end the activity.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back never closes this screen. It opens the launcher and leaves the activity in its
            // task.
            case KeyEvent.KEYCODE_BACK:
                goHome();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void goHome() {
        // Does not finish. From the Back key the prompt is still there when the app returns, but
        // from the negative button the dialog's dismissal finishes the activity anyway.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
