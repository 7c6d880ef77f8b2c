/*
 * Opens case 1 through CaseDetailActivity3.launch against the local Server. It checks what the
 * detail page shows and where its taps lead: image rows, similar cases, tags, the liked-users grid
 * and the like box. open replays the recorded Intent and waits until the similar-cases list has
 * items; the tests then read the title, images and tags without further waits. A signed-in like is
 * checked on the count, in SubjectLoveSPUtil, and on the server by opening the case again. Logged
 * out, both like controls open LoginActivity and the server log shows no collect request.
 */
package android.decorate.raltetor.com.pages.cases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;
import testhost.SignedIn;

/** A case detail from the server stand-in, its like, its images and similar cases. */
@RunWith(RobolectricTestRunner.class)
public class CaseDetailActivity3Test {

    /**
     * Its request log is read by the logged-out test.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** Opens case 1 as a case tile does, and waits for its detail and similar cases. */
    private static Activity open(Activity caller) throws InterruptedException {
        CaseDetailActivity3.launch(caller, "1", "1", "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CaseDetailActivity3.class, intent).setup().get();
        RecyclerView similar = page.findViewById(R.id.recycler_view);
        // The similar-cases list is the only thing waited on here.
        idleUntil(() -> similar.getAdapter().getItemCount() > 0);
        return page;
    }

    private static String likes(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_likes_numb)).getText().toString();
    }

    @Test
    public void showsTheCaseWithItsPlanAndPhotosAndALikeRaisesItsCount() throws Exception {
        // The user is kept so its id can be matched against the liked-users entry later.
        LoginResult user = SignedIn.newUser("13900000601");
        // The same caller opens the case twice; each open reads the next Intent it records.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity page = open(caller);

        assertEquals("望京两居室现代简约", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ListView images = page.findViewById(R.id.list_view);
        // Three rows, with the plan image, labelled 户型图, in row 0.
        assertEquals(3, images.getAdapter().getCount());
        assertEquals("户型图", ((TextView) images.getChildAt(0).findViewById(R.id.photo_description)).getText().toString());
        // A photo's cover opens PhotoPageActivity, the photo viewer.
        images.getChildAt(1).findViewById(R.id.iv_cover).performClick();
        assertEquals(PhotoPageActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        RecyclerView similar = page.findViewById(R.id.recycler_view);
        // Tapping a similar case opens another CaseDetailActivity3.
        similar.getChildAt(0).performClick();
        assertEquals(CaseDetailActivity3.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        int before = Integer.parseInt(likes(page));
        page.findViewById(R.id.cbx_like).performClick();
        // The counter changes only after the server answers.
        idleUntil(() -> !likes(page).equals(String.valueOf(before)));
        assertEquals(String.valueOf(before + 1), likes(page));
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(page, "1"));
        // the server counts it too: the case opened again shows the raised count, the liker among its users
        Activity again = open(caller);
        // A fresh detail reports the raised count, so the server stored the like.
        assertEquals(String.valueOf(before + 1), likes(again));
        GridView users = again.findViewById(R.id.grid_like_users);
        idleUntil(() -> users.getAdapter().getCount() > 0);
        // The first liked user is the one just signed in. The Intent's useid extra carries that
        // user's user_base_id.
        users.performItemClick(null, 0, 0);
        Intent other = shadowOf(again).getNextStartedActivity();
        assertEquals(OtherCollectionActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(user.getUser_base_id(), other.getStringExtra("useid"));
    }

    @Test
    public void tagsOpenTheLabelsCasesOrTheBuildingAndAnImageTagTheLabelsPhotos() throws Exception {
        Activity page = open(Robolectric.buildActivity(Activity.class).setup().get());
        ViewGroup tags = page.findViewById(R.id.tag_lables);
        // Tag 0 opens LabelCaseListPageActivity with a non-empty key; the last tag opens the
        // building.
        tags.getChildAt(0).performClick();
        Intent label = shadowOf(page).getNextStartedActivity();
        assertEquals(LabelCaseListPageActivity.class.getName(), label.getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(label.getStringExtra("key")));
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        assertEquals(BuildingCaseDetailActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the tapped tag alone is checked, until the page is back in front
        assertTrue(tags.getChildAt(tags.getChildCount() - 1).isSelected() && !tags.getChildAt(0).isSelected());
        // Pausing and resuming through the instrumentation is what clears the selection.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        assertFalse(tags.getChildAt(tags.getChildCount() - 1).isSelected());

        ListView images = page.findViewById(R.id.list_view);
        ((ViewGroup) images.getChildAt(1).findViewById(R.id.tag_lables)).getChildAt(0).performClick();
        assertEquals(LabelPhotoListPageActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHeartOnASimilarCaseLikesThatCaseForALoggedInUser() throws Exception {
        SignedIn.newUser("13900000603");
        Activity page = open(Robolectric.buildActivity(Activity.class).setup().get());
        RecyclerView similar = page.findViewById(R.id.recycler_view);
        // count supplies the before value; afterwards the row is looked up again by position.
        TextView count = similar.getChildAt(0).findViewById(R.id.tv_collection_count);
        String before = count.getText().toString();

        // The heart on a similar tile likes that case, not the one that is open.
        similar.getChildAt(0).findViewById(R.id.img_love).performClick();
        idleUntil(() -> !before.equals(((TextView) similar.getChildAt(0).findViewById(R.id.tv_collection_count))
                .getText().toString()));
        String after = ((TextView) similar.getChildAt(0).findViewById(R.id.tv_collection_count)).getText().toString();
        // Compared as integers, so only a rise of exactly one passes.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(after));
    }

    @Test
    public void aLikeWhileLoggedOutOpensLogInAndSendsNothing() throws Exception {
        Activity page = open(Robolectric.buildActivity(Activity.class).setup().get());
        // Marks the request log's size before the clicks.
        int sent = server.requests.size();

        ((CheckBox) page.findViewById(R.id.cbx_like)).performClick();
        // With no user, the like box opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        RecyclerView similar = page.findViewById(R.id.recycler_view);
        similar.getChildAt(0).findViewById(R.id.img_love).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // No request after the mark names collect.
        assertFalse(server.requests.subList(sent, server.requests.size()).toString().contains("collect"));
        // Nothing was stored locally for case 1 either.
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(page, "1"));
    }
}
