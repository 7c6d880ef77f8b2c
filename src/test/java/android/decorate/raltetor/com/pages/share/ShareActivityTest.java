/*
 * Drives ShareActivity under Robolectric: startForCase launches it with a case page's extras, and
 * each test clicks one share button and checks what leaves the app. That output is the intent
 * started for WeChat (decoded back into a SendMessageToWX.Req), the extras built for QQ Zone, the
 * system chooser, the latest toast, and whether the sheet finishes. Installed apps are faked by
 * adding PackageInfo entries to the shadow package manager, so with none added the WeChat and QQ
 * buttons only show a tip. The network state and the app's requested permissions are changed
 * before startForCase, so the activity is created in that state. For QQ Zone and Weibo the main
 * looper is idled before the answer is checked.
 */
package android.decorate.raltetor.com.pages.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testhost.WeChatApp;

/** The share sheet, started with the extras the case page gives it. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The share link passed in the extras; WeChat's webpageUrl, QQ Zone's targetUrl and the
     * chooser's EXTRA_TEXT are each compared against it.
     */
    private static final String LINK = "http://m.decor-share.example/case/1";

    /**
     * setup() runs the activity through create, start and resume, so its buttons can be clicked at
     * once; title, description and link are the values the tests read back.
     */
    private static ShareActivity startForCase() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("sharetitle", "现代简约两居室");
        intent.putExtra("shareLink", LINK);
        intent.putExtra("share_des", "九十平米的两居室");
        intent.putExtra("share_type", "case");
        intent.putExtra("share_photo", RunTimeConstant.HOST + "static/case-1.png");
        intent.putExtra("ref_type", "default");
        intent.putExtra("origin_item_id", "default");
        intent.putExtra("origin_item_type", "1");
        intent.putExtra("algorithmic", "default");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * A bare PackageInfo is enough for an is-installed check by package name; WeChat needs
     * WeChatApp.install instead, because its SDK also checks the signature.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Each call removes the intent from Robolectric's queue of started activities, so a second
     * call gives the next one, or null once none is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void weChatIsHandedAWebPageMessageOfTheCase() throws Exception {
        WeChatApp.install();
        ShareActivity page = startForCase();

        page.findViewById(R.id.wexinBtn).performClick();

        Intent sent = nextStarted();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // fromBundle decodes the started intent's extras with the SDK's own code, so the checks
        // see the request WeChat would receive.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("现代简约两居室", req.message.title);
        assertEquals("九十平米的两居室", req.message.description);
        // The thumbnail must be non-empty and at most 32 * 1024 = 32768 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutWeChatOrQqOnlyATipShows() {
        ShareActivity page = startForCase();

        page.findViewById(R.id.wexinBtn).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.qqBtn).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());

        assertNull(nextStarted());
        assertFalse(page.isFinishing());
    }

    @Test
    public void qqZoneGetsTheCaseWithItsImageSavedAndTheAnswerClosesTheSheet() throws Exception {
        install("com.tencent.mobileqq");
        ShareActivity page = startForCase();

        page.findViewById(R.id.qqZoneBtn).performClick();
        // Idling runs any tasks the click posted to the main looper, so the toast and finish can
        // be checked afterwards.
        shadowOf(Looper.getMainLooper()).idle();

        // extras is the bundle the sheet built for QQ; cflag 1, the link as targetUrl and a
        // non-empty local image file are what a Zone share is expected to carry.
        assertEquals(1, page.extras.getInt("cflag"));
        assertEquals(LINK, page.extras.getString("targetUrl"));
        assertTrue(new File(page.extras.getString("imageLocalUrl")).length() > 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void weiboAnswersSuccessAndClosesTheSheet() {
        // Weibo needs no installed package here, unlike WeChat and QQ.
        ShareActivity page = startForCase();

        page.findViewById(R.id.sinaBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreOpensTheSystemChooserWithTheLink() {
        ShareActivity page = startForCase();

        page.findViewById(R.id.more_Btn).performClick();

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutANetworkNothingIsSharedAndCancelCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi NetworkInfo becomes the active network before the activity exists;
        // the share attempt then only toasts and starts nothing, while cancel still closes the
        // sheet.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ShareActivity page = startForCase();

        page.findViewById(R.id.more_Btn).performClick();
        assertEquals("网络不可用，无法分享", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        page.findViewById(R.id.cancleBtn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutTheStoragePermissionTheSheetAsksAndARefusalIsTold() {
        Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo edits the app's own package info in place, so the narrowed
        // permission list applies to the activity built next.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // this host grants the app each permission its manifest asks for, so the storage one is left out
        self.requestedPermissions = new String[] {Manifest.permission.INTERNET};
        ShareActivity page = startForCase();

        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // intent and keeps its request code, 273.
        page.findViewById(R.id.more_Btn).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertEquals(273, shadowOf(page).getLastRequestedPermission().requestCode);

        // The denial is fed straight into onRequestPermissionsResult with the same code 273, in
        // the shape the system answers with.
        page.onRequestPermissionsResult(273, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("没有存储权限，无法分享", ShadowToast.getTextOfLatestToast());
    }
}
