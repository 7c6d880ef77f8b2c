/*
 * Attaches NewFreeDesignForServiceFragment to a FragmentActivity with Guangzhou saved, opens the
 * city picker from the location line, and runs SelectLocationActivity from the requested intent.
 * The pick is checked against the saved prefs and, after the result is delivered between pause and
 * resume of the host, against the tab's location line. The application then sent from the tab must
 * carry the picked city and province with des tabbar, and must open FinishActivity.
 */
package android.decorate.raltetor.com.pages.freeapply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.server.Server;

/**
 * The free-design tab: the city comes from the picker started without save_city, which returns it
 * to the tab and keeps the saved city as it was; the tab, paused and resumed around the result, keeps the pick.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFreeDesignForServiceFragmentTest {

    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    @Test
    public void theTabSendsItsApplicationWithThePickedCity() throws Exception {
        NewFreeDesignApplyActivityTest.saveSelectedCity();
        ActivityController<FragmentActivity> running = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = running.get();
        NewFreeDesignForServiceFragment tab = new NewFreeDesignForServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View page = tab.getView();
        assertEquals("广东省 广州", ((TextView) page.findViewById(R.id.tv_location)).getText().toString());
        page.findViewById(R.id.tv_location).performClick();

        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The for-result start is also recorded as a plain started intent; this call drains it, so
        // the later peek sees only what submit starts.
        shadowOf(host).getNextStartedActivity();
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class, request.intent)
                .setup().get();
        ListAdapter cities = ((ListView) picker.findViewById(R.id.listview_all_city)).getAdapter();
        // More than two rows means the cities have loaded, so row 4 exists to click.
        idleUntil(() -> cities.getCount() > 2);
        // Clicking the name view of row 4 picks that city; here it returns 杭州, 330100.
        cities.getView(4, null, null).findViewById(R.id.tv_item_city_listview_name).performClick();
        // The saved city is still 440100 after the pick.
        assertEquals("440100", LocationSPUtil.getSelectCity(picker).getCity_id());
        // The result arrives while the host is paused and is followed by resume, so the location
        // line must keep the pick through onResume.
        running.pause();
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        running.resume();
        assertEquals("浙江省 杭州", ((TextView) page.findViewById(R.id.tv_location)).getText().toString());

        // Leads are counted just before submit because the Server is shared with the other test
        // classes.
        int leadsBefore = server.leads().size();
        ((EditText) page.findViewById(R.id.et_name)).setText("李先生");
        ((EditText) page.findViewById(R.id.et_phone1)).setText("13900139000");
        page.findViewById(R.id.tv_submit_apply).performClick();

        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        List<JSONObject> leads = server.leads();
        assertEquals(leadsBefore + 1, leads.size());
        JSONObject lead = leads.get(leads.size() - 1);
        assertEquals("tabbar", lead.getString("des"));
        // The lead carries the picked 330100 and 330000, not the saved 440100 and 440000.
        assertEquals("330100", lead.getString("city"));
        assertEquals("330000", lead.getString("province"));
        assertEquals(FinishActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
