/*
 * Opens SingleBigImageActivity through its start method with a 120x120 PNG served by the local
 * Server. It checks that the image view ends up holding that bitmap, that the back button finishes
 * the page, and that a double tap scales the view. openAvatar builds the page from the Intent
 * start records, so both tests use the extras the app sends.
 */
package android.decorate.raltetor.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

/** A user's avatar shown large, as another user's collection page opens it. */
@RunWith(RobolectricTestRunner.class)
public class SingleBigImageActivityTest {

    /**
     * The image URL points at the server's static files, so the server must be running before
     * openAvatar.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    /** Opened as another user's collection page opens it. */
    private static Activity openAvatar() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The image only loads if HOST plus this path is served by the Server started above.
        SingleBigImageActivity.start(caller, RunTimeConstant.HOST + "static/avatar-120x120.png");
        return Robolectric.buildActivity(SingleBigImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheImageFromTheServerAndBackCloses() throws Exception {
        Activity page = openAvatar();

        ImageView image = page.findViewById(R.id.image_turn_show_gestureImageView);
        // The image loads asynchronously. A width of 120 tells the downloaded avatar apart from
        // any other drawable the view holds meanwhile.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The back button finishes the page rather than starting another one.
        page.findViewById(R.id.back_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDoubleTapZoomsTheImage() throws Exception {
        Activity page = openAvatar();
        ImageView image = page.findViewById(R.id.image_turn_show_gestureImageView);

        // a double tap in the middle of the screen, through the window as a finger gives it
        int[] at = new int[2];
        // Window coordinates are used because the events go to the decor view, which routes them
        // down to the image by position.
        image.getLocationInWindow(at);
        float x = at[0] + image.getWidth() / 2f;
        float y = at[1] + image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Four events: down at t, up at t+50, down at t+150 and up at t+200. The second down
        // follows the first by 150 ms, within Android's double-tap timeout, so the pair counts as
        // one double tap.
        for (long when : new long[] {t, t + 50, t + 150, t + 200}) {
            int action = when == t || when == t + 150 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            // obtain takes downTime, eventTime, action, x, y and metaState; every event uses t as
            // its downTime.
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, when, action, x, y, 0));
        }
        // A delta of zero means only a scale of exactly 2 passes.
        assertEquals(2f, image.getScaleX(), 0f);
    }
}
