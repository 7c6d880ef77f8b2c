/*
 * Robolectric tests for the city picker as the free-design form opens it for a result.
 * `openPickerFromForm` builds the form, taps its city field, checks the request code and builds
 * the picker from that intent. It then waits until the city list adapter has more than its fixed
 * rows. The three tests pick a city in a different way: the last city of the list, the
 * located-city cell once a located city arrives, and a hot-city grid cell. Each test checks the
 * result intent's ids and the city saved in `LocationSPUtil`. Two of them also hand the result
 * back with `returnToForm` and read the form's location text.
 */
package android.decorate.raltetor.com.pages.hotcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Server;

/**
 * The city picker as the free-design form starts it (save_city, SELECT_CITY_REQUEST), with the server stand-in's
 * city list.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before the picker asks the server for its city list.
        Server.startOnce();
    }

    /**
     * Set by `openPickerFromForm`, so every test must call it before it uses these four fields.
     */
    private NewFreeDesignApplyActivity form;
    private SelectLocationActivity picker;
    private Intent pickerIntent;
    private ListAdapter cities;

    /** Opens the form, taps its city field and runs the picker it starts until the server's list is in. */
    private void openPickerFromForm() throws InterruptedException {
        // A bare activity starts the form, so the form's intent is recorded and can be reused to
        // build it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewFreeDesignApplyActivity.start(caller, "4", "");
        form = Robolectric.buildActivity(NewFreeDesignApplyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Tapping the city field starts the picker for a result rather than a plain start.
        form.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectLocationActivity.SELECT_CITY_REQUEST, request.requestCode);
        // The request intent is kept because `receiveResult` matches the result to the request
        // through this intent.
        pickerIntent = request.intent;
        picker = Robolectric.buildActivity(SelectLocationActivity.class, pickerIntent).setup().get();
        cities = ((ListView) picker.findViewById(R.id.listview_all_city)).getAdapter();
        // Two rows, the located-city cell and the hot-city grid, exist before the server's cities
        // arrive, so more than two means the list has loaded.
        idleUntil(() -> cities.getCount() > 2);
    }

    private void returnToForm() {
        // A result is delivered only by a picker that has finished, so the check comes before the
        // hand-back.
        assertTrue(picker.isFinishing());
        // The form receives the picker's result code and intent as if the picker had returned.
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private String formLocation() {
        return ((TextView) form.findViewById(R.id.tv_location)).getText().toString();
    }

    @Test
    public void pickingTheLastCityOfTheListReturnsItToTheFormAndSavesIt() throws Exception {
        openPickerFromForm();
        // 定位, 热门, then the five cities by pinyin: 北京 广州 杭州 上海 深圳
        assertEquals(7, cities.getCount());
        // The last row is position 6, which is 7 rows minus 1.
        View last = cities.getView(6, null, null);
        TextView name = last.findViewById(R.id.tv_item_city_listview_name);
        assertEquals("深圳", name.getText().toString());
        // Tapping the name text is what chooses the city.
        name.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("440300", result.getStringExtra("city_id"));
        assertEquals("440000", result.getStringExtra("province_id"));
        // The choice is also stored in preferences, not only returned to the form.
        City saved = LocationSPUtil.getSelectCity(RuntimeEnvironment.getApplication());
        assertEquals("440300", saved.getCity_id());
        assertEquals("深圳", saved.getCity_name());
        returnToForm();
        // The form writes the province and then the city, separated by a space.
        assertEquals("广东省 深圳", formLocation());
    }

    @Test
    public void theLocatedCityCellReturnsTheLocatedCityWithItsProvinceAndSavesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A different city saved beforehand shows that the located city, not the earlier choice,
        // is what the cell returns.
        City chosenEarlier = new City();
        chosenEarlier.setCity_id("110100");
        chosenEarlier.setCity_name("北京");
        chosenEarlier.setProvince_name("北京市");
        LocationSPUtil.saveSelectCity(app, chosenEarlier);
        openPickerFromForm();
        TextView located = cities.getView(0, null, null).findViewById(R.id.tv_located_city);
        // Before any location answer, the located-city cell shows the locating text.
        assertEquals(app.getString(R.string.locating), located.getText().toString());

        // The location service's answer (Baidu city code 289) as MainActivity hands it on
        DecorationBiz.getInstance(app).getCityIdByBaiduCode("289");
        idleUntil(() -> "上海".equals(((TextView) cities.getView(0, null, null)
                .findViewById(R.id.tv_located_city)).getText().toString()));
        // The tap goes to the located cell's layout, which returns the located city.
        cities.getView(0, null, null).findViewById(R.id.layout_locate).performClick();

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("310100", result.getStringExtra("city_id"));
        assertEquals("310000", result.getStringExtra("province_id"));
        assertEquals("310100", LocationSPUtil.getSelectCity(app).getCity_id());
        returnToForm();
        // The province comes with the located city, so the form shows 上海市 and not the earlier 北京市.
        assertEquals("上海市 上海", formLocation());
    }

    @Test
    public void theHotCityGridLeadsWithTheWholeCountryThenTheServersHotCities() throws Exception {
        openPickerFromForm();
        // Row 1 of the list holds the hot-city grid.
        GridView grid = cities.getView(1, null, null).findViewById(R.id.gridview_hot_city);
        ListAdapter hot = grid.getAdapter();
        // Four cells are 全国 first, then the server's three hot cities.
        assertEquals(4, hot.getCount());
        String[] names = {"全国", "北京", "上海", "广州"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) hot.getView(i, null, grid)).getText().toString());
        }
        // Position 2 of the names above is 上海, so this click should return its id.
        grid.performItemClick(hot.getView(2, null, grid), 2, 2);

        assertEquals("310100", shadowOf(picker).getResultIntent().getStringExtra("city_id"));
        assertEquals("310100", LocationSPUtil.getSelectCity(RuntimeEnvironment.getApplication()).getCity_id());
    }
}
