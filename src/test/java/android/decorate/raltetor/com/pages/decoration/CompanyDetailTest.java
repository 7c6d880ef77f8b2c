/*
 * Robolectric tests open company detail pages with a "company_id" extra, after Beijing is saved as
 * the selected city, and check their lists, booking forms and map pages. The shared Server records
 * request paths. bookings() counts those ending in company/appoint, so the booking tests compare
 * the count before and after a submit. A certified company's tabs are read through tab(), which
 * waits for the ViewPager adapter and then for the chosen fragment's view. adapterOf unwraps a
 * HeaderViewListAdapter to reach the list's BaseListAdapter.
 */
package android.decorate.raltetor.com.pages.decoration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;
import static testhost.MainLooper.runUntil;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.pages.adapter.BaseListAdapter;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/**
 * A certified company's tabbed page, an uncertified company's page, booking a company from
 * their forms, and the company and its shops on the map, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    /**
     * Kept so bookings() can read the recorded requests. Those requests build up across all tests
     * in the class.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    @Before
    public void pickBeijing() {
        // The province and city names set here are what the booking form shows as "北京市 北京".
        City beijing = new City();
        beijing.setCity_id("110100");
        beijing.setCity_name("北京");
        beijing.setProvince_id("110000");
        beijing.setProvince_name("北京市");
        LocationSPUtil.saveSelectCity(RuntimeEnvironment.getApplication(), beijing);
    }

    /** Opens a company page with the extra the company list sends. */
    private static <A extends Activity> A open(Class<A> page, String companyId) {
        // The page reads the company id from the "company_id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("company_id", companyId);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The fragment of a certified company's tab, once the detail has come and the pager shows it. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F tab(CompanyDetailActivity page, int index) throws Exception {
        ViewPager pager = page.findViewById(R.id.vp_container);
        // The adapter is set only once the company detail has arrived, so the test waits for it
        // before turning the pager.
        runUntil(() -> pager.getAdapter() != null);
        // The pager is turned to the tab first, so it attaches that fragment. The fragment is then
        // waited on until its view exists.
        pager.setCurrentItem(index);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        runUntil(() -> fragment.getView() != null);
        return (F) fragment;
    }

    /** The list's own adapter, under the header wrapper a list with a header view has. */
    static BaseListAdapter<?> adapterOf(View screen, int listId) {
        // A ListView with header views wraps its adapter in HeaderViewListAdapter, so unwrapping
        // here reaches the page's own adapter. Any other adapter type fails the cast.
        ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BaseListAdapter<?>) adapter;
    }

    private static int dataCount(View screen, int listId) {
        BaseListAdapter<?> adapter = adapterOf(screen, listId);
        // A list with no adapter yet counts as 0, so idleUntil can poll this before the list is
        // filled.
        return adapter == null ? 0 : adapter.getDataCount();
    }

    private static List<String> storeNames(View screen, int listId) {
        BaseListAdapter<?> adapter = adapterOf(screen, listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            // Every item is cast to Store, so this helper fits only shop lists.
            names.add(((Store) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static long bookings() {
        // Counts every recorded request whose path ends in company/appoint, including those from
        // earlier tests. Callers therefore compare with a count taken just before.
        return server.requests.stream().filter(r -> r.endsWith("company/appoint")).count();
    }

    @Test
    public void aCertifiedCompanyShowsItsHomeTeamCasesAndShops() throws Exception {
        CompanyDetailActivity page = open(CompanyDetailActivity.class, "1");
        View home = tab(page, 0).getView();
        assertEquals("木子装饰", ((TextView) page.findViewById(R.id.head_text_title)).getText().toString());
        assertEquals(List.of("木子装饰望京店", "木子装饰国贸店"), storeNames(home, R.id.lv_company_shops));
        assertEquals(2, dataCount(home, R.id.lv_designers));
        assertEquals(3, dataCount(home, R.id.lv_cases));

        View team = tab(page, 1).getView();
        View cases = tab(page, 2).getView();
        View shops = tab(page, 3).getView();
        // The three tabs load separately, so the test waits for all three counts together.
        idleUntil(() -> dataCount(team, R.id.lv_designer) == 2 && dataCount(cases, R.id.lv_cases) == 3
                && dataCount(shops, R.id.lv_shops) == 2);
        assertEquals(List.of("木子装饰望京店", "木子装饰国贸店"), storeNames(shops, R.id.lv_shops));

        // "more" of the home's shops turns to the shops tab
        tab(page, 0).getView().findViewById(R.id.tv_company_shop_more).performClick();
        // Index 3 is the shops tab, the same index tab(page, 3) read above.
        assertEquals(3, ((ViewPager) page.findViewById(R.id.vp_container)).getCurrentItem());
    }

    @Test
    public void anUncertifiedCompanyListsItselfAmongItsShopsAndLinksJoinUs() throws Exception {
        CompanyDetailUncertActivity page = open(CompanyDetailUncertActivity.class, "2");
        // The content root holds the whole uncertified page, so its lists are found from there.
        View shops = page.findViewById(android.R.id.content);
        idleUntil(() -> dataCount(shops, R.id.lv_company_shops) > 0);
        assertEquals("青禾家装", ((TextView) page.findViewById(R.id.tv_compnay_name)).getText().toString());
        // The company's own name follows its shop in the list.
        assertEquals(List.of("青禾家装中关村店", "青禾家装"), storeNames(shops, R.id.lv_company_shops));
        assertEquals(2, dataCount(shops, R.id.lv_cases));

        page.findViewById(R.id.ll_join_us).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The join link is RunTimeConstant.HOST followed by "h5/doc/join".
        assertEquals(RunTimeConstant.HOST + "h5/doc/join", web.getStringExtra("url"));
    }

    @Test
    public void aBookingReachesTheServerAndClearsTheForm() throws Exception {
        CompanyDetailUncertActivity page = open(CompanyDetailUncertActivity.class, "2");
        idleUntil(() -> dataCount(page.findViewById(android.R.id.content), R.id.lv_company_shops) > 0);
        EditText phone = page.findViewById(R.id.et_phone1);
        EditText name = page.findViewById(R.id.et_name);
        phone.setText("13800000007");
        name.setText("周女士");
        assertEquals("北京市 北京", ((TextView) page.findViewById(R.id.tv_location)).getText().toString());
        long before = bookings();

        page.findViewById(R.id.tv_submit_apply).performClick();
        // Polls until the success toast appears; submitting is asynchronous.
        idleUntil(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, bookings());
        // Both fields are emptied after a successful booking.
        assertEquals("", phone.getText().toString());
        assertEquals("", name.getText().toString());
    }

    @Test
    public void noBookingWithoutTheUserAgreementAccepted() throws Exception {
        CompanyDetailActivity page = open(CompanyDetailActivity.class, "1");
        View home = tab(page, 0).getView();
        ((EditText) home.findViewById(R.id.et_phone1)).setText("13800000008");
        ((EditText) home.findViewById(R.id.et_name)).setText("吴先生");
        // The test expects one tap on the policy check to leave the agreement not accepted.
        home.findViewById(R.id.iv_policy_check).performClick();
        long before = bookings();

        home.findViewById(R.id.tv_submit_apply).performClick();
        // Runs 200 ms of main-looper work, so the refusal toast is shown before it is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("您需要先同意《用户协议》才能预约", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows that no booking request reached the server.
        assertEquals(before, bookings());
    }

    @Test
    public void theCompanyAndItsShopsOnTheMap() throws Exception {
        CompanyDetailActivity page = open(CompanyDetailActivity.class, "1");
        View home = tab(page, 0).getView();

        home.findViewById(R.id.tv_compnay_location).performClick();
        Activity companyMap = Robolectric.buildActivity(CompanyLocationActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        List<Marker> company = ((MapView) companyMap.findViewById(R.id.map_shops)).getMap().getMarkers();
        assertEquals(1, company.size());
        // The company marker's coordinates must match within 1e-6.
        assertEquals(39.97, company.get(0).getPosition().latitude, 1e-6);
        assertEquals(116.49, company.get(0).getPosition().longitude, 1e-6);

        ((ListView) home.findViewById(R.id.lv_company_shops)).performItemClick(null, 1, 1);
        Activity shopMap = Robolectric.buildActivity(CompanyShopLocationActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        List<Marker> markers = ((MapView) shopMap.findViewById(R.id.map_shops)).getMap().getMarkers();
        TextView picked = shopMap.findViewById(R.id.et_search_content);
        assertEquals("木子装饰国贸店", picked.getText().toString());
        assertEquals(1, markers.size());
        assertEquals(39.9087, markers.get(0).getPosition().latitude, 1e-6);

        shopMap.findViewById(R.id.iv_search).performClick();
        // The picker is the ListView that fills the latest popup window opened by the search
        // button.
        ListView picker = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        idleUntil(() -> picker.getAdapter().getCount() == 3);
        picker.performItemClick(null, 0, 0);
        assertEquals("全部", picked.getText().toString());
        // The markers list was read before the pick and now holds two, so this check relies on
        // getMarkers returning a live list.
        assertEquals(2, markers.size());
    }

    @Test
    public void aCompanyWithoutCoordinatesOpensItsMapWithNoMarker() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A CompanyInfo with only a short name has no coordinates, so the map must open without
        // placing any marker.
        CompanyInfo company = new CompanyInfo();
        company.setShort_name("木子装饰");
        CompanyLocationActivity.start(caller, company);
        Activity companyMap = Robolectric.buildActivity(CompanyLocationActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(0, ((MapView) companyMap.findViewById(R.id.map_shops)).getMap().getMarkers().size());
    }
}
