/*
 * A Robolectric test for the app-info web page in both of its modes. `startFrom` builds the page
 * from the intent `AppInfoWebViewActivity.start` records. `assertShows` waits until the WebView
 * has loaded a URL, then checks that URL and the header title. The test first checks that no
 * policy info is saved, so the agreement page has to fetch it itself.
 */
package android.decorate.raltetor.com.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/**
 * The registration note (prefetched by JApplication) and the user agreement (fetched by the page
 * itself when nothing is saved), both from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInfoWebViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before the page or the application asks the server for its documents.
        Server.startOnce();
    }

    /** Starts the page with the intent AppInfoWebViewActivity.start makes for a caller. */
    private static Activity startFrom(boolean isRegNote) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag picks the registration note (true) or the user agreement (false).
        AppInfoWebViewActivity.start(caller, isRegNote);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AppInfoWebViewActivity.class, intent).setup().get();
    }

    private static void assertShows(Activity page, String url, String title) throws InterruptedException {
        WebView webView = page.findViewById(R.id.myWebView);
        // The URL is loaded only after an answer arrives, so the looper is idled until any URL is
        // loaded.
        idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.head_text_title)).getText().toString());
    }

    @Test
    public void registerShowsTheRegistrationNoteAndPolicyLinksTheAgreement() throws Exception {
        // With no policy info saved, the agreement page must request it itself.
        assertNull(AppInfoSPUtil.getPolicyInfo(RuntimeEnvironment.getApplication()));

        assertShows(startFrom(true), RunTimeConstant.HOST + "h5/doc/regnote", "注册须知");
        assertShows(startFrom(false), RunTimeConstant.HOST + "h5/doc/policy", "用户协议");
    }
}
