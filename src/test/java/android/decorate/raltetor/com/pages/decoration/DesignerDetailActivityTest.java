/*
 * Opens DesignerDetailActivity through its start helper from a plain caller activity and builds it
 * from the started intent. The test waits for the pager's adapter, takes its first page, and waits
 * until that page's case list holds two cases before reading the subjects, price and company name.
 * It ends by clicking the advice button and checking for a dial intent built from the phone number
 * in the saved app info.
 */
package android.decorate.raltetor.com.pages.decoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;
import static testhost.MainLooper.runUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.pages.adapter.BaseListAdapter;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/** A designer's page, opened as a designer row opens it, with the designer's cases and a call to the advisor. */
@RunWith(RobolectricTestRunner.class)
public class DesignerDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    @Test
    public void aDesignersCasesAndACallToTheAdvisor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The dialled number comes from AppInfoSPUtil, so the test first waits until app info has
        // been saved; without it the expected tel: URI would have no number to compare.
        idleUntil(() -> AppInfoSPUtil.getAppInfo(app) != null); // fetched by JApplication at start
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The id 1 is passed as the designer id, as a designer row passes it.
        DesignerDetailActivity.start(caller, "1");
        DesignerDetailActivity page = Robolectric.buildActivity(DesignerDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ViewPager pager = page.findViewById(R.id.vp_container);
        runUntil(() -> pager.getAdapter() != null);
        Fragment works = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The wait needs both the page's view and the two cases, since the cases arrive after the
        // view exists.
        runUntil(() -> works.getView() != null
                && CompanyDetailTest.adapterOf(works.getView(), R.id.lv_designer_case).getDataCount() == 2);
        View cases = works.getView();
        // adapterOf is shared from CompanyDetailTest and reaches a list's adapter by view id.
        BaseListAdapter<?> adapter = CompanyDetailTest.adapterOf(cases, R.id.lv_designer_case);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            subjects.add(((DecorationCase) adapter.getItem(i)).getSubject());
        }
        // The subjects are compared as an ordered list, unlike the sorted names in the decoration
        // tab tests.
        assertEquals(List.of("望京两居室现代简约", "望京三居室现代风"), subjects);
        assertEquals("200元/㎡", ((TextView) cases.findViewById(R.id.tv_designer_price)).getText().toString());
        assertEquals("北京木子装饰工程有限公司", ((TextView) cases.findViewById(R.id.tv_comapny_name)).getText().toString());

        page.findViewById(R.id.iv_seek_advice).performClick();
        // The dial intent is read from the application's shadow, not the page's.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + AppInfoSPUtil.getAppInfo(app).getApp_tel(), call.getDataString());
    }
}
