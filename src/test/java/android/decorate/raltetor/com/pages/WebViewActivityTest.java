/*
 * Starts WebViewActivity from an Intent with url, title and an empty pageId. Through ShadowWebView
 * it checks the URL loaded, the title shown, the JavaScript bridge registered, and how the
 * WebViewClient treats tel: links and ordinary links. No server is started: Robolectric's WebView
 * records the URL rather than fetching it.
 */
package android.decorate.raltetor.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.callback.JsBridge;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** An in-app web page, started as WebViewActivity.launch starts it (banner, article, join-us links). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Builds the Intent directly, with the same three extras each test relies on.
     */
    private static WebViewActivity start(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageId", "");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        // setup runs create, start and resume, so the page has issued its load before the test
        // inspects it.
        return controller.setup().get();
    }

    @Test
    public void loadsTheUrlUnderItsTitleWithTheNativeBridge() {
        WebViewActivity activity = start(RunTimeConstant.HOST + "h5/guide.html", "装修指南");

        WebView webView = activity.findViewById(R.id.myWebView);
        ShadowWebView shadow = shadowOf(webView);
        // The loaded URL equals the extra unchanged.
        assertEquals(RunTimeConstant.HOST + "h5/guide.html", shadow.getLastLoadedUrl());
        assertEquals("装修指南", ((TextView) activity.findViewById(R.id.head_text_title)).getText().toString());
        // The bridge is registered under the name wjkjNative and is a JsBridge. JavaScript must
        // also be enabled for a page to reach it.
        assertTrue(shadow.getJavascriptInterface("wjkjNative") instanceof JsBridge);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void telLinksOpenTheDialerInsteadOfLoading() {
        WebViewActivity activity = start(RunTimeConstant.HOST + "h5/join.html", "加入我们");
        WebView webView = activity.findViewById(R.id.myWebView);

        // The client is called directly, as WebView would on a link tap. true means it took the
        // link over instead of loading it.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:01012345678");

        assertTrue(handled);
        // ACTION_DIAL with the number as data opens the dialer without placing a call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());
    }

    @Test
    public void aWebLinkThatOnlyMentionsTelLoadsAsAPage() {
        WebViewActivity activity = start(RunTimeConstant.HOST + "h5/join.html", "加入我们");
        WebView webView = activity.findViewById(R.id.myWebView);

        // This URL holds tel: only in its query. The test requires the check to go by how the link
        // starts, not by whether tel: appears anywhere.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                RunTimeConstant.HOST + "h5/join.html?contact=tel:01012345678"));
        // null shows that no dialer or other activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
