/*
 * Walks the app's start-up routes under Robolectric with the local Server. next builds whichever
 * activity an Intent names, advances the main looper by a given time, and returns the Intent that
 * activity then started, so a chain of screens is followed one hop at a time. Tests pick guide
 * answers and read them back from the server, or set the finished-guide flag so one run caches the
 * start-up ad and the next shows it. Others follow a link out of the ad page or skip the guide.
 * The shared-preference utilities are read to check what a run stored.
 */
package android.decorate.raltetor.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;
import static testhost.MainLooper.runFor;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.pages.appGuide.AppGuideActivity;
import android.decorate.raltetor.com.pages.appGuide.AppGuideStepsPageActivity;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/**
 * The start-up screen leads to the first-run guide, whose answers reach the server,
 * or, once the guide is done, to the start-up ad it cached from the server and then the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /**
     * Read by the guide test through guideAnswers, the guide bodies the server has received.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** Starts the activity the intent names and returns the one it opens within ms. */
    static Intent next(Intent intent, long ms) throws Exception {
        // The class is recovered from the component name, so one helper can start any screen in
        // the chain. The cast is unchecked because Class.forName returns Class<?>.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // runFor advances the main looper by ms so work the activity posted with a delay runs. If
        // nothing was started in that time, null is returned.
        runFor(ms);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Intent launch() throws Exception {
        // 2500 ms is the time start-up is given to choose its next screen.
        return next(new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class), 2500);
    }

    private static void pick(AppGuideStepsPageActivity steps, int item) throws InterruptedException {
        ViewPager pager = steps.findViewById(R.id.guide_pager);
        // The grid lives in the fragment of the pager's current page, so pick acts on whichever
        // step is showing.
        GridView grid = ((FragmentListAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .getView().findViewById(R.id.list);
        // The view is null, and item serves as both position and id.
        grid.performItemClick(null, item, item);
    }

    @Test
    public void firstRunGoesToTheGuideAndItsAnswersReachTheServer() throws Exception {
        Intent guide = launch();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());
        Activity stages = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        stages.findViewById(R.id.iv_gui_stage2).performClick();
        Intent stepsIntent = shadowOf(stages).getNextStartedActivity();
        AppGuideStepsPageActivity steps =
                Robolectric.buildActivity(AppGuideStepsPageActivity.class, stepsIntent).setup().get();

        pick(steps, 1); // 水电
        // Gives the page time to move on after a pick, since the next pick reads whichever step is
        // current.
        runFor(600);
        ((EditText) steps.findViewById(R.id.et_area)).setText("90");
        pick(steps, 3); // 三居室
        runFor(600);
        pick(steps, 0); // 现代
        // Submit opens MainActivity; the upload can land later, so the server log is polled below
        // rather than read at once.
        steps.findViewById(R.id.tv_submit).performClick();
        runFor(600);

        assertEquals(MainActivity.class.getName(),
                shadowOf(steps).getNextStartedActivity().getComponent().getClassName());
        // The wait requires the last answer to carry area 90. The server is shared across tests,
        // so an older record cannot satisfy it.
        idleUntil(() -> !server.guideAnswers().isEmpty()
                && "90".equals(last(server.guideAnswers()).getString("area")));
        JSONObject sent = last(server.guideAnswers());
        // 0 because the guide was finished, not skipped, and stage 2 because iv_gui_stage2 was
        // tapped.
        assertEquals("0", sent.getString("is_skipped"));
        assertEquals("2", sent.getString("decoration_stage"));
        assertEquals("30", sent.getString("decoration_substage"));
        assertEquals("7", sent.getString("house_type_id"));
        assertEquals("27", sent.getString("style_id"));
        assertEquals("90", sent.getString("area"));
        assertTrue(AppGuiSPUtil.getFinishGuide(steps));
        // the server's dictionary, as the run cached it, names the sent ids as the user picked them
        AppGuiListBean dict = AppGuiSPUtil.getData(steps);
        assertEquals("水电", name(dict.getEngineer_stage(), "30"));
        assertEquals("三居室", name(dict.getHouse_types(), "7"));
        assertEquals("现代", name(dict.getStyles(), "27"));
    }

    @Test
    public void aLaterRunShowsTheCachedAdThenTheMainTabs() throws Exception {
        // With the guide marked finished, start-up goes straight to MainActivity. That run also
        // fetches the ad and stores it, which the wait below observes.
        AppGuiSPUtil.saveFinishGuide(RuntimeEnvironment.getApplication(), true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The ad is saved asynchronously, so the second launch only runs once it is in
        // preferences.
        idleUntil(() -> AppInfoSPUtil.getStartingAD(RuntimeEnvironment.getApplication()) != null);

        // With a cached ad, start-up now opens AdvertWebView, carrying the ad's url and a
        // durationTime of "3" as strings.
        Intent ad = launch();
        assertEquals(AdvertWebView.class.getName(), ad.getComponent().getClassName());
        assertEquals("3", ad.getStringExtra("durationTime"));
        Activity page = Robolectric.buildActivity(AdvertWebView.class, ad).setup().get();
        WebView web = page.findViewById(R.id.myWebView);
        assertEquals(ad.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // the host runs the page's fade-in on its clock, so its count-down has run out by now
        runFor(3500);
        // Started by the ad page on its own once the count-down ends, with no tap.
        Intent main = shadowOf(page).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aLinkInTheAdOpensItsPageInsteadOfTheTabsAndLeavingThatPageGoesToThem() throws Exception {
        // Built by hand with the same two extras start-up put on the ad Intent, so this test needs
        // no cached ad.
        Intent ad = new Intent().putExtra("url", RunTimeConstant.HOST + "h5/doc/ad").putExtra("durationTime", "3");
        // the link of the ad page as the server serves it, which a tap hands to the page's client
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(
                new String(new URL(ad.getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8));
        // The pattern captures the first href's quoted value. find must succeed, or group(1) would
        // throw.
        assertTrue(href.find());
        String link = href.group(1);
        // Only create() runs. The WebViewClient is already installed, so shouldOverrideUrlLoading
        // can be called directly with the link.
        Activity page = Robolectric.buildActivity(AdvertWebView.class, ad).create().get();
        WebView web = page.findViewById(R.id.myWebView);
        // true means the page takes the link over: it starts AdvertDetailActivity with the link as
        // its url instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(AdvertDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(link, detail.getStringExtra("url"));
        // Advancing past the 3-second count-down starts nothing further, so the link's page
        // replaces the route to the tabs.
        runFor(3500);
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        Activity landing = Robolectric.buildActivity(AdvertDetailActivity.class, detail).setup().get();
        // Leaving the landing page by its back arrow starts MainActivity.
        landing.findViewById(R.id.head_left_img).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuideSkippedLessThanSevenDaysAgoIsNotShownAgain() throws Exception {
        // In this test's fresh state no finished flag is set, so the first launch goes to the
        // guide.
        Activity stages = Robolectric.buildActivity(AppGuideActivity.class, launch()).setup().get();
        stages.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(stages).getNextStartedActivity().getComponent().getClassName());

        // Only the guide is ruled out, so this holds whether the relaunch shows an ad or the tabs.
        assertNotEquals(AppGuideActivity.class.getName(), launch().getComponent().getClassName());
    }

    private static String name(List<AppGuiListBean.EngineerStageBean> options, String id) {
        // get() throws when no option has the id, failing the test instead of returning null.
        return options.stream().filter(o -> id.equals(o.getId())).findFirst().get().getName();
    }

    private static JSONObject last(List<JSONObject> list) {
        // Throws on an empty list; the guide test waits until the list is non-empty before calling
        // it.
        return list.get(list.size() - 1);
    }
}
