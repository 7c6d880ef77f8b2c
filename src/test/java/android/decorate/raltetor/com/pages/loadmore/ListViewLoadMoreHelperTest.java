package android.decorate.raltetor.com.pages.loadmore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list pages' paging: the helper asks for the next page at the end of the list; a page stops it at the total. */
@RunWith(RobolectricTestRunner.class)
public class ListViewLoadMoreHelperTest {

    private static final int TOTAL = 5, PAGE_SIZE = 2;

    @Test
    public void asksForTheNextPageAtTheEndUntilTheTotalIsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ListView listView = new ListView(activity);
        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        activity.setContentView(listView);
        final ListViewLoadMoreHelper helper = new ListViewLoadMoreHelper();
        final int[] requests = {0};
        OnLoadMoreListener nextPage = new OnLoadMoreListener() {
            @Override
            public void handle() {
                // as the list pages do: load the next page, stop once the server's total is reached
                requests[0]++;
                for (int i = 0; i < PAGE_SIZE && rows.size() < TOTAL; i++) {
                    rows.add("row " + rows.size());
                }
                adapter.notifyDataSetChanged();
                helper.setDisabled(rows.size() >= TOTAL);
            }
        };
        helper.attachTo(listView, nextPage);
        nextPage.handle();

        AbsListView.OnScrollListener scroll = shadowOf(listView).getOnScrollListener();
        for (int i = 0; i < 6; i++) {
            layout(listView);
            scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }

        assertEquals(TOTAL, rows.size());
        assertEquals(3, requests[0]);
    }

    private static void layout(ListView listView) {
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 4000);
    }
}
