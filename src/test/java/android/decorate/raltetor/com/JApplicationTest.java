package android.decorate.raltetor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testhost.MainLooper.idleUntil;

import android.app.Application;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    /** Every SDK is set up, and what the app prefetches from the server is kept. */
    @Test
    public void onCreateSetsUpEverySdkAndPrefetchesFromHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("application is " + app.getClass(), app instanceof JApplication);
        assertEquals(app, JApplication.getInstance());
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
    }

    /** The push stand-in hands a device token; the app saves it and the server has it. */
    @Test
    public void pushRegistrationSavesAndUploadsTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        idleUntil(() -> server.deviceUser(AppInfoSPUtil.getDeviceToken(app)) != null);
        String token = AppInfoSPUtil.getDeviceToken(app);
        assertTrue(token.length() > 0);
        // known to the server, bound to no user while logged out
        assertEquals("", server.deviceUser(token));
    }

    /** For a user logged in when the app starts: the server binds the token to that user. */
    @Test
    public void pushRegistrationBindsTheTokenToTheLoggedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginResult user = server.addUser("13800000301", "secret1").toJavaObject(LoginResult.class);
        LoginUtil.saveLoginResult(app, user);
        idleUntil(() -> user.getUser_base_id().equals(server.deviceUser(AppInfoSPUtil.getDeviceToken(app))));
        assertEquals(user.getUser_base_id(), server.deviceUser(AppInfoSPUtil.getDeviceToken(app)));
    }
}
