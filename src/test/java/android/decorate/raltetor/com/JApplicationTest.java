package android.decorate.raltetor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.net.URI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/** The process start: JApplication, as the manifest names it, runs every step of onCreate (server: the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class JApplicationTest {

    private static Server server;

    /** The server listens where the app's setting points before the application is created. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** J02: every SDK is set up, and what the app prefetches from the server is kept. */
    @Test
    public void onCreateSetsUpEverySdkAndPrefetchesFromHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("application is " + app.getClass(), app instanceof JApplication);
        assertEquals(app, JApplication.getInstance());
        assertEquals(8787, URI.create(app.getString(R.string.host)).getPort());
        assertEquals(app.getString(R.string.host), RunTimeConstant.HOST);
        assertEquals(app.getPackageName(), RunTimeConstant.APP_IDENTIFIER);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(JApplication.getInstance().locationService != null);

        idleUntil(() -> AppInfoSPUtil.getRegInfo(app) != null && AppInfoSPUtil.getFreeServiceInfo(app) != null
                && AppInfoSPUtil.getAppInfo(app).getIs_publish() != null);
        assertTrue(server.requests.toString(), server.requests.contains("GET /"));
        assertEquals("0", AppInfoSPUtil.getAppInfo(app).getIs_publish());
        assertEquals("注册须知", AppInfoSPUtil.getRegInfo(app).getTitle());
        assertTrue(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum().matches("\\d+"));
        // the favourite ids are asked for (refused while logged out)
        assertTrue(server.requests.toString(), server.requests.contains("GET /raltetor/user/app/home/collect/list"));

        // the lifecycle callbacks count the started activities, for analytics' foreground events
        Field started = JApplication.class.getDeclaredField("activityStartCount");
        started.setAccessible(true);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, started.getInt(app));
    }

    /** J03: the push stand-in hands a device token; the app saves it and the server has it. */
    @Test
    public void pushRegistrationSavesAndUploadsTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> server.deviceUser(AppInfoSPUtil.getDeviceToken(app)) != null);
        String token = AppInfoSPUtil.getDeviceToken(app);
        assertTrue(token.length() > 0);
        // known to the server, bound to no user while logged out
        assertEquals("", server.deviceUser(token));
    }
}
