package android.decorate.raltetor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The process start: JApplication, as the manifest names it, runs every step of onCreate. */
@RunWith(RobolectricTestRunner.class)
public class JApplicationTest {

    private static final List<String> requests = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Listens where the app's setting points before the application is created, recording each request. */
    @BeforeClass
    public static void listenOnHost() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8787), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = "{\"code\":\"1003\",\"description\":\"-\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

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

        long end = System.currentTimeMillis() + 10000;
        while (requests.size() < 6 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(requests.toString(), requests.contains("GET /"));
        assertTrue(requests.toString(), requests.contains("GET /decohome/app/common/app/get"));
        assertTrue(requests.toString(), requests.contains("GET /decohome/app/common/app/url"));
        assertTrue(requests.toString(), requests.contains("GET /decohome/app/common/service/num"));
        // the push stand-in handed a token, which was saved and uploaded
        assertTrue(AppInfoSPUtil.getDeviceToken(app).length() > 0);
        assertTrue(requests.toString(), requests.contains("POST /decohome/app/common/firstaccess/store"));

        // the lifecycle callbacks count the started activities, for analytics' foreground events
        Field started = JApplication.class.getDeclaredField("activityStartCount");
        started.setAccessible(true);
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, started.getInt(app));
    }
}
