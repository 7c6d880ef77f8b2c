package testhost;

import static testhost.MainLooper.idleUntil;

import java.util.function.Consumer;

import rx.Observer;

/** One call of the app's Biz classes against the server stand-in, waited for on the main looper. */
public final class BizCall {

    private BizCall() {
    }

    /** Makes the call and idles the main looper until its observer has the answer (10 s at most). */
    @SuppressWarnings("unchecked")
    public static <T> T call(Consumer<Observer<T>> request) throws InterruptedException {
        Object[] got = new Object[1];
        request.accept(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                got[0] = e;
            }

            @Override
            public void onNext(T answer) {
                got[0] = answer;
            }
        });
        idleUntil(() -> got[0] != null);
        if (got[0] == null || got[0] instanceof Throwable) {
            throw new AssertionError("no answer", (Throwable) got[0]);
        }
        return (T) got[0];
    }
}
