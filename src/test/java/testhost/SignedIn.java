/*
 * Registers a new account through the app's own LoginBiz and saves it as the current login.
 * getTelCode asks for an SMS code; its digits are cut out of the answer's description and sent
 * with doRegister. Both calls go through BizCall.call, which waits on the main looper for the
 * observer's answer. One params map is reused, so phone and site_id go with both requests.
 */
package testhost;

import static testhost.BizCall.call;

import android.app.Application;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.utils.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** A new user of the server stand-in, registered with the SMS code it tells back and logged in here. */
public final class SignedIn {

    private SignedIn() {
    }

    public static LoginResult newUser(String phone) throws InterruptedException {
        return newUser(phone, "小林");
    }

    public static LoginResult newUser(String phone, String nickname) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoginBiz login = LoginBiz.getInstance(app);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("site_id", "1");
        BaseResponse sent = call(o -> login.getTelCode(params, o));
        // "secret1" has 7 characters, inside the server's range of 6 to 20.
        params.put("passwd", "secret1");
        params.put("nickname", nickname);
        // Only digits are kept: a description like "sent：042917" gives "042917", so this works
        // only while the description holds no other digit.
        params.put("telcode", sent.getDescription().replaceAll("\\D", ""));
        BaseResponse<LoginResult> registered = call(o -> login.doRegister(params, o));
        // The registration answer's data is stored as the app's login, so later calls run as this
        // user.
        LoginUtil.saveLoginResult(app, registered.getData());
        return registered.getData();
    }
}
