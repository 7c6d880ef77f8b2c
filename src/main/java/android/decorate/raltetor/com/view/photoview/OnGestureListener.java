/*
 * Package-private callbacks carrying drag offsets, fling start point and velocity, and scale
 * factor with focus.
 */
package android.decorate.raltetor.com.view.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
