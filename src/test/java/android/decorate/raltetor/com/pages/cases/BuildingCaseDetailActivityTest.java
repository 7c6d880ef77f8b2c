/*
 * Opens BuildingCaseDetailActivity for estate 1 through its start method and waits for the
 * estate's name and case list to load from the local Server. It then checks the name, the city
 * line and the three case subjects. The list carries a header view, so the ListView's adapter is a
 * HeaderViewListAdapter wrapping the BaseListAdapter that holds the cases. The second test taps
 * that header and expects no case to open.
 */
package android.decorate.raltetor.com.pages.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.pages.adapter.BaseListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** An estate's page opened by its id, as a case's estate tag opens it: the estate and its cases. */
@RunWith(RobolectricTestRunner.class)
public class BuildingCaseDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The estate and its cases come from this server, so it must be running before any page
        // opens.
        Server.startOnce();
    }

    /** Estate 1, opened as a case's estate tag opens it. */
    private static Activity openEstate() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BuildingCaseDetailActivity.start(caller, "1");
        return Robolectric.buildActivity(BuildingCaseDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEstateAndItsCases() throws Exception {
        Activity page = openEstate();
        TextView name = page.findViewById(R.id.tv_building_name);
        // getDataCount counts cases only; the wrapping adapter's own count would include the
        // header.
        BaseListAdapter<?> cases = (BaseListAdapter<?>) ((HeaderViewListAdapter)
                ((ListView) page.findViewById(R.id.list_view)).getAdapter()).getWrappedAdapter();
        // The name and the list load separately, so the wait needs both before asserting.
        idleUntil(() -> name.length() > 0 && cases.getDataCount() == 3);

        assertEquals("望京花园", name.getText().toString());
        // The city line's case count, 3, matches the number of loaded cases.
        assertEquals("所在城市: 北京 | 装修案例: 3套", ((TextView) page.findViewById(R.id.tv_city)).getText().toString());
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < cases.getDataCount(); i++) {
            subjects.add(((DecorationCase) cases.getItem(i)).getSubject());
        }
        // Natural String order (null comparator), so the check does not depend on the order the
        // server returns.
        subjects.sort(null);
        assertEquals(List.of("小户型中式改造", "望京三居室现代风", "望京两居室现代简约"), subjects);
    }

    @Test
    public void tappingTheListHeaderOpensNoCase() throws Exception {
        Activity page = openEstate();
        ListView list = page.findViewById(R.id.list_view);
        BaseListAdapter<?> cases = (BaseListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        idleUntil(() -> cases.getDataCount() == 3);

        // Position 0 belongs to the header view, not to a case, so the page must start nothing for
        // it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
