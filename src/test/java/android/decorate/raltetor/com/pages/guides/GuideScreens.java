package android.decorate.raltetor.com.pages.guides;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.BizCall.call;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.adapter.BaseListAdapter;
import android.decorate.raltetor.com.utils.sputil.SPUtilColumn;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

import rx.Observer;

/** Steps the guide and encyclopedia tests share: the columns the app's start saves, starting screens, reading lists. */
final class GuideScreens {

    private GuideScreens() {
    }

    /** The guide and encyclopedia columns and icons, fetched and saved as the app's start does. */
    static void saveColumns(Context app) throws InterruptedException {
        DecorationBiz biz = DecorationBiz.getInstance(app);
        Map<String, String> columns = new HashMap<>();
        columns.put("page", "1");
        columns.put("pid", "0");
        columns.put("children", "1");
        SPUtilColumn.saveGuiColumn(app, GuideScreens.<List<TypeList>>data(o -> biz.getColumnList(columns, o)));
        SPUtilColumn.saveGuiIcon(app, data(o -> biz.getStoryIconList(new HashMap<>(), o)));
        Map<String, String> icons = new HashMap<>();
        icons.put("page", "1");
        icons.put("pid", "0");
        SPUtilColumn.saveBaiKeIcon(app, data(o -> biz.getBaikeIcon(icons, o)));
        Map<String, String> baike = new HashMap<>();
        baike.put("page", "1");
        SPUtilColumn.saveBaiKeColumn(app, GuideScreens.<List<TypeList>>data(o -> biz.getBaikeColumn(baike, o)));
    }

    /** The guides index as the home page's shortcut starts it, once its column news are shown. */
    static DecorationGuidesIndexActivity openGuides() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DecorationGuidesIndexActivity.start(home);
        DecorationGuidesIndexActivity guides = next(home, DecorationGuidesIndexActivity.class);
        ListView news = guides.findViewById(R.id.grid_column);
        idleUntil(() -> rows(news) > 0);
        return guides;
    }

    /** The screen the caller started last, created with the caller's intent and shown. */
    static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Data rows of a list of the app's BaseListAdapter (header views left out). */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : ((BaseListAdapter<?>) unwrap(adapter)).getDataCount();
    }

    /** The title each data row shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = unwrap(list.getAdapter());
        for (int i = 0; i < rows(list); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        return adapter instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** One Biz call, the main looper idled until its answer came; the answer's data. */
    private static <T> T data(Consumer<Observer<BaseResponse<T>>> request) throws InterruptedException {
        return call(request).getData();
    }
}
