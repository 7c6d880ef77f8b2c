package android.decorate.raltetor.com;

import android.app.Application;
import android.decorate.raltetor.com.utils.RunTimeConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command, not a test: runs the app in Robolectric, its host here, and prints what it
 * does. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + app.getClass().getName() + " of " + app.getPackageName()
                + "; server " + RunTimeConstant.HOST);
    }
}
