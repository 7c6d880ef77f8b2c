/*
 * Zooms by scaling the whole view about the tapped point rather than transforming the image inside
 * it. A GestureDetector fed from onTouchEvent tells single taps from double taps. The double-tap
 * path flips the scale between 1 and 2 and reports the new bounds.
 */
package android.decorate.raltetor.com.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that zooms: a double tap doubles the size around the tapped point, the next one
 * goes back. A single tap is reported with its place as fractions (0..1) of the photo's width and
 * height; every zoom reports the rectangle the photo now covers.
 */
public class PhotoView extends ImageView {

    private static final float ZOOM = 2f;

    private OnPhotoTapListener onPhotoTapListener;
    private OnMatrixChangedListener onMatrixChangedListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector holds this back until no second tap follows, so a double tap
                // does not also report a single tap.
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 counts as zoomed, so the next double tap resets to 1.
                float scale = getScaleX() > 1f ? 1f : ZOOM;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                if (onMatrixChangedListener != null) {
                    // Example: a 1000px-wide view tapped at x = 300 and scaled by 2 maps 0..1000
                    // to −300..1700, because the pivot point stays fixed.
                    RectF rect = new RectF(0, 0, getWidth(), getHeight());
                    getMatrix().mapRect(rect);
                    onMatrixChangedListener.onMatrixChanged(rect);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        onMatrixChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, which the
        // detector needs in order to see a second tap. super still runs, so normal click handling
        // works.
        return super.onTouchEvent(event) || handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
