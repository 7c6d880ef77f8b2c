/*
 * Checks the favourites page end to end: a user logs in through MineFragmentTest's Mine tab
 * helpers, two cases are liked through DecorationBiz directly, then the page is opened from the
 * Mine tab and driven by clicks. The likes are sent before the page opens, so the list it shows
 * should hold exactly those two. Selection in edit mode and the confirmed batch removal are then
 * checked through the list's CaseAdapter.
 */
package android.decorate.raltetor.com.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.BizCall.call;
import static testhost.MainLooper.idleUntil;
import static testhost.MainLooper.runFor;
import static testhost.MainLooper.runUntil;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.widget.ListView;

import com.raltetor.base.common.widget.HeadView;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Server;

/** My favourites list the cases the user liked; selected in edit mode, one batch removes them. */
@RunWith(RobolectricTestRunner.class)
public class UserFavoriteActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    /** Likes a case as the case lists' heart does. */
    private static void like(String caseId) throws InterruptedException {
        // call turns the callback-style operateUserFavoriteList into a returned BaseResponse by
        // handing it the listener o; the like must come back with code "1000" before the test goes
        // on.
        Map<String, String> params = new HashMap<>();
        params.put("action", "add");
        params.put("type", "1");
        params.put("collect_id", caseId);
        BaseResponse liked =
                call(o -> DecorationBiz.getInstance(RuntimeEnvironment.getApplication()).operateUserFavoriteList(params, o));
        assertEquals("1000", liked.getCode());
    }

    @Test
    public void myFavouritesListTheLikedCasesAndABatchRemoveEmptiesThem() throws Exception {
        MainActivity main = MineFragmentTest.mineTab();
        main.findViewById(R.id.ll_mine_info).performClick();
        // logIn is handed the Intent that the info row started, so the likes below are made as
        // this user.
        MineFragmentTest.logIn(shadowOf(main).getNextStartedActivity(), "13900000044");
        like("1");
        like("2");

        main.findViewById(R.id.rl_user_favorite).performClick();
        UserFavoriteActivity favourites = Robolectric
                .buildActivity(UserFavoriteActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The lookup is guarded against the list not being found yet, and the wait ends only once
        // two rows are laid out, so getChildAt(0) and getChildAt(1) below exist.
        runUntil(() -> favourites.findViewById(R.id.lv_cases) != null
                && favourites.<ListView>findViewById(R.id.lv_cases).getChildCount() == 2);
        ListView list = favourites.findViewById(R.id.lv_cases);
        CaseAdapter cases = (CaseAdapter) list.getAdapter();
        assertEquals(2, cases.getDataCount());

        ((HeadView) favourites.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        list.getChildAt(0).findViewById(R.id.iv_title).performClick();
        list.getChildAt(1).findViewById(R.id.iv_title).performClick();
        assertEquals(2, cases.getSelectedIds().size());
        favourites.findViewById(R.id.tv_remove_fav).performClick();
        // The confirm dialog's left button confirms the removal; the adapter empties only after
        // the server replies, so its count is polled until it reaches zero.
        ShadowDialog.getLatestDialog().findViewById(com.raltetor.base.common.R.id.dialog_left_btn).performClick();
        idleUntil(() -> cases.getDataCount() == 0);
        assertEquals(0, cases.getDataCount());
    }
}
