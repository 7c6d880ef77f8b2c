package android.decorate.raltetor.com.view.photoview;

import android.view.MotionEvent;

/**
 * Callback for when the photo is experiencing a fling event, notifying you of
 * the velocity in the X and/or Y axis.
 *
 * @param e1 - MotionEvent the user first touch the screen.
 * @param e2 - MotionEvent the user last touch the screen.
 * @param velocityX - velocity of the fling along the X axis
 * @param velocityY - velocity of the fling along the Y axis
 */
public interface OnSingleFlingListener {
    /**
     * Receives the first and last touch events plus the velocity on each axis, and returns a
     * boolean result to the caller.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
