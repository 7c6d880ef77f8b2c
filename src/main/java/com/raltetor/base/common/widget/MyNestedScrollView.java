/*
 * Wraps NestedScrollView so that one listener hears every scroll offset change and a flag can
 * switch off touch scrolling; the flag is read only in the two touch hooks, so the listener still
 * gets offsets from scrolls made in code.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A NestedScrollView that reports each scroll step and can be held still (setStopMove(true)):
 * then touches no longer scroll it, while scrollTo/smoothScrollTo still do.
 */
public class MyNestedScrollView extends NestedScrollView {

    private OnScrollChanged onScrollChanged;
    /**
     * When true, both touch hooks return false without calling the superclass, so the view neither
     * intercepts its children's gestures nor consumes its own touches.
     */
    private boolean stopMove;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    public void setStopMove(boolean stopMove) {
        this.stopMove = stopMove;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener hears the change after NestedScrollView has
        // handled it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChanged != null) {
            onScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !stopMove && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !stopMove && super.onTouchEvent(ev);
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
