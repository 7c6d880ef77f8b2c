/*
 * Drives DecorationFragment inside a bare FragmentActivity: each test saves a selected city,
 * attaches the fragment with commitNow, and waits until its estate page has a view before
 * interacting. The helpers link the pieces: search opens the search popup and fires its editor
 * action, pickShanghai answers the city picker's started intent with a result, and awaitNames
 * compares the adapter's item names, sorted, with the expected ones. Tests then check the lists
 * filtered by keyword or city, and the intents started when a row is clicked, with extras read
 * back from the started Intent.
 */
package android.decorate.raltetor.com.pages.decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.runUntil;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.pages.adapter.BaseListAdapter;
import android.decorate.raltetor.com.pages.cases.BuildingCaseDetailActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Server;

/**
 * The Decoration tab (companies, designers, estates) as MainActivity's pager shows it,
 * with Beijing picked as the city, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DecorationFragmentTest {

    /**
     * The fragment's row clicks and city buttons start activities through this host, so their
     * intents are read from its shadow.
     */
    private FragmentActivity host;
    private DecorationFragment tab;

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    @Before
    public void openTab() throws Exception {
        City beijing = new City();
        beijing.setCity_id("110100");
        beijing.setCity_name("北京");
        // The city is saved before the fragment is created, so every test starts from 110100 and
        // the first company list is the one for that city.
        LocationSPUtil.saveSelectCity(RuntimeEnvironment.getApplication(), beijing);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new DecorationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // commitNow gives the fragment its own view, but its child pages may not have views yet,
        // so setup waits until listBuildingFragment has one.
        runUntil(() -> tab.listBuildingFragment.getView() != null);
    }

    /**
     * Order is ignored: both lists are sorted, so expected names may be given in any order. An
     * empty expected list checks that the adapter holds no data, as after a search with no match.
     * The assertEquals after runUntil puts the last names read into its failure message.
     */
    private static <T> void awaitNames(ListView list, Function<T, String> name, String... expected) throws Exception {
        List<String> want = new ArrayList<>(Arrays.asList(expected));
        Collections.sort(want);
        List<String> got = new ArrayList<>();
        runUntil(() -> {
            // Each evaluation of the condition clears got and re-reads the adapter, because the
            // data may change between evaluations while a request is in flight.
            got.clear();
            @SuppressWarnings("unchecked")
            BaseListAdapter<T> adapter = (BaseListAdapter<T>) list.getAdapter();
            // getDataCount is used rather than the ListView's count because the adapter can render
            // an empty-state row at position 0 that is not data, as the company test shows.
            for (int i = 0; i < adapter.getDataCount(); i++) {
                got.add(name.apply(adapter.getItem(i)));
            }
            Collections.sort(got);
            return got.equals(want);
        });
        assertEquals(want, got);
    }

    /** Types a keyword into the tab's search popup and sends it, as the keyboard's search key does. */
    private void search(String keyword) {
        tab.getView().findViewById(R.id.iv_search).performClick();
        // The popup is taken as the application's latest popup window, so the click above must
        // have shown a new one; the search field lives in the popup's content view, not in the
        // fragment's.
        EditText input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.et_search_content);
        input.setText(keyword);
        // In these tests the search reaches the list of the current tab: companies by default,
        // designers after setCurrentTab(1), estates after setCurrentTab(2).
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static ListView list(Fragment page, int id) {
        // The page must already have a view, or getView returns null and the lookup fails.
        return page.getView().findViewById(id);
    }

    @Test
    public void companiesOfThePickedCitySearchedByName() throws Exception {
        ListView companies = list(tab.companyListFragment, R.id.lv_company);
        Function<CompanyInfo, String> name = CompanyInfo::getShort_name;
        // For the saved city 110100 two companies come back.
        awaitNames(companies, name, "木子装饰", "青禾家装");

        search("禾");
        awaitNames(companies, name, "青禾家装");

        // The city change reloads the company list for 310100.
        pickShanghai(tab.companyListFragment);
        awaitNames(companies, name, "禾木装饰");

        search("无此公司");
        awaitNames(companies, name);
        // With no data left, the adapter still renders position 0 as an empty-state row, whose
        // title is checked here.
        TextView emptyTitle = companies.getAdapter().getView(0, null, companies).findViewById(R.id.tv_title);
        assertEquals("很抱歉，暂时还没有装修公司信息", emptyTitle.getText().toString());
    }

    @Test
    public void theSearchPopupsCancelButtonSearchesNothing() throws Exception {
        awaitNames(list(tab.companyListFragment, R.id.lv_company), CompanyInfo::getShort_name, "木子装饰", "青禾家装");
        tab.getView().findViewById(R.id.iv_search).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_search_content)).setText("禾");
        // Cancel closes the popup without applying the typed text, so keyword stays null, as it
        // was before any search.
        popup.getContentView().findViewById(R.id.tv_cancel).performClick();

        assertFalse(popup.isShowing());
        assertNull(tab.companyListFragment.keyword);
    }

    @Test
    public void aSearchAfterTheScreenIsRecreatedReachesTheShownList() throws Exception {
        // This test builds its own activity through a controller so it can call recreate(); the
        // fragment gets a tag so it can be found again after recreation.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DecorationFragment first = new DecorationFragment();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, first, "decoration").commitNow();
        runUntil(() -> first.companyListFragment.getView() != null);
        screen.recreate();
        // recreate() gives a new DecorationFragment instance, so tab is reassigned and search()
        // and list() act on it rather than on the destroyed first.
        tab = (DecorationFragment) screen.get().getSupportFragmentManager().findFragmentByTag("decoration");
        runUntil(() -> tab.getView() != null);

        search("禾");
        // The filtered name appearing in the restored company page shows that the search reaches
        // the list now on screen.
        awaitNames(list(tab.companyListFragment, R.id.lv_company), CompanyInfo::getShort_name, "青禾家装");
    }

    @Test
    public void aCertifiedCompanyOpensItsTabbedPageAnOtherTheSinglePage() throws Exception {
        ListView companies = list(tab.companyListFragment, R.id.lv_company);
        awaitNames(companies, CompanyInfo::getShort_name, "木子装饰", "青禾家装");
        BaseListAdapter<?> adapter = (BaseListAdapter<?>) companies.getAdapter();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            CompanyInfo company = (CompanyInfo) adapter.getItem(i);
            // Position and id are both i. getNextStartedActivity consumes each intent, so the next
            // loop pass reads the next click's intent.
            companies.performItemClick(null, i, i);
            Intent opened = shadowOf(host).getNextStartedActivity();
            // 木子装饰 opens CompanyDetailActivity and every other company
            // CompanyDetailUncertActivity; both carry the company's id as company_id.
            Class<?> expected = "木子装饰".equals(company.getShort_name())
                    ? CompanyDetailActivity.class : CompanyDetailUncertActivity.class;
            assertEquals(expected.getName(), opened.getComponent().getClassName());
            assertEquals(company.getId(), opened.getStringExtra("company_id"));
        }
    }

    @Test
    public void designersSearchedByNameOpenTheirPage() throws Exception {
        // Selecting the designer page makes the later search apply to it.
        tab.setCurrentTab(1);
        ListView designers = list(tab.designerListFragment, R.id.lv_designer);
        awaitNames(designers, DesignerDetail::getName, "李明", "王芳", "张伟");

        search("王");
        awaitNames(designers, DesignerDetail::getName, "王芳");
        // After the filter only 王芳 remains, at position 0, and its designer_id extra is 2.
        designers.performItemClick(null, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(DesignerDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("designer_id"));
    }

    /** Picks Shanghai with a list's city button, as SelectLocationActivity answers it. */
    private void pickShanghai(Fragment page) {
        page.getView().findViewById(R.id.tv_location).performClick();
        // The picker is never run; its result is delivered straight to the host with city_id
        // 310100 and cityName 上海.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(SelectLocationActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("city_id", "310100").putExtra("cityName", "上海"));
    }

    @Test
    public void theDesignerAndEstateListsPickTheirCity() throws Exception {
        tab.setCurrentTab(1);
        // Each page has its own city button, so the pick on the designer page and then on the
        // estate page reloads each page's own list.
        pickShanghai(tab.designerListFragment);
        awaitNames(list(tab.designerListFragment, R.id.lv_designer), DesignerDetail::getName, "陈静");

        tab.setCurrentTab(2);
        pickShanghai(tab.listBuildingFragment);
        awaitNames(list(tab.listBuildingFragment, R.id.list_view), BuildingCaseBean::getName, "浦江华庭");
    }

    @Test
    public void estatesSearchedByNameOpenWithTheirData() throws Exception {
        tab.setCurrentTab(2);
        ListView estates = list(tab.listBuildingFragment, R.id.list_view);
        awaitNames(estates, BuildingCaseBean::getName, "望京花园", "朝阳新城");

        search("望京");
        awaitNames(estates, BuildingCaseBean::getName, "望京花园");
        estates.performItemClick(null, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(BuildingCaseDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The estate travels as a Parcelable under building_info; its id and city are checked
        // after unparcelling.
        BuildingCaseBean estate = opened.getParcelableExtra("building_info");
        assertEquals("1", estate.getId());
        assertEquals("北京", estate.getCity());
    }
}
