/*
 * Gates ViewPager's touch handling behind one flag that is checked on every event, so dragging
 * between pages can be cut off or restored at any moment without touching the adapter.
 */
package android.decorate.raltetor.com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setSwipeEnabled(false)); setCurrentItem still
 * turns pages.
 */
public class ScrollableViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off, && short-circuits and ViewPager never sees the event, so it cannot
        // start a drag and the touches stay with the page's children.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
