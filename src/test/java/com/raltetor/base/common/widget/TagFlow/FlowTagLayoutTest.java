package com.raltetor.base.common.widget.TagFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raltetor.base.common.pages.banner.adapter.CaseLabelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The case labels: a tap checks a tag and reports the checked positions, as the case pages read them. */
@RunWith(RobolectricTestRunner.class)
public class FlowTagLayoutTest {

    private final List<List<Integer>> reports = new ArrayList<>();

    private FlowTagLayout labels(int mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowTagLayout layout = new FlowTagLayout(activity);
        CaseLabelAdapter adapter = new CaseLabelAdapter(activity);
        layout.setTagCheckedMode(mode);
        layout.setAdapter(adapter);
        layout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                reports.add(selectedList);
            }
        });
        adapter.clearAndAddAll(Arrays.asList("现代", "三居", "北京"));
        return layout;
    }

    @Test
    public void singleModeChecksTheTappedTagAloneAndReturnClearsIt() {
        FlowTagLayout layout = labels(3);
        assertEquals(3, layout.getChildCount());
        layout.getChildAt(2).performClick();
        layout.getChildAt(1).performClick();

        assertEquals(Arrays.asList(Arrays.asList(2), Arrays.asList(1)), reports);
        assertTrue(layout.getChildAt(1).isSelected());
        assertFalse(layout.getChildAt(2).isSelected());
        layout.setCurrentCheck(new ArrayList<Integer>());
        assertFalse(layout.getChildAt(1).isSelected());
    }
}
