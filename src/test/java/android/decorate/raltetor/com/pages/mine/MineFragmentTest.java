/*
 * Robolectric tests for the Mine tab of MainActivity. `mineTab` marks privacy as agreed, builds
 * the main activity and switches to the tab. `logIn` fills the log-in screen with a phone number,
 * asks for an SMS code and reads it from the toast the app shows. It then submits and waits for
 * the screen to finish. The test checks that entries open the log-in screen while logged out,
 * except feedback, and that after logging in the user's name is shown and favorites opens
 * directly.
 */
package android.decorate.raltetor.com.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** The Mine tab logged out sends every entry but feedback to log in; logged in it shows the user. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before the log-in screen asks the server for a code.
        Server.startOnce();
    }

    /** The main tabs (privacy already agreed) on the Mine tab. */
    static MainActivity mineTab() {
        // `commit` writes the flag before MainActivity is built, so the privacy agreement is
        // already on file when the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("versioncode", Context.MODE_PRIVATE).edit()
                .putBoolean("is_agree", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // The looper is idled so the tab switch and its fragment are done before views are read.
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Logs in on the log-in screen the intent opens, with the SMS code the server tells back. */
    static void logIn(Intent intent, String phone) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.text_phone1)).setText(phone);
        // The server's code comes back in a toast that starts with 验证码已发送.
        login.findViewById(R.id.btn_regain_code).performClick();
        // `String.valueOf` turns a missing toast into "null", so the check does not fail on null.
        // The code typed next is the toast's text with every non-digit removed.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
        ((EditText) login.findViewById(R.id.text_code)).setText(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
        login.findViewById(R.id.tv_login).performClick();
        // The log-in screen finishes once log-in succeeds, so the test waits for that.
        idleUntil(login::isFinishing);
    }

    @Test
    public void loggedOutItAsksToLogInAndLoggedInItShowsTheUser() throws Exception {
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.tv_user_name);
        // While logged out, the name field shows the log-in prompt.
        assertEquals("登录", name.getText().toString());
        main.findViewById(R.id.rl_user_favorite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_feedback).performClick();
        // Feedback opens directly even while logged out.
        assertEquals(SuggestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.ll_mine_info).performClick();
        logIn(shadowOf(main).getNextStartedActivity(), "13900000039");
        // Log-in updates the tab asynchronously, so the test waits for a name that begins with 用户.
        idleUntil(() -> name.getText().toString().startsWith("用户"));
        assertTrue(name.getText().toString().startsWith("用户"));
        // Logged in, favorites opens its own screen instead of the log-in screen.
        main.findViewById(R.id.rl_user_favorite).performClick();
        assertEquals(UserFavoriteActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
