/*
 * Robolectric tests for the encyclopedia screens. They start the test server once per class and
 * save the guide and encyclopedia columns before each test. Each test then opens the guides index,
 * taps its encyclopedia entry and builds the started index from its recorded intent. The first
 * test reads the index's hot-articles header and categories, taps a sub-category cell, and checks
 * the list screen's titles and header texts, then the intents that an article tap and the
 * free-design button start. The second test opens a whole category from its title row and checks
 * that category's list.
 */
package android.decorate.raltetor.com.pages.guides;

import static android.decorate.raltetor.com.pages.guides.GuideScreens.next;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.openGuides;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.rows;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.text;
import static android.decorate.raltetor.com.pages.guides.GuideScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/** The encyclopedia index and a category's list from the server stand-in, opened on a sub-category or a whole category. */
@RunWith(RobolectricTestRunner.class)
public class DecorationBaikeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any screen of this class asks the server for data.
        Server.startOnce();
    }

    @Before
    public void saveColumns() throws Exception {
        // Robolectric gives each test a fresh application, so anything saved by an earlier test is
        // gone and the columns must be saved again before any screen opens.
        GuideScreens.saveColumns(RuntimeEnvironment.getApplication());
    }

    /** The encyclopedia index as the guides index's entry opens it, once it shows its categories. */
    private static DecorationBaikeIndexActivity openBaike() throws InterruptedException {
        DecorationGuidesIndexActivity guides = openGuides();
        // In Robolectric a click only records the intent it starts; `next` reads that intent and
        // builds the activity.
        guides.findViewById(R.id.ll_baike).performClick();
        DecorationBaikeIndexActivity baike = next(guides, DecorationBaikeIndexActivity.class);
        ListView categories = baike.findViewById(R.id.list_view);
        // The categories arrive asynchronously, so the main looper is idled until the adapter
        // holds data rows; `rows` reports 0 while no adapter is set.
        idleUntil(() -> rows(categories) > 0);
        return baike;
    }

    /** The row of the index's category at this position (after the hot-articles header). */
    private static View category(ListView categories, int position) {
        // `getView` counts header views as positions, so the header count is added first; with the
        // single hot-articles header, category 0 is adapter position 1.
        return categories.getAdapter().getView(categories.getHeaderViewsCount() + position, null, categories);
    }

    @Test
    public void indexShowsHotArticlesAndCategoriesAndASubCategoryOpensItsArticles() throws Exception {
        DecorationBaikeIndexActivity baike = openBaike();
        ListView categories = baike.findViewById(R.id.list_view);
        // Position 0 of the list's adapter is the hot-articles header, which holds its own
        // `list_view` of titles.
        View header = categories.getAdapter().getView(0, null, categories);
        assertEquals(List.of("实木地板和复合地板的区别", "水电验收看哪几点"), titles(header.findViewById(R.id.list_view)));
        // `rows` counts data rows only, so the header is not among these two categories.
        assertEquals(2, rows(categories));
        View materials = category(categories, 0);
        assertEquals("材料", ((TextView) materials.findViewById(R.id.tv_guides)).getText().toString());

        GridView subs = materials.findViewById(R.id.grid_view);
        // The title inside the first sub-category cell carries the click that opens that
        // sub-category.
        subs.getAdapter().getView(0, null, subs).findViewById(R.id.tv_title).performClick();
        DecorationBaikeListActivity list = next(baike, DecorationBaikeListActivity.class);
        ListView articles = list.findViewById(R.id.list_view);
        idleUntil(() -> rows(articles) > 0);
        assertEquals(List.of("实木地板和复合地板的区别"), titles(articles));
        assertEquals("地板", text(list, R.id.head_text_title));
        // The expand label joins category and sub-category with a dash.
        assertEquals("材料-地板", text(list, R.id.tv_expand));
        articles.getAdapter().getView(0, null, articles).findViewById(R.id.rl_container).performClick();
        // `getNextStartedActivity` removes the intent it returns, so the check below sees only the
        // intent started by the free-design button.
        assertEquals(RunTimeConstant.HOST + "h5/baike/1",
                shadowOf(list).getNextStartedActivity().getStringExtra("url"));
        list.findViewById(R.id.free_design_apply).performClick();
        // The guides list's free-design button sends "6" here, so this value tells the two screens
        // apart.
        assertEquals("7", shadowOf(list).getNextStartedActivity().getStringExtra("app_from"));
    }

    @Test
    public void aCategoryTitleOpensTheWholeCategoryAndItsListStopsAtTheTotal() throws Exception {
        DecorationBaikeIndexActivity baike = openBaike();
        ListView categories = baike.findViewById(R.id.list_view);
        // Tapping the category's title row, not a grid cell, opens the whole category, which the
        // label below ends with 全部.
        category(categories, 0).findViewById(R.id.rl_guides).performClick();
        DecorationBaikeListActivity list = next(baike, DecorationBaikeListActivity.class);
        ListView articles = list.findViewById(R.id.list_view);
        idleUntil(() -> rows(articles) > 0);
        assertEquals(List.of("实木地板和复合地板的区别", "瓷砖铺贴的常见问题"), titles(articles));
        assertEquals("材料", text(list, R.id.head_text_title));
        assertEquals("材料-全部", text(list, R.id.tv_expand));
        SwipyRefreshLayout refresh = list.findViewById(R.id.swipe_container);
        // With both of the category's articles already shown, the refresh layout allows only a
        // pull from the top, so no further page is asked for from the bottom.
        assertEquals(SwipyRefreshLayoutDirection.TOP, refresh.getDirection());
    }
}
