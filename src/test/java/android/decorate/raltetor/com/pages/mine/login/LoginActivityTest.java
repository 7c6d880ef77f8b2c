/*
 * Exercises each way into an account through the real login screens. Helpers start LoginActivity
 * as its launch method does, open the screens its buttons start for a result, type into fields,
 * press buttons and read the server's request log. Register and forgotten-password screens finish
 * on their own; their result is then handed back to the login screen by hand with receiveResult,
 * which is what makes that screen log in and finish. Login state is read through LoginUtil on the
 * application context, so it carries across screens within a test. The server field and the
 * helpers are package-visible so UserInfoActivityTest can reuse them.
 */
package android.decorate.raltetor.com.pages.mine.login;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/**
 * Register, log in by password or code, third-party log in, reset a forgotten password, each
 * screen reached from the login screen as its buttons reach it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Seeded from the current time in seconds modulo 10,000,000 so separate runs tend to begin at
     * different numbers; incrementAndGet gives each caller its own value.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 10_000_000));
    static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** A phone number no other test of this run uses. */
    static String newPhone() {
        // Example: a counter of 1234567 formats as 13901234567; the modulo keeps the suffix to
        // eight digits once the counter grows past them.
        return String.format("139%08d", PHONES.incrementAndGet() % 100_000_000);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The login screen as LoginActivity.launch starts it from a page. */
    static ActivityController<LoginActivity> launchLogin() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.launch(caller);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** The screen a button of from started for a result, with its request code checked. */
    static <T extends Activity> T opened(Activity from, Class<T> type, int requestCode, IntentForResult[] started) {
        // started is an out parameter: the caller keeps the IntentForResult so it can later return
        // the sub-screen's result against that same request with receiveResult.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started[0].requestCode);
        return Robolectric.buildActivity(type, started[0].intent).setup().get();
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    static void press(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Presses the page's "获取验证码"; the code the server tells back is shown, and returned. */
    static String requestCode(Activity page) throws InterruptedException {
        // Resetting first ensures the toast matched below comes from this press, not from an
        // earlier step.
        ShadowToast.reset();
        press(page, R.id.btn_regain_code);
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码已发送"));
        // The first run of six digits in the toast is taken as the code, so the helper works only
        // while the server's toast contains the code.
        Matcher code = Pattern.compile("\\d{6}").matcher(String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.find());
        return code.group();
    }

    /** Requests the server got since it had n. */
    static List<String> since(int n) {
        // Callers read this right after acting, so it holds just the requests their own step
        // caused.
        return server.requests.subList(n, server.requests.size());
    }

    static void waitForToast(String text) throws InterruptedException {
        // Server replies arrive later, so the looper runs until this exact text shows; the assert
        // then reports the last toast if it never did.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenTheLoginScreenLogsInWithThePassword() throws Exception {
        LoginActivity login = launchLogin().get();
        press(login, R.id.head_right_text);
        IntentForResult[] started = new IntentForResult[1];
        // The register screen must have been started with request code 17; started[0] keeps its
        // Intent for the result delivered below.
        RegisterActivity register = opened(login, RegisterActivity.class, 17, started);
        String phone = newPhone();
        type(register, R.id.text_phone1, phone);
        type(register, R.id.text_code, requestCode(register));
        type(register, R.id.text_nickname, "小王");
        type(register, R.id.text_new_pwd, "secret123");
        press(register, R.id.btn_register);
        idleUntil(register::isFinishing);
        assertEquals(RESULT_OK, shadowOf(register).getResultCode());

        int n = server.requests.size();
        // The login screen reacts only once it gets the register screen's result, so that result
        // is delivered by hand; n was taken just before, so only the login this triggers is looked
        // for.
        shadowOf(login).receiveResult(started[0].intent, RESULT_OK, shadowOf(register).getResultIntent());
        idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(since(n).contains("POST /decohome/user/app/login"));
        assertEquals("小王", LoginUtil.getUserInfo(app()).getNickname());
        assertEquals(phone, LoginUtil.getUserInfo(app()).getPhone());
    }

    @Test
    public void logInByPasswordThenByCodeAndTheNextLoginScreenKeepsThePhones() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "secret123");
        LoginActivity login = launchLogin().get();
        press(login, R.id.tv_login_by_pwd);
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_by_pwd).getVisibility());
        type(login, R.id.text_phone, phone);
        type(login, R.id.text_password, "secret123");
        press(login, R.id.tv_login);
        idleUntil(login::isFinishing);
        assertTrue(LoginUtil.isUserLogin(app()));
        assertEquals(phone, LoginUtil.getUserInfo(app()).getLoginname());

        // A fresh login screen leaves the user logged out, yet still shows the phone used last.
        login = launchLogin().get();
        assertFalse(LoginUtil.isUserLogin(app()));
        assertEquals(phone, text(login, R.id.text_phone));
        press(login, R.id.tv_login_by_code);
        type(login, R.id.text_phone1, phone);
        type(login, R.id.text_code, requestCode(login));
        press(login, R.id.tv_login);
        idleUntil(login::isFinishing);
        assertTrue(LoginUtil.isUserLogin(app()));
        // A code login is stored with channel "telcode", and the next login screen then opens on
        // the code form with that number filled in.
        assertEquals("telcode", LoginUtil.getChannel(app()));

        login = launchLogin().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_by_code).getVisibility());
        assertEquals(phone, text(login, R.id.text_phone1));
    }

    @Test
    public void logInWithQqWeiboAndTheWeChatAnswer() throws Exception {
        String[] buttons = {"qq", "weibo"};
        int[] ids = {R.id.qqBtn, R.id.sinaBtn};
        // Each button gets a new login screen and its own log offset; after the loop the stored
        // user is the Weibo one, hence the nickname check after it.
        for (int i = 0; i < ids.length; i++) {
            LoginActivity login = launchLogin().get();
            int n = server.requests.size();
            press(login, ids[i]);
            idleUntil(login::isFinishing);
            assertTrue(since(n).contains("POST /decohome/user/app/login/" + buttons[i]));
            assertTrue(LoginUtil.isUserLogin(app()));
        }
        assertTrue(LoginUtil.getUserInfo(app()).getNickname().startsWith("微博用户"));

        ActivityController<LoginActivity> controller = launchLogin();
        press(controller.get(), R.id.wexinBtn);
        // In this environment WeChat is not installed, so the button only shows the not-installed
        // toast.
        assertEquals(controller.get().getString(R.string.wechat_not_installed_tip), ShadowToast.getTextOfLatestToast());
        // what WXEntryActivity hands over when WeChat returns an authorisation; the screen resumes
        LoginActivity.weChatCode = "wx-" + newPhone();
        // Both static fields must be set before pause/resume; on resume the screen sends the code
        // to the weixin login and clears the pending flag, as the asserts below check.
        LoginActivity.weChatLoginPending = true;
        int n = server.requests.size();
        controller.pause().resume();
        idleUntil(controller.get()::isFinishing);
        assertTrue(since(n).contains("POST /decohome/user/app/login/weixin"));
        assertFalse(LoginActivity.weChatLoginPending);
        assertTrue(LoginUtil.getUserInfo(app()).getNickname().startsWith("微信用户"));
    }

    @Test
    public void resetAForgottenPasswordThenTheLoginScreenLogsIn() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "oldpass1");
        LoginActivity login = launchLogin().get();
        press(login, R.id.tv_forget_pwd);
        IntentForResult[] started = new IntentForResult[1];
        // The forgotten-password screen must have been started with request code 1108.
        FindPwdActivity find = opened(login, FindPwdActivity.class, 1108, started);
        type(find, R.id.text_phone, phone);
        type(find, R.id.text_code, requestCode(find));
        type(find, R.id.text_new_pwd, "newpass1");
        press(find, R.id.btn_find_pwd);
        idleUntil(find::isFinishing);

        // As with registration, the reset screen's result is delivered by hand, and only then does
        // the login screen log in with the new password.
        shadowOf(login).receiveResult(started[0].intent, RESULT_OK, shadowOf(find).getResultIntent());
        idleUntil(login::isFinishing);
        assertTrue(LoginUtil.isUserLogin(app()));
        assertEquals(phone, LoginUtil.getUserInfo(app()).getPhone());
    }

    @Test
    public void anInvalidPhoneOrUncheckedPolicyStopsBeforeTheServer() throws Exception {
        LoginActivity login = launchLogin().get();
        press(login, R.id.head_right_text);
        // Both sub-screens are opened from one login screen and kept open; n marks the log before
        // any check, so the final emptiness covers all three presses.
        RegisterActivity register = opened(login, RegisterActivity.class, 17, new IntentForResult[1]);
        press(login, R.id.tv_forget_pwd);
        FindPwdActivity find = opened(login, FindPwdActivity.class, 1108, new IntentForResult[1]);
        int n = server.requests.size();

        type(register, R.id.text_phone1, "1390000");
        type(register, R.id.text_code, "123456");
        type(register, R.id.text_nickname, "小王");
        type(register, R.id.text_new_pwd, "secret123");
        press(register, R.id.btn_register);
        assertEquals(register.getString(R.string.phone_number_invald), ShadowToast.getTextOfLatestToast());
        type(register, R.id.text_phone1, newPhone());
        // The policy box starts checked, so this press unchecks it and register then stops on the
        // policy toast.
        press(register, R.id.iv_policy_check);
        press(register, R.id.btn_register);
        assertEquals(register.getString(R.string.text_need_check_register_policy), ShadowToast.getTextOfLatestToast());

        // A ten-digit number starting with 2 is rejected as well.
        type(find, R.id.text_phone, "2390000000");
        type(find, R.id.text_code, "123456");
        type(find, R.id.text_new_pwd, "newpass1");
        press(find, R.id.btn_find_pwd);
        assertEquals(find.getString(R.string.phone_number_invald), ShadowToast.getTextOfLatestToast());
        assertTrue(since(n).isEmpty());
        assertFalse(register.isFinishing() || find.isFinishing());
    }

    @Test
    public void aWrongCodeOrPasswordIsRefusedByTheServerAndTheScreenStays() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "secret123");
        LoginActivity login = launchLogin().get();
        type(login, R.id.text_phone1, phone);
        String code = requestCode(login);
        // Chooses a code certain to differ from the real one: "000000", or "000001" when the real
        // code happens to be "000000".
        type(login, R.id.text_code, code.equals("000000") ? "000001" : "000000");
        press(login, R.id.tv_login);
        waitForToast("验证码错误或已过期");

        press(login, R.id.tv_login_by_pwd);
        type(login, R.id.text_phone, phone);
        type(login, R.id.text_password, "wrongpass");
        press(login, R.id.tv_login);
        waitForToast("账号或密码错误");
        assertFalse(LoginUtil.isUserLogin(app()));
        assertFalse(login.isFinishing());
    }
}
