package testhost;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The paused main looper of a Robolectric test, run until the server's answers have come. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper until done holds, 10 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
