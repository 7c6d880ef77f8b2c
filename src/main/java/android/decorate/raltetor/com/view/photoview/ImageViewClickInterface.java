/*
 * Callbacks PhotoViewAdapter relays for full-screen exit, taps and long presses.
 */
package android.decorate.raltetor.com.view.photoview;

public interface ImageViewClickInterface {
    void onClickExitFullScreen();
    void onGestureImageViewClick();
    void onLong();
}
