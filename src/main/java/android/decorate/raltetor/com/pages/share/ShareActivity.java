/*
 * Shows a share panel that sends a link, with its title, description and a thumbnail, to Weibo,
 * QQ, Qzone, a WeChat chat or timeline, or the system chooser. onCreate reads the share data from
 * the launching intent and sets up the SDK clients. onClick then checks the network and storage
 * permission, records analytics and hands off to one method per target. Each target takes its
 * thumbnail from the image loader's caches through loadBitmap and falls back to the bundled logo.
 * The loading dialog shown on a tap is dismissed on every exit path or by the result callbacks,
 * and only a success closes the activity.
 */
package android.decorate.raltetor.com.pages.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.Constants;
import android.decorate.raltetor.com.utils.ImageFileUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.UmengEventUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.NetWorkUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.StringUtils;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Offers six share targets and reports each tap to analytics. QQ results come back through the
 * IUiListener methods and Weibo results through the WbShareCallback methods.
 */
public class ShareActivity extends AppBaseActivity implements View.OnClickListener,
        WbShareCallback, IUiListener {

    private static final String TAG = ShareActivity.class.getSimpleName();
    private WbShareHandler weiboShareHandler;
    private IWXAPI wxApi;
    /**
     * Built up by prepareQqParams and read later by the runnable in doQqShare, so it must be
     * filled before doQqShare posts. One instance is reused across taps, so each QQ share
     * overwrites the keys of the last one.
     */
    Bundle extras = new Bundle();
    private String shareType;
    private String shareDescription;
    private String shareLink;
    private String shareTitle;
    private String sharePhoto;//分享图片的网络地址
    private Tencent qqApi;

    private ImageButton sinaButton;
    private ImageButton wechatButton;
    private ImageButton weChatMomentButton;
    private ImageButton qqButton;
    private ImageButton qqZoneButton;
    private ImageButton moreButton;
    private TextView cancelButton;
    /**
     * Collects the context extras from the intent once. onClick then overwrites "post_id" and
     * "type" on each tap before the map is sent with the "share_post" event.
     */
    private AnalyEventMap analyticsMap = new AnalyEventMap();

    private int logoResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must run before any share button can be tapped, since every share method reads the
        // fields and SDK clients set here.
        initShareData();
        findViews();
        setListeners();

        weiboShareHandler = new WbShareHandler(this);
        // Weibo delivers its share result back to this activity as a new intent (see onNewIntent),
        // which needs this registered handler.
        weiboShareHandler.registerApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returned intent to the Weibo handler, which reports the outcome through the
        // onWbShare* callbacks of this activity.
        weiboShareHandler.doResultIntent(intent, this);
    }

    private void initShareData() {
        logoResId = R.mipmap.logo_jjzx;

        qqApi = Tencent.createInstance(RunTimeConstant.QQ_APP_ID, this.getApplicationContext());

        wxApi = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID, true);
        wxApi.registerApp(RunTimeConstant.WECHAT_APP_ID);

        // Each extra is read by key, so a key missing from the intent leaves that field null. The
        // null is then concatenated into share texts or put into the analytics map as it is.
        Intent data = getIntent();
        if (data != null) {
            shareTitle = data.getStringExtra("sharetitle");
            shareLink = data.getStringExtra("shareLink");
            shareDescription = data.getStringExtra("share_des");
            shareType = data.getStringExtra("share_type");
            sharePhoto = data.getStringExtra("share_photo");


            analyticsMap.put("ref_type", data.getStringExtra("ref_type"));
            analyticsMap.put("origin_item_id", data.getStringExtra("origin_item_id"));
            analyticsMap.put("origin_item_type", data.getStringExtra("origin_item_type"));
            analyticsMap.put("algorithmic", data.getStringExtra("algorithmic"));

        }

        JLog.v(TAG, "shareLink = " + shareTitle);
        JLog.v(TAG, "shareLink = " + shareLink);

        analyticsMap.put("shareLink", shareLink);
        analyticsMap.put("share_type", shareType);
    }

    protected void findViews() {
        sinaButton = (ImageButton) findViewById(R.id.sinaBtn);
        wechatButton = (ImageButton) findViewById(R.id.wexinBtn);
        weChatMomentButton = (ImageButton) findViewById(R.id.weChatMomentBtn);
        qqButton = (ImageButton) findViewById(R.id.qqBtn);
        qqZoneButton = (ImageButton) findViewById(R.id.qqZoneBtn);
        cancelButton = (TextView) findViewById(R.id.cancleBtn);
        moreButton = (ImageButton) findViewById(R.id.more_Btn);

    }

    protected void setListeners() {
        sinaButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        weChatMomentButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent("SHARE_CANCEL");
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // The same request code that onClick passes to requestPermissions.
            case 273: // 存储权限请求码
                // A denial only shows a toast. A grant does not restart the share either, so the
                // user has to tap the button again.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showAutoDismiss(getApplicationContext(),
                            getString(R.string.no_storage_permission_to_share));
                }
                break;
            default:
                break;
        }
        // Reached for every request code, so the dialog is dismissed whether or not permission was
        // granted.
        ProgressDialogUtil.dismissLoadingDialog();
    }


    @Override
    public void onClick(View v) {

        if (NetWorkUtil.isNetworkAvailable(getApplicationContext())) {
            ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

            // Before Android M, storage permission is granted at install time, so the runtime
            // check only runs on M and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getPackageManager()
                        .checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    requestPermissions(new String[]{
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            273);
                    // Leaves before the analytics event, so a tap that triggers the permission
                    // prompt is not recorded.
                    return;
                }
            }

            String[] link = shareLink.split("/");
            String postId = "";
            if (link != null && link.length > 1) {
                postId = link[link.length - 1].split("\\?")[0];
            }

            analyticsMap.put("post_id", postId);

            if (v.getId() == R.id.sinaBtn) {
                analyticsMap.put("type", "weibo");

                UmengEventUtil.onEvent("share_weibo");
                shareToWeibo();

            } else if (v.getId() == R.id.qqBtn) {
                analyticsMap.put("type", "qq");
                UmengEventUtil.onEvent("share_qq");
                shareToQq(0);

            } else if (v.getId() == R.id.qqZoneBtn) {
                analyticsMap.put("type", "qzone");
                UmengEventUtil.onEvent("share_qq");
                shareToQq(1);

            } else if (v.getId() == R.id.weChatMomentBtn) {
                analyticsMap.put("type", "wechat_time_line");
                UmengEventUtil.onEvent("share_weixin");
                // SHARE_TYPE_TIMELINE selects the WeChat timeline scene in shareToWeChat, and any
                // other value selects a chat session.
                shareToWeChat(Constants.SHARE_TYPE_TIMELINE);

            } else if (v.getId() == R.id.wexinBtn) {
                analyticsMap.put("type", "wechat");
                UmengEventUtil.onEvent("share_weixin");
                shareToWeChat(Constants.SHARE_TYPE_SESSION);

            } else if (v.getId() == R.id.more_Btn) {
                analyticsMap.put("type", "system");
                UmengEventUtil.onEvent("more_system_share");
                shareViaSystem();
            }

            // Sent after every branch, including those whose share method returned early because
            // QQ or WeChat is not installed.
            AnalyzeAgent.getInstance().onCustomEvent("share_post", getPageId(),
                    analyticsMap);

        } else {
            ToastView.showAutoDismiss(getApplicationContext(),
                    getResources().getString(R.string.share_no_net));
        }
    }

    private void shareViaSystem() {

        startSystemShare();
    }

    public void startSystemShare() {
        // The chooser replaces the loading dialog at once, because no callback reports the result
        // of a system share.
        ProgressDialogUtil.dismissLoadingDialog();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra(Intent.EXTRA_TITLE, shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareLink);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    private void shareToWeibo() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();

        // Weibo text: a title longer than 200, as measured by StringUtils.getStringLen, is cut to
        // 200, followed by "... ", and the description is left out. Shorter titles have the
        // description and link appended directly, with no separator.
        if (StringUtils.getStringLen(shareTitle) > 200) {
            textObject.text = StringUtils.getLimitSubstring(shareTitle, 200) + "... " + shareLink
                    + " " + getString(R.string.share_weibo_account);
        } else {
            textObject.text = shareTitle + shareDescription + shareLink + " "
                    + getString(R.string.share_weibo_account);
        }

        weiboMultiMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        // Uses the cached remote image when one exists and otherwise decodes the bundled logo, so
        // the image object always gets a bitmap.
        Bitmap logoBitmap = loadBitmap(sharePhoto);
        if (logoBitmap != null) {
            imageObject.setImageObject(logoBitmap);
        } else {
            imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), logoResId));
        }
        weiboMultiMessage.imageObject = imageObject;

        // The result arrives later through onNewIntent, so the activity stays open here and the
        // callbacks close it.
        weiboShareHandler.shareMessage(weiboMultiMessage, false);
    }

    /**
     * 从ImageLoader的内存缓存或磁盘缓存中查找bitmap
     */
    public static Bitmap loadBitmap(String uri) {
        // The memory cache is checked first. On a miss the disk cache file is decoded; null when
        // the disk cache holds no file for it or the file cannot be decoded.
        Bitmap logoBitmap = ImageLoader.getInstance().getMemoryCache().get(uri);
        if (logoBitmap != null) {
            return logoBitmap;
        } else {
            File cached = ImageLoader.getInstance().getDiskCache().get(uri);
            // A disk-cache hit is decoded at full size, with no sampling.
            logoBitmap = cached == null ? null : BitmapFactory.decodeFile(cached.getPath());
            return logoBitmap;
        }

    }


    private void shareToQq(int cFlag) {
        final String packageName = "com.tencent.mobileqq";
        // Checks for the QQ package by name before calling the Tencent SDK. Both QQ and Qzone
        // shares go through this check.
        if (!ActivityUtil.isAppInstalled(getApplicationContext(), packageName)) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.qq_not_installed_tip));
            return;
        }
        ProgressDialogUtil.dismissLoadingDialog();
        prepareQqParams(cFlag);
    }

    //分享到qq时准备参数
    private void prepareQqParams(int cFlag) {
        // QQ gets the image as a file path, so the bitmap is first written to a fixed file in the
        // app's external "logo" directory. Each share overwrites the previous file.
        String logoFilePath = getExternalFilesDir("logo").getAbsolutePath() + "/logo.jpg";
        try {
            Bitmap logoImage = loadBitmap(sharePhoto);
            if (logoImage == null) {
                logoImage = BitmapFactory.decodeResource(getResources(), logoResId);
            }
            ImageFileUtil.saveBitmapToFile(logoImage, logoFilePath);

        } catch (Exception ex) {
            JLog.e(TAG, ex.toString());
        }

        extras.putString("title", shareTitle);
        extras.putString("summary", shareDescription);
        extras.putString("imageLocalUrl", logoFilePath);
        extras.putString("targetUrl", shareLink);
        extras.putInt("req_type", 1);
        // onClick passes 0 from the QQ button and 1 from the Qzone button. The same Tencent call
        // handles both.
        extras.putInt("cflag", cFlag);

        doQqShare();
    }

    private void doQqShare() {
        // Posts the SDK call to the main thread, with this activity as the IUiListener that
        // receives onComplete, onError or onCancel.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (qqApi != null) {
                    qqApi.shareToQQ(ShareActivity.this, extras, ShareActivity.this);
                }
            }
        });
    }

    private void shareToWeChat(int shareType) {
        if (!wxApi.isWXAppInstalled()) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
            return;
        }

        ProgressDialogUtil.dismissLoadingDialog();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareLink;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDescription;

        Bitmap logoImage = loadBitmap(sharePhoto);
        if (logoImage == null) {
            logoImage = BitmapFactory.decodeResource(getResources(), logoResId);
        }
        // compressBitmap keeps the thumbnail at or under 32 KB as JPEG.
        msg.setThumbImage(compressBitmap(logoImage));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the share type number and a colon, followed by the current time in
        // milliseconds.
        req.transaction = buildTransaction(shareType + ":");
        req.message = msg;
        // Compared with Constants.SHARE_TYPE_TIMELINE, so every other value posts to a chat
        // session.
        req.scene = shareType == Constants.SHARE_TYPE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        // Closes right after handing off to WeChat. No WeChat result callback is handled in this
        // class.
        finish();
    }


    /**
     * 将图片压缩到32KB以内。
     */
    public static Bitmap compressBitmap(Bitmap img) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // Quality 100 is used only to measure the full-size encoded byte count that the scale
        // below is based on.
        img.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS); // (0 - 100)压缩文件
        float imgTotalSize = byteArrayOS.toByteArray().length; // 实际大小
        // Byte size grows roughly with pixel area, so the side-length scale is the square root of
        // the size ratio. For a 128 KB encoding, 32768/131072 = 0.25 and sqrt gives 0.5, halving
        // each side. An 8 KB encoding gives scale 2, doubling each side.
        float scale = (float) Math.sqrt(32 * 1024 / imgTotalSize);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap resizedBitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        byteArrayOS.reset();
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        // The first estimate can still miss the limit, so each pass shrinks both sides by 10%
        // (about 19% of the area) and re-encodes until the bytes are at most 32768.
        while (byteArrayOS.toByteArray().length > 32 * 1024) {
            matrix.setScale(0.9f, 0.9f);
            resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(),
                    resizedBitmap.getHeight(), matrix, true);
            byteArrayOS.reset();
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        }

        return resizedBitmap;
    }

    private String buildTransaction(final String type) {
        // With a null type the id is just the current time in milliseconds. Otherwise the type is
        // used as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type +
                System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are both keyed by TAG, so onPause must stay paired with this call to
        // close the same page.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results returned by the QQ client to the Tencent SDK, which dispatches them to
        // this activity's IUiListener methods.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object o) {
        extras.getInt("cflag");
        // QQ success closes the activity. Error and cancel below keep it open so another target
        // can be picked.
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_share_success));
        finish();
    }

    @Override
    public void onError(UiError e) {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_share_failed));
    }

    @Override
    public void onCancel() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_share_canceled));
    }

    /**
     * Callback method when {@link WbShareHandler#shareMessage(WeiboMultiMessage, boolean)} success.
     */
    @Override
    public void onWbShareSuccess() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_share_success));
        finish();
    }

    /**
     * Callback method when {@link WbShareHandler#shareMessage(WeiboMultiMessage, boolean)} cancel.
     */
    @Override
    public void onWbShareCancel() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_share_canceled));
    }

    /**
     * Callback method when {@link WbShareHandler#shareMessage(WeiboMultiMessage, boolean)} failed.
     */
    @Override
    public void onWbShareFail() {
        ProgressDialogUtil.dismissLoadingDialog();
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_share_failed));

    }

    @Override
    public String getPageId() {
        // Returned as the page id that onClick passes with the "share_post" event.
        return null;
    }
}
