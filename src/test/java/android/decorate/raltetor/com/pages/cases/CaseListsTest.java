/*
 * Robolectric tests drive the case tab, the label list pages, the likers page and a user's
 * collections against the class's Server. Each setUp fetches the case and photo filter groups
 * through DecorationBiz, saves them with TypeSPUtils and selects a city in LocationSPUtil, so
 * every page built afterwards loads with that saved state. Helpers attach a CaseFragment to a bare
 * FragmentActivity and find its child fragments and labelled text views. The filter helper takes
 * the FilterActivity intent the host started for result, runs that page, and feeds its result back
 * to the host. Most assertions first poll with idleUntil until an adapter has data.
 */
package android.decorate.raltetor.com.pages.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.BizCall.call;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.callback.CountMapWrapper;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.LikeUserListAdapter;
import android.decorate.raltetor.com.pages.adapter.PhotoGalleryAdapter;
import android.decorate.raltetor.com.pages.adapter.SubjectListAdapter;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.decorate.raltetor.com.utils.sputil.TypeSPUtils;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.raltetor.base.common.utils.JsonConverter;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Server;
import testhost.SignedIn;

/**
 * The case tab's lists (cases, gallery), the label lists, who liked a case and their collections
 * and a like, against the server stand-in: Beijing holds cases 1, 2, 3, 5, 6 of data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseListsTest {

    /**
     * Reassigned in every setUp and used for the preference checks that tell whether a like was
     * recorded.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, so every test here shares one Server.
        Server.startOnce();
    }

    /** As at app start: the filter groups are kept (StartUpActivity) and a city is chosen. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DecorationBiz biz = DecorationBiz.getInstance(app);
        // call runs a DecorationBiz request with the callback it is given and returns that
        // request's BaseResponse, so both attribute lists are in hand before they are saved.
        BaseResponse<List<TypeBean>> subject = call(o -> biz.getCaseAttr(new HashMap<>(), o));
        BaseResponse<List<TypeBean>> photo = call(o -> biz.getPhotoAttr(new HashMap<>(), o));
        TypeSPUtils.saveSubjectType(app, subject.getData());
        TypeSPUtils.savePhototype(app, photo.getData());
        // choose names this id 北京. A test that needs another city calls choose again after setUp,
        // and the later save replaces this one.
        choose("110100");
    }

    private void choose(String cityId) {
        // The city name is chosen from the id: "440100" gives 广州 and every other id gives 北京. For
        // example, choose("440100") saves {"city_id":"440100","city_name":"广州"}.
        LocationSPUtil.saveSelectCity(app, JsonConverter.parseObjectFromJsonString(
                "{\"city_id\":\"" + cityId + "\",\"city_name\":\"" + (cityId.equals("440100") ? "广州" : "北京") + "\"}",
                City.class));
    }

    /**
     * Reads the arguments as alternating keys and values. For example,
     * map("action","add","type","1") gives {action=add, type=1}. A repeated key keeps its later
     * value, and an odd count throws ArrayIndexOutOfBoundsException at kv[i + 1].
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** The case tab as MainActivity holds it. */
    private static CaseFragment caseTab(FragmentActivity host) {
        CaseFragment tab = new CaseFragment();
        // commitNow attaches the tab at once. Idling the main looper then runs the work it posted,
        // so its child fragments exist before child() looks for them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        // Returns the first child fragment of the given type, in the child fragment manager's
        // order. If there is none it throws AssertionError, which fails the test instead of
        // returning null.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first text view showing text (with a click listener, when it is to be tapped). */
    private static View withText(View view, String text, boolean tapped) {
        // Searches depth-first and returns the first match, or null if none matches. When tapped
        // is true, a TextView with the right text but no click listener is skipped and the search
        // goes on.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (!tapped || view.hasOnClickListeners())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, tapped);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the filter the host started, picks one option and confirms, as the user does. */
    private static void filter(FragmentActivity host, String option) {
        // The host must have just started FilterActivity for result; otherwise this assertion
        // fails.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), opened.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(FilterActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the option's clickable text, then the header's right-hand text, which confirms the
        // choice.
        withText(page.getWindow().getDecorView(), option, true).performClick();
        page.findViewById(R.id.head_right_text).performClick();
        assertEquals(512, shadowOf(page).getResultCode());
        // Delivers the result under the intent that started the page, so the host matches it to
        // its own request.
        shadowOf(host).receiveResult(opened.intent, 512, shadowOf(page).getResultIntent());
    }

    private static CaseAdapter cases(ListCaseFragment list) {
        // Casts the ListView's adapter directly to CaseAdapter, so this works only while the list
        // has no header wrapper.
        return (CaseAdapter) ((ListView) list.getView().findViewById(R.id.list_view)).getAdapter();
    }

    /** The case list shows the city's cases; the filter narrows them; all loaded, load-more stops. */
    @Test
    public void caseListShowsTheCitysCasesAndAFilterNarrowsThem() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaseFragment tab = caseTab(host);
        ListCaseFragment list = child(tab, ListCaseFragment.class);
        // Waits for the first load to fill the adapter before the exact count is checked.
        idleUntil(() -> cases(list).getDataCount() > 0);
        assertEquals(5, cases(list).getDataCount());
        assertEquals("望京两居室现代简约", cases(list).getItem(0).getSubject());
        // shown as on a device (Robolectric keeps windows hidden), the first cover's image comes through Fresco;
        // LEGACY graphics decode no bitmap, so Fresco's cache tells
        host.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        Uri cover = Uri.parse(cases(list).getItem(0).getTitle_img());
        idleUntil(() -> Fresco.getImagePipeline().isInDiskCacheSync(cover));
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(cover));
        SwipyRefreshLayout refresh = list.getView().findViewById(R.id.swipe_container);
        // TOP rather than BOTH shows that only pull-to-refresh is left once all cases are listed.
        assertEquals(SwipyRefreshLayoutDirection.TOP, refresh.getDirection());

        // iv_style opens the filter for the tab's current list, here the cases, and filter() takes
        // the intent this click started.
        tab.getView().findViewById(R.id.iv_style).performClick();
        filter(host, "北欧");
        // The filtered load replaces the list. The test waits for exactly two items, then checks
        // their ids in order.
        idleUntil(() -> cases(list).getDataCount() == 2);
        assertEquals("2", cases(list).getItem(0).getId());
        assertEquals("6", cases(list).getItem(1).getId());
    }

    /** The gallery tab shows every photo, its heart favourites one, and its filter narrows them. */
    @Test
    public void galleryShowsThePhotosAndAFilterNarrowsThem() throws Exception {
        // A signed-in user makes the heart send a favourite instead of opening log in.
        SignedIn.newUser("13900000053", "小郑");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaseFragment tab = caseTab(host);
        tab.selectTab(1);
        ListGalleryFragment gallery = child(tab, ListGalleryFragment.class);
        RecyclerView grid = gallery.getView().findViewById(R.id.grid_view);
        PhotoGalleryAdapter photos = (PhotoGalleryAdapter) grid.getAdapter();
        idleUntil(() -> photos.getPhotoCount() > 0);
        assertEquals(8, photos.getPhotoCount());
        int before = photos.getPhotos().get(0).getFavorite_num();
        // Lets the RecyclerView lay out its rows so getChildAt(0) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.iv_user_fav).performClick();
        // The like is confirmed through PhotoLoveSPUtil under id "1", the first photo here. Its
        // favourite count on the same bean must then be one higher.
        idleUntil(() -> PhotoLoveSPUtil.isPhotoLoved(app, "1"));
        assertEquals(before + 1, (int) photos.getPhotos().get(0).getFavorite_num());

        tab.getView().findViewById(R.id.iv_style).performClick();
        filter(host, "卧室");
        idleUntil(() -> photos.getPhotoCount() == 3);
        assertEquals("2", photos.getPhotos().get(0).getId());
    }

    /** A case tag and an image tag open lists already narrowed by that label; a card opens its case. */
    @Test
    public void labelListsApplyTheirLabelToTheFirstRequest() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the label page with the label's key and value, which its first request must
        // apply.
        LabelCaseListPageActivity.start(caller, "style_id", "27");
        LabelCaseListPageActivity casePage = Robolectric.buildActivity(LabelCaseListPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Advances the main looper clock by 500 ms, so work the page posted with a delay runs
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView caseList = casePage.findViewById(R.id.list_view);
        idleUntil(() -> ((CaseAdapter) caseList.getAdapter()).getDataCount() > 0);
        CaseAdapter labelled = (CaseAdapter) caseList.getAdapter();
        assertEquals(2, labelled.getDataCount());
        assertEquals("1", labelled.getItem(0).getId());
        assertEquals("5", labelled.getItem(1).getId());
        // Lays out the rows so the first row's image can be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        caseList.getChildAt(0).findViewById(R.id.iv_title).performClick();
        assertEquals(CaseDetailActivity3.class.getName(),
                shadowOf(casePage).getNextStartedActivity().getComponent().getClassName());

        LabelPhotoListPageActivity.start(caller, "space_id", "1");
        Activity photoPage = Robolectric.buildActivity(LabelPhotoListPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = photoPage.findViewById(R.id.grid_view);
        PhotoGalleryAdapter photos = (PhotoGalleryAdapter) grid.getAdapter();
        idleUntil(() -> photos.getPhotoCount() > 0);
        assertEquals(3, photos.getPhotoCount());
    }

    /** Counts posted for several items at once (a batch un-favourite) reach every listed item. */
    @Test
    public void countsForSeveralItemsUpdateEachListedItem() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaseFragment tab = caseTab(host);
        ListCaseFragment list = child(tab, ListCaseFragment.class);
        PhotoGalleryAdapter photos = (PhotoGalleryAdapter) ((RecyclerView) child(tab, ListGalleryFragment.class)
                .getView().findViewById(R.id.grid_view)).getAdapter();
        // Waits for both lists. The gallery needs at least two photos for the two-entry photo map.
        idleUntil(() -> cases(list).getDataCount() > 0 && photos.getPhotoCount() > 1);
        Map<String, Integer> caseCounts = new HashMap<>();
        caseCounts.put(cases(list).getItem(0).getId(), 40);
        caseCounts.put(cases(list).getItem(1).getId(), 41);
        // Nothing is idled between each post and its assertions, so the subscribers must update
        // the listed beans during the post.
        EventBus.getDefault().post(new CountMapHolder(caseCounts));
        Map<String, Integer> photoCounts = new HashMap<>();
        photoCounts.put(photos.getPhotos().get(0).getId(), 50);
        photoCounts.put(photos.getPhotos().get(1).getId(), 51);
        EventBus.getDefault().post(new CountMapWrapper(photoCounts));
        assertEquals(40, (int) cases(list).getItem(0).getFavorite_num());
        assertEquals(41, (int) cases(list).getItem(1).getFavorite_num());
        assertEquals(50, (int) photos.getPhotos().get(0).getFavorite_num());
        assertEquals(51, (int) photos.getPhotos().get(1).getFavorite_num());
    }

    /** A label page recreated (rotation) keeps one list, the restored one. */
    @Test
    public void labelPagesRecreatedKeepOneList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LabelCaseListPageActivity.start(caller, "style_id", "27");
        FragmentActivity casePage = Robolectric.buildActivity(LabelCaseListPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, casePage.getSupportFragmentManager().getFragments().size());
        LabelPhotoListPageActivity.start(caller, "space_id", "1");
        FragmentActivity photoPage = Robolectric.buildActivity(LabelPhotoListPageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, photoPage.getSupportFragmentManager().getFragments().size());
    }

    /** A logged-in user's heart on a case card raises its count; the case is kept as liked. */
    @Test
    public void likeRaisesTheCountForALoggedInUser() throws Exception {
        // Without a signed-in user the heart would open log in, as the logged-out test shows.
        SignedIn.newUser("13900000051", "小周");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListCaseFragment list = child(caseTab(host), ListCaseFragment.class);
        idleUntil(() -> cases(list).getDataCount() > 0);
        int before = cases(list).getItem(0).getFavorite_num();
        ListView listView = list.getView().findViewById(R.id.list_view);
        listView.getChildAt(0).findViewById(R.id.iv_like).performClick();
        idleUntil(() -> SubjectLoveSPUtil.isSubjectLoved(app, "1"));
        assertEquals(before + 1, (int) cases(list).getItem(0).getFavorite_num());
        // Lets the row redraw, so its like count text can be compared with the bean.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(before + 1),
                ((TextView) listView.getChildAt(0).findViewById(R.id.tv_like_num)).getText().toString());
    }

    /** Logged out, the heart opens log in and likes nothing. */
    @Test
    public void likeWhileLoggedOutOpensLogIn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListCaseFragment list = child(caseTab(host), ListCaseFragment.class);
        idleUntil(() -> cases(list).getDataCount() > 0);
        ListView listView = list.getView().findViewById(R.id.list_view);
        listView.getChildAt(0).findViewById(R.id.iv_like).performClick();
        // Log in is started on the click itself, before the main looper is idled.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Runs any pending work, so the check shows that nothing liked case "1" later either.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(app, "1"));
    }

    /** A city without cases shows the empty view, whose city switch lists the city picked. */
    @Test
    public void emptyListShowsTheEmptyViewAndItsCitySwitchReloads() throws Exception {
        // Replaces the Beijing choice from setUp with 广州, which has no cases.
        choose("440100");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListCaseFragment list = child(caseTab(host), ListCaseFragment.class);
        ListView listView = list.getView().findViewById(R.id.list_view);
        // Polls until the empty view's clickable city switch appears under the ListView.
        idleUntil(() -> withText(listView, "切换城市", true) != null);
        assertEquals(0, cases(list).getDataCount());
        // The apology names 广州, taken from the saved city.
        assertNotNull(withText(listView, "很抱歉，暂时还没有广州的案例作品！", false));

        withText(listView, "切换城市", true).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelectLocationActivity.class.getName(), opened.intent.getComponent().getClassName());
        Activity cities = Robolectric.buildActivity(SelectLocationActivity.class, opened.intent).setup().get();
        ListAdapter all = ((ListView) cities.findViewById(R.id.listview_all_city)).getAdapter();
        // Waits for more than the two leading rows, so the city rows are present.
        idleUntil(() -> all.getCount() > 2);
        // 定位, 热门, then the cities by pinyin: 北京 广州 杭州 上海 深圳
        all.getView(5, null, null).findViewById(R.id.tv_item_city_listview_name).performClick();
        // Forwards the picker's own result code and intent, so the list reloads for the picked
        // city.
        shadowOf(host).receiveResult(opened.intent, shadowOf(cities).getResultCode(),
                shadowOf(cities).getResultIntent());
        idleUntil(() -> cases(list).getDataCount() > 0);
        assertEquals("4", cases(list).getItem(0).getId());
    }

    /** Who liked a case, and from there that user's collected cases (a card opens its case) and photos. */
    @Test
    public void likersOfACaseLeadToTheirCollections() throws Exception {
        SignedIn.newUser("13900000052", "小吴");
        DecorationBiz biz = DecorationBiz.getInstance(app);
        // In these requests type "1" adds case 3 and type "2" adds photo 5, the two ids the
        // collection page checks later. Each add must answer with code "1000".
        BaseResponse liked = call(o -> biz.operateUserFavoriteList(map("action", "add", "type", "1", "collect_id", "3"), o));
        assertEquals("1000", liked.getCode());
        liked = call(o -> biz.operateUserFavoriteList(map("action", "add", "type", "2", "collect_id", "5"), o));
        assertEquals("1000", liked.getCode());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CaseLikesUserListActivity.start(caller, "3");
        Activity likers = Robolectric.buildActivity(CaseLikesUserListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView users = likers.findViewById(R.id.list_view);
        LikeUserListAdapter adapter = (LikeUserListAdapter) users.getAdapter();
        idleUntil(() -> adapter.getDataCount() > 0);
        // The user who liked case 3 is listed first.
        assertEquals("小吴", adapter.getLikeUsers().get(0).getNickname());
        // Tapping the first liker opens that user's collection page.
        users.performItemClick(users.getChildAt(0), 0, 0);

        Activity other = Robolectric.buildActivity(OtherCollectionActivity.class,
                shadowOf(likers).getNextStartedActivity()).setup().get();
        // The title is built from the liker's nickname.
        assertEquals("小吴的收藏", ((TextView) other.findViewById(R.id.head_text_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView caseList = other.findViewById(R.id.list_view);
        SubjectListAdapter theirCases = (SubjectListAdapter) caseList.getAdapter();
        idleUntil(() -> theirCases.getData().size() > 0);
        assertEquals("3", theirCases.getData().get(0).getId());
        shadowOf(Looper.getMainLooper()).idle();
        caseList.getChildAt(0).findViewById(R.id.iv_title).performClick();
        // The opened case receives its id in the "subjectId" extra.
        assertEquals("3", shadowOf(other).getNextStartedActivity().getStringExtra("subjectId"));
        RecyclerView photoGrid = other.findViewById(R.id.grid_view);
        PhotoGalleryAdapter theirPhotos = (PhotoGalleryAdapter) photoGrid.getAdapter();
        idleUntil(() -> theirPhotos.getPhotoCount() > 0);
        assertEquals("5", theirPhotos.getPhotos().get(0).getId());

        // another user likes that case from there too
        SignedIn.newUser("13900000054", "小王");
        int before = theirCases.getData().get(0).getFavorite_num();
        caseList.getChildAt(0).findViewById(R.id.iv_like).performClick();
        idleUntil(() -> SubjectLoveSPUtil.isSubjectLoved(app, "3"));
        // The count rises by one on the same bean that the collection adapter holds.
        assertEquals(before + 1, (int) theirCases.getData().get(0).getFavorite_num());
    }
}
