package android.decorate.raltetor.com;

import android.app.Application;
import android.decorate.raltetor.com.utils.RunTimeConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.Server;

/**
 * The start command, not a test: runs the app in Robolectric, its host here, and prints what it
 * does, against the server stand-in. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + app.getClass().getName() + " of " + app.getPackageName()
                + "; server " + RunTimeConstant.HOST);
    }
}
