/*
 * Robolectric tests for the guides index and the guide list screen. Each test starts the server
 * once per class, saves the columns before each test and opens the index through `GuideScreens`.
 * The tests check the index's grouped column news and its encyclopedia grid, and open a column's
 * articles from a pager icon. They also check paging of a column until its total. Picking another
 * column in the popup picker reloads the list, and a column without articles shows an empty row.
 * `scrollToTheEnd` lays the list out and feeds its scroll listener the states of a finished drag,
 * and this is how the tests trigger a next-page load.
 */
package android.decorate.raltetor.com.pages.guides;

import static android.decorate.raltetor.com.pages.guides.GuideScreens.next;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.openGuides;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.rows;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.text;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.ColumnIndexNews;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/** The guides index and a guide column's articles from the server stand-in; paging, the column picker, an empty column. */
@RunWith(RobolectricTestRunner.class)
public class DecorationGuidesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any screen of this class asks the server for data.
        Server.startOnce();
    }

    @Before
    public void saveColumns() throws Exception {
        // Each test gets a fresh application, so the saved columns are written again before
        // `openGuides` starts any screen.
        GuideScreens.saveColumns(RuntimeEnvironment.getApplication());
    }

    @Test
    public void indexShowsEachColumnsNewsAndAnIconOpensItsColumnsArticles() throws Exception {
        DecorationGuidesIndexActivity guides = openGuides();
        // Each item here is a `ColumnIndexNews`; the item that opens a column's group has
        // `getShowHeader` true, so collecting those items' parent titles yields one header per
        // column.
        ListView news = guides.findViewById(R.id.grid_column);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rows(news); i++) {
            ColumnIndexNews item = (ColumnIndexNews) news.getAdapter().getItem(i);
            if (item.getShowHeader()) {
                headers.add(item.getParentTitle());
            }
        }
        assertEquals(List.of("家居优品", "家居资讯", "装修攻略"), headers);
        // Seven news rows spread over the three column groups above.
        assertEquals(7, rows(news));
        assertEquals(2, ((GridView) guides.findViewById(R.id.grid_baike)).getAdapter().getCount());

        ViewPager pager = guides.findViewById(R.id.gui_view_pager);
        // The pager's page builds its icon grid after the index is shown, so the looper is idled
        // until the grid can be found.
        idleUntil(() -> pager.findViewById(R.id.grid) != null);
        ((GridView) pager.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        DecorationGuidesListActivity list = next(guides, DecorationGuidesListActivity.class);
        ListView articles = list.findViewById(R.id.list_view);
        // Waits for exactly two rows, the complete answer for that icon's sub-column.
        idleUntil(() -> rows(articles) == 2);
        assertEquals(List.of("小户型收纳的五个办法", "客厅灯光设计要点"), titles(articles));
        // The label joins the column and the sub-column the icon chose with a dash.
        assertEquals("装修攻略-设计", text(list, R.id.tv_expand));
        articles.getAdapter().getView(0, null, articles).findViewById(R.id.rl_container).performClick();
        assertEquals(RunTimeConstant.HOST + "h5/story/1",
                shadowOf(list).getNextStartedActivity().getStringExtra("url"));
        list.findViewById(R.id.free_design_apply).performClick();
        // The encyclopedia list sends "7" here, so the two screens are told apart by this value.
        assertEquals("6", shadowOf(list).getNextStartedActivity().getStringExtra("app_from"));
    }

    @Test
    public void aColumnLoadsPageAfterPageUntilItsTotal() throws Exception {
        DecorationGuidesIndexActivity guides = openGuides();
        guides.findViewById(R.id.ll_news).performClick();
        DecorationGuidesListActivity list = next(guides, DecorationGuidesListActivity.class);
        ListView articles = list.findViewById(R.id.list_view);
        SwipyRefreshLayout refresh = list.findViewById(R.id.swipe_container);
        idleUntil(() -> rows(articles) > 0);
        assertEquals("家居资讯", text(list, R.id.head_text_title));
        // This column shows no picker entry, so the expand row is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.ll_expand).getVisibility());
        // 24 rows is the first page; the column's total of 25 is reached only after one more load.
        assertEquals(24, rows(articles));
        // While rows remain on the server, the list can be pulled from both the top and the
        // bottom.
        assertEquals(SwipyRefreshLayoutDirection.BOTH, refresh.getDirection());

        // The first scroll to the end loads the next page, which holds the single 25th article.
        scrollToTheEnd(articles);
        idleUntil(() -> rows(articles) == 25);
        assertEquals(25, rows(articles));
        assertEquals("家居资讯日报 第1期", titles(articles).get(24));
        // With all 25 rows shown, the bottom pull is turned off and only the top remains.
        assertEquals(SwipyRefreshLayoutDirection.TOP, refresh.getDirection());

        scrollToTheEnd(articles);
        // A scroll to the end past the total must not start a refresh, because no page is left to
        // ask for.
        assertFalse("asked past the total", refresh.isRefreshing());
    }

    @Test
    public void pickingAColumnReloadsTheListAndAColumnWithoutArticlesSaysSo() throws Exception {
        DecorationGuidesIndexActivity guides = openGuides();
        guides.findViewById(R.id.ll_guides).performClick();
        DecorationGuidesListActivity list = next(guides, DecorationGuidesListActivity.class);
        ListView articles = list.findViewById(R.id.list_view);
        idleUntil(() -> rows(articles) > 0);
        // With no sub-column chosen yet, the label shows only the column's name.
        assertEquals("装修攻略", text(list, R.id.tv_expand));
        assertEquals(24, rows(articles));

        // The expand row opens the popup picker; Robolectric records it as the latest popup
        // window.
        list.findViewById(R.id.ll_expand).performClick();
        // The popup's first child list chooses the column and its second the sub-column; both get
        // position 2, which the label below shows as 装修攻略-验收.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        ((ListView) picker.getChildAt(0)).performItemClick(null, 2, 2);
        ((ListView) picker.getChildAt(1)).performItemClick(null, 2, 2);

        // The chosen sub-column has no articles, so the test waits for zero data rows.
        idleUntil(() -> rows(articles) == 0);
        assertEquals(0, rows(articles));
        assertEquals("装修攻略-验收", text(list, R.id.tv_expand));
        // The adapter still returns a row at position 0 when it has no data rows; `rows` counts
        // none because this row is the empty-state message.
        TextView empty = articles.getAdapter().getView(0, null, articles).findViewById(R.id.tv_title);
        assertEquals("抱歉，未找到相应结果", empty.getText().toString());
    }

    /** Lays the list out whole and lets a scroll come to rest at its end, as the load-more helper watches. */
    private static void scrollToTheEnd(ListView list) {
        // An exact 480 by 10000 layout is tall enough for every loaded row to be laid out, so the
        // list's last row counts as visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        // Robolectric's shadow keeps the scroll listener the app set, so the test can call it
        // directly.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A touch scroll followed by idle is how a real drag ends; the end-of-list check runs when
        // the scroll comes to rest.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
