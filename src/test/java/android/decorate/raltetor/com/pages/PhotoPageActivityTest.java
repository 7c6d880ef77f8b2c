/*
 * Drives the photo viewer under Robolectric against the local Server. galleryPhotos fetches the
 * first page of photos through DecorationBiz. openViewer replays the Intent that
 * PhotoPageActivity.start records, so the viewer gets the same extras a photo tile sends. Tests
 * click views, then check the like counter, stored likes, saved files and started activities.
 * Server replies arrive asynchronously, so steps that depend on them poll with idleUntil rather
 * than asserting right after a click.
 */
package android.decorate.raltetor.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.BizCall.call;
import static testhost.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.pages.share.ShareActivity;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.decorate.raltetor.com.view.photoview.PhotoViewAdapter;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;
import testhost.SignedIn;

/** The photo viewer over the gallery's photos: swipe, like, save, share. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPageActivityTest {

    /**
     * Kept so the logged-out test can read requests, the log of calls the server has received, and
     * compare it before and after its clicks.
     */
    private static Server server;

    /**
     * Runs before any test, since galleryPhotos and every click that reaches the network need the
     * server up.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** The gallery's first page, as the photo grid holds it. */
    public static List<ImageModel> galleryPhotos() throws InterruptedException {
        // Asks for page 1 with 24 items. The tests index photos 0 and 1, so the server's first
        // page must hold at least two photos.
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "24");
        // call passes the callback o to getPhotoList and returns the response delivered to it.
        // Because it declares InterruptedException, it waits for that reply, so
        // getData().getList() below reads a finished answer.
        BaseResponse<CaseBaseAttrsList<ImageModel>> answer =
                call(o -> DecorationBiz.getInstance(RuntimeEnvironment.getApplication()).getPhotoList(params, o));
        return answer.getData().getList();
    }

    /** Opens the viewer on the tapped photo as a photo tile does. */
    public static Activity openViewer(List<ImageModel> photos, int position) {
        // A bare Activity serves as the caller so start runs exactly as the app calls it. Under
        // Robolectric the launch is recorded on the caller's shadow instead of being performed.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPageActivity.start(caller, photos, position);
        // The recorded Intent, holding the photo list and position that start put in it, is what
        // the viewer is built from.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PhotoPageActivity.class, intent).setup().get();
    }

    /**
     * Like counter of the photo currently shown, read as text because callers compare it with
     * String.valueOf of a count.
     */
    private static String likes(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_like_num)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the entry it returns, so two calls in a row report two
     * different launches. If the page started nothing, it returns null and getComponent throws.
     */
    private static String started(Activity page) {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void swipesToTheNextPhotoLikesItSavesItAndSharesItsLink() throws Exception {
        // A signed-in user is created first; the logged-out test shows that like and save send
        // nobody else to the server.
        SignedIn.newUser("13900000602");
        List<ImageModel> photos = galleryPhotos();
        Activity page = openViewer(photos, 0);
        // Opened at position 0, so before any swipe the counter shows photo 0's favorite_num.
        assertEquals(String.valueOf(photos.get(0).getFavorite_num()), likes(page));

        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        // before comes from the fetched list, not the view, so the next check ties the counter to
        // photo 1's data after setCurrentItem(1).
        int before = photos.get(1).getFavorite_num();
        assertEquals(String.valueOf(before), likes(page));
        page.findViewById(R.id.iv_like).performClick();
        // The counter changes only when the server's reply arrives. The test waits for any change,
        // then requires exactly one more, e.g. 12 becoming 13.
        idleUntil(() -> !likes(page).equals(String.valueOf(before)));
        assertEquals(String.valueOf(before + 1), likes(page));
        // The like is also stored locally, keyed by the photo's id.
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(page, photos.get(1).getId()));

        // Granted before the click so the save can write into the public Pictures directory read
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.image_detail_save).performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // list() returns null while the directory does not exist, so both checks are needed. The
        // wait ends once the save has created a file.
        idleUntil(() -> pictures.list() != null && pictures.list().length > 0);
        // One file means the single click saved one image.
        assertEquals(1, pictures.list().length);

        page.findViewById(R.id.iv_share).performClick();
        // Share starts ShareActivity from the page itself. Its shareLink carries photo 1's id in a
        // /pic/<id>? path, showing that the share follows the swipe rather than the opening
        // position.
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("shareLink").contains("/pic/" + photos.get(1).getId() + "?"));
    }

    @Test
    public void scrollingUpShowsSimilarPhotosWhereAHeartLikesOneAndTheCaseCardOpensTheCase() throws Exception {
        SignedIn.newUser("13900000604");
        Activity page = openViewer(galleryPhotos(), 0);
        // The adapter's current fragment holds the shown photo's views, including the scroll
        // container and the similar-photos grid inside it.
        View photo = ((PhotoViewAdapter) ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter())
                .getCurrentFragment().getView();
        // Scrolls the container to y=300, the gesture that brings the similar photos into view.
        // idleFor then advances the main looper a second so work the scroll posted with a delay
        // runs.
        photo.findViewById(R.id.scroll_container).scrollTo(0, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView similar = photo.findViewById(R.id.gridview_library_photo);
        // Rows exist only once the similar list has loaded and been laid out, so the test waits
        // before reading row 0.
        idleUntil(() -> similar.getChildCount() > 0);
        assertTrue(similar.getAdapter().getItemCount() > 0);

        TextView count = similar.getChildAt(0).findViewById(R.id.tv_collection_count);
        // Parsed as an int so the check below can require exactly one more.
        int before = Integer.parseInt(count.getText().toString());
        similar.getChildAt(0).findViewById(R.id.ll_container).performClick();
        // The row is looked up again on each poll rather than through count, so a row rebound when
        // the reply arrives is read afresh.
        idleUntil(() -> !String.valueOf(before).equals(
                ((TextView) similar.getChildAt(0).findViewById(R.id.tv_collection_count)).getText().toString()));
        assertEquals(String.valueOf(before + 1),
                ((TextView) similar.getChildAt(0).findViewById(R.id.tv_collection_count)).getText().toString());

        // the photo's case card below it opens the case
        photo.findViewById(R.id.ll_case).performClick();
        // Asserted straight after the tap: the case card starts CaseDetailActivity3 without
        // waiting on the network.
        assertEquals(CaseDetailActivity3.class.getName(), started(page));
    }

    @Test
    public void tappingThePhotoTwiceHidesThenShowsTheBars() throws Exception {
        Activity page = openViewer(galleryPhotos(), 0);
        View photo = ((PhotoViewAdapter) ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter())
                .getCurrentFragment().getView().findViewById(R.id.image_turn_show_gestureImageView);
        // The first tap hides header and footer and the second shows them again. Only the end
        // state is asserted, so an odd number of toggles would fail.
        photo.performClick();
        photo.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_turn_show_layout_header).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_turn_show_layout_footer).getVisibility());
    }

    @Test
    public void likeAndSaveWhileLoggedOutOpenLogInAndSendNothing() throws Exception {
        Activity page = openViewer(galleryPhotos(), 0);
        // Marks the size of the request log before the clicks, so only requests made after this
        // point are inspected.
        int sent = server.requests.size();

        // With no user, a like opens LoginActivity instead of calling the server.
        page.findViewById(R.id.iv_like).performClick();
        assertEquals(LoginActivity.class.getName(), started(page));
        page.findViewById(R.id.image_detail_save).performClick();
        assertEquals(LoginActivity.class.getName(), started(page));
        // The requests after the mark are searched as text for collect; finding none shows neither
        // click sent a request naming it.
        assertFalse(server.requests.subList(sent, server.requests.size()).toString().contains("collect"));
    }
}
