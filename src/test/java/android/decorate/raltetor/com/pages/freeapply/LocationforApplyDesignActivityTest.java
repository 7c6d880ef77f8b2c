/*
 * Starts LocationforApplyDesignActivity for a result from a plain activity and waits until its
 * expandable province list is visible and filled. The test expands the third province group and
 * clicks its second city. It then checks that the picker finishes with RESULT_OK and returns the
 * province and city ids and names as extras.
 */
package android.decorate.raltetor.com.pages.freeapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/**
 * The province/city picker (nothing in the app starts it; started here for a result as a form would).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationforApplyDesignActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    @Test
    public void pickingACityUnderItsProvinceReturnsBoth() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        caller.startActivityForResult(new Intent(caller, LocationforApplyDesignActivity.class), 1);
        Activity picker = Robolectric.buildActivity(LocationforApplyDesignActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ExpandableListView list = picker.findViewById(R.id.pull_to_refresh_province_city_expandable);
        ExpandableListAdapter provinces = list.getExpandableListAdapter();
        // The group views below are built only after the list is visible and its groups have
        // loaded.
        idleUntil(() -> list.getVisibility() == View.VISIBLE && provinces.getGroupCount() > 0);

        // 北京市, 上海市, 广东省 (广州, 深圳), 浙江省
        assertEquals(4, provinces.getGroupCount());
        // The group view is built straight from the adapter for index 2, the third province.
        View group = provinces.getGroupView(2, false, null, list);
        assertEquals("广东省", ((TextView) group.findViewById(R.id.tv_province)).getText().toString());
        // Clicking a group header expands it; flat position 2 equals the group index because no
        // group above it is expanded.
        list.performItemClick(group, 2, 2);
        assertTrue(list.isGroupExpanded(2));
        View city = provinces.getChildView(2, 1, true, null, list);
        assertEquals("深圳", ((TextView) city.findViewById(R.id.tv_city)).getText().toString());
        // With group 2 expanded, its second child sits at flat position 4: groups 0 to 2 take
        // positions 0 to 2 and group 2's children follow at 3 and 4. The id passed is the child
        // index 1.
        list.performItemClick(city, 4, 1);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Ids and names come back under separate keys, for the province and for the city.
        assertEquals("440000", result.getStringExtra("province"));
        assertEquals("广东省", result.getStringExtra("province_name"));
        assertEquals("440300", result.getStringExtra("city"));
        assertEquals("深圳", result.getStringExtra("city_name"));
    }
}
