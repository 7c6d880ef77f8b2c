/*
 * Follows the photo viewer's long-press menu into TagImageActivity and on to
 * SimilarlyProductPhotoActivity, using the photos and viewer that PhotoPageActivityTest provides.
 * Each step takes the intent started by the previous activity's shadow and builds the next
 * activity from it, so the chain mirrors a user's navigation. Screens fill from the server's
 * answers, so idleUntil runs the main looper until the expected views or adapter items appear
 * before the assertions. idleUntil stops after 10 s without failing, so the exact-count assertions
 * that follow are what catch a missing answer.
 */
package android.decorate.raltetor.com.pages.tagImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.PhotoPageActivityTest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Server;

/** The products tagged in a photo, reached from the viewer's long-press menu, and photos with the same product. */
@RunWith(RobolectricTestRunner.class)
public class TagImageActivityTest {

    /**
     * The activities here load their data from this server, so it must be running before any test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    /** Long-presses the photo on screen in the viewer and gives the menu it offers. */
    private static ListView longPressMenu(Activity viewer) {
        // The menu is taken from ShadowDialog.getLatestDialog, so the long press must be the last
        // thing that showed a dialog.
        viewer.findViewById(R.id.image_turn_show_gestureImageView).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        return menu.findViewById(R.id.dialog_listview);
    }

    /**
     * The menu entries are turned into strings so that they can be compared as one list text such
     * as [a, b, c].
     */
    private static List<String> items(ListView menu) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.add(String.valueOf(menu.getAdapter().getItem(i)));
        }
        return items;
    }

    @Test
    public void showsTheProductTagsAndATagListsPhotosWithTheSameProduct() throws Exception {
        List<ImageModel> photos = PhotoPageActivityTest.galleryPhotos();
        Activity viewer = PhotoPageActivityTest.openViewer(photos, 0);
        ListView menu = longPressMenu(viewer);
        // Photo 0 gets three entries; position 0 below clicks the first one, which opens the tag
        // page.
        assertEquals("[识图, 保存图片, 取消]", items(menu).toString());
        menu.performItemClick(null, 0, 0);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        Activity tagPage = Robolectric.buildActivity(TagImageActivity.class, intent).setup().get();

        ViewGroup tags = tagPage.findViewById(R.id.tagsGroup);
        // Waiting for at least one child and then asserting exactly one means that a slow answer
        // fails on the count, not on a timeout.
        idleUntil(() -> tags.getChildCount() > 0);
        assertEquals(1, tags.getChildCount());
        tags.getChildAt(0).performClick();
        intent = shadowOf(tagPage).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("product_id"));

        Activity similar = Robolectric.buildActivity(SimilarlyProductPhotoActivity.class, intent).setup().get();
        RecyclerView grid = similar.findViewById(R.id.grid_view);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        // The server holds three photos with product 1; clicking the first cover must open the
        // photo viewer.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.iv_cover).performClick();
        assertEquals(PhotoPageActivity.class.getName(),
                shadowOf(similar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoWithoutProductsOffersNoTagsAndAnUnknownProductShowsTheError() throws Exception {
        List<ImageModel> photos = PhotoPageActivityTest.galleryPhotos();
        // The test ties photo 3's missing first entry to its is_jiatu_processed being "0", which
        // leaves the menu with two entries.
        assertEquals("0", photos.get(3).getIs_jiatu_processed());
        assertEquals("[保存图片, 取消]", items(longPressMenu(PhotoPageActivityTest.openViewer(photos, 3))).toString());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 999 has no data, so the page is expected to put the failure text in its title
        // and keep the title's parent visible.
        SimilarlyProductPhotoActivity.open(caller, "999");
        Activity similar = Robolectric.buildActivity(SimilarlyProductPhotoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView title = similar.findViewById(R.id.tv_title);
        idleUntil(() -> "获取数据失败".contentEquals(title.getText()));
        assertTrue(((View) title.getParent()).isShown());
    }
}
