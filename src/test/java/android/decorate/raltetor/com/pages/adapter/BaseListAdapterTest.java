package android.decorate.raltetor.com.pages.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.widget.EmptyView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists' base adapter: one empty-view row without data, else one bound row per item. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    private static class NameAdapter extends BaseListAdapter<String> {
        NameAdapter(Activity activity) {
            super(activity);
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(View view) {
            return new BaseViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(BaseViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    @Test
    public void emptyListShowsOneEmptyRowThenRowsReplaceIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        NameAdapter adapter = new NameAdapter(activity);

        assertEquals(1, adapter.getCount());
        assertEquals(0, adapter.getDataCount());
        View empty = adapter.getView(0, null, parent);
        assertTrue(empty instanceof EmptyView);

        adapter.setData(Arrays.asList("客厅", "卧室"));
        assertEquals(2, adapter.getCount());
        // a recycled empty row is not bound as a data row
        View row = adapter.getView(1, empty, parent);
        assertEquals("卧室", ((TextView) row).getText().toString());
        assertSame(row, adapter.getView(0, row, parent));
        assertEquals("客厅", ((TextView) row).getText().toString());

        View own = new View(activity);
        adapter.setEmptyView(own);
        adapter.setData(Collections.<String>emptyList());
        assertSame(own, adapter.getView(0, row, parent));
    }
}
