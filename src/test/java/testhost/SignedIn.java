package testhost;

import static testhost.MainLooper.idleUntil;

import android.app.Application;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.utils.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import rx.Observer;

/** A new user of the server stand-in, registered with the SMS code it tells back and logged in here. */
public final class SignedIn {

    private SignedIn() {
    }

    public static LoginResult newUser(String phone) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        LoginBiz login = LoginBiz.getInstance(app);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("site_id", "1");
        BaseResponse sent = answer(o -> login.getTelCode(params, o));
        params.put("passwd", "secret1");
        params.put("nickname", "小林");
        params.put("telcode", sent.getDescription().replaceAll("\\D", ""));
        BaseResponse<LoginResult> registered = answer(o -> login.doRegister(params, o));
        LoginUtil.saveLoginResult(app, registered.getData());
        return registered.getData();
    }

    private static <T> T answer(Consumer<Observer<T>> request) throws InterruptedException {
        AtomicReference<T> got = new AtomicReference<>();
        request.accept(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(T t) {
                got.set(t);
            }
        });
        idleUntil(() -> got.get() != null);
        return got.get();
    }
}
