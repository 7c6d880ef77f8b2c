/*
 * Robolectric tests for the recommended-ads screen. `start` builds it without extras, waits for at
 * least two ads from the server and lays out the RecyclerView so that its item views exist. The
 * tests check that an ad is shown and then opened in the ad web page, and that an ad with a native
 * target starts that screen instead. They also check that the web page passes a download to the
 * browser and that back clears the page and closes it. A final test recreates the activity and
 * counts its fragments.
 */
package android.decorate.raltetor.com.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.decoration.InsertAdWebViewActivity;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** The recommended ads (精品推荐) from the server; a tap opens the ad's page. */
@RunWith(RobolectricTestRunner.class)
public class AdRecommendActivityTest {

    /**
     * Kept so the tests can read the requests the server recorded.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** Starts the list as a home banner's link does (no extras) and waits for the server's ads. */
    private static AdRecommendActivity start() throws InterruptedException {
        AdRecommendActivity page = Robolectric.buildActivity(AdRecommendActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view_user_list);
        // More than one item is needed because the tests use positions 0 and 1.
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        // The RecyclerView creates view holders only after a measure and layout, so without this
        // `findViewHolderForAdapterPosition` would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return page;
    }

    private static View item(AdRecommendActivity page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view_user_list);
        // Only positions laid out within the 1600-pixel height have a view holder here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheServersAdsAndOpensOneInTheAdWebPage() throws Exception {
        AdRecommendActivity page = start();
        View ad = item(page, 0);
        // The server records each request as its method followed by its path.
        assertTrue(server.requests.contains("GET /decohome/app/homenet/common/recommendadlist"));
        assertEquals("全屋定制", text(ad, R.id.tv_title));
        assertEquals("一站式全屋定制方案", text(ad, R.id.tv_des));

        ad.performClick();

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(InsertAdWebViewActivity.class.getName(), intent.getComponent().getClassName());
        InsertAdWebViewActivity web = Robolectric.buildActivity(InsertAdWebViewActivity.class, intent).setup().get();
        // The web page loads the ad's URL into its WebView and takes the ad's title as its header.
        assertEquals(RunTimeConstant.HOST + "h5/doc/ad", shadowOf((WebView) web.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertEquals("全屋定制", text(web.findViewById(R.id.head_view), R.id.tv_title));
    }

    @Test
    public void anAdWithANativePageOpensThatScreenInsteadOfTheWebPage() throws Exception {
        AdRecommendActivity page = start();
        item(page, 1).performClick();

        Intent intent = shadowOf(page).getNextStartedActivity();
        // The class is named as a string rather than a class literal.
        assertEquals("android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity",
                intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("designer_id"));
    }

    @Test
    public void theAdPageHandsDownloadsToTheBrowserAndBackClosesIt() throws Exception {
        AdRecommendActivity page = start();
        item(page, 0).performClick();
        InsertAdWebViewActivity web = Robolectric.buildActivity(InsertAdWebViewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.myWebView);

        // Calls the WebView's download listener directly with a package URL and its MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart(RunTimeConstant.HOST + "static/app.apk", "", "",
                "application/vnd.android.package-archive", 0);
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download becomes a browsable view intent carrying the same URL.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(RunTimeConstant.HOST + "static/app.apk", browser.getDataString());

        web.findViewById(R.id.head_left_img).performClick();
        // Back first loads a blank page into the WebView and then finishes the activity.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertTrue(web.isFinishing());
    }

    /** Recreated (rotation), the page keeps one list, the restored one. */
    @Test
    public void recreatedPageKeepsOneList() throws Exception {
        // `recreate` tears the activity down and builds it again from its saved state, as a
        // rotation does.
        AdRecommendActivity page = Robolectric.buildActivity(AdRecommendActivity.class).setup().recreate().get();
        // Exactly one fragment means the restored list was not joined by a second, newly added
        // one.
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
    }
}
