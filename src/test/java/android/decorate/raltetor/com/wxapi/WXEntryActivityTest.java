/*
 * Feeds WeChat's responses to WXEntryActivity through WeChatApp.answer, which sends them over the
 * SDK's message channel and returns the intent that results. It checks the toasts for share
 * answers and the handover of login codes to LoginActivity. That handover lives in LoginActivity's
 * static weChatCode and weChatLoginPending, which are reset after each test so that no code leaks
 * into the next. The login test runs the whole path: the login screen's WeChat button, the
 * SendAuth request, the answer received while the login screen is paused, and the server call once
 * it resumes.
 */
package android.decorate.raltetor.com.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;
import testhost.WeChatApp;

/** WeChat's answers: to a share and to a login authorisation, received by WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    @After
    public void noWeChatLoginPending() {
        // Statics outlive the activity and the test, so they are cleared here rather than relying
        // on a fresh LoginActivity.
        LoginActivity.weChatCode = "";
        LoginActivity.weChatLoginPending = false;
    }

    private static WXEntryActivity receive(BaseResp resp) {
        return Robolectric.buildActivity(WXEntryActivity.class,
                WeChatApp.answer(resp, RunTimeConstant.WECHAT_APP_ID)).setup().get();
    }

    @Test
    public void eachShareAnswerIsToldAndTheEntryCloses() {
        // codes[i] is paired with told[i]; each answer gets a fresh entry activity, and its toast
        // is read before the next answer is sent.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_SENT_FAILED};
        String[] told = {"成功", "已取消", "授权被拒绝", "未知错误"};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            // the transaction ShareActivity gave its request: scene, ':', time
            resp.transaction = "4:" + System.currentTimeMillis();

            WXEntryActivity entry = receive(resp);

            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void aWeChatAuthorisationLogsTheLoginScreenIn() throws Exception {
        // The SDK only starts WeChat when the package carries the signature it checks, so a bare
        // install would not do here.
        WeChatApp.install();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.launch(caller);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();

        login.get().findViewById(R.id.wexinBtn).performClick();
        SendAuth.Req req = new SendAuth.Req();
        // The request is decoded from the intent that the button started; its state is copied into
        // the answer so that the two match.
        req.fromBundle(shadowOf(caller).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // Pausing before the answer and resuming after it mimics a switch to WeChat and back; the
        // entry finishes at once.
        login.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The server keys WeChat accounts by "weixin:" plus the code, so a code made from nanoTime
        // gives a new user on each run.
        resp.code = "wx-code-" + System.nanoTime();
        resp.state = req.state;
        assertTrue(receive(resp).isFinishing());
        // The count is taken before resume so that only requests made after it are searched for
        // the WeChat login call.
        int n = server.requests.size();
        login.resume();

        idleUntil(login.get()::isFinishing);
        assertTrue(server.requests.subList(n, server.requests.size()).contains("POST /decohome/user/app/login/weixin"));
        assertTrue(LoginUtil.isUserLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aRefusedAuthorisationHandsOverNoCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // An earlier code is planted to show that a denial replaces it with "" while still marking
        // a login as pending.
        LoginActivity.weChatCode = "an-earlier-code";

        assertTrue(receive(resp).isFinishing());
        assertEquals("", LoginActivity.weChatCode);
        assertTrue(LoginActivity.weChatLoginPending);
    }
}
