package android.decorate.raltetor.com.view;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * Staggered grid manager that differs only in having vertical scrolling switched off.
 */
public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    /**
     * Creates a StaggeredGridLayoutManager with given parameters.
     *
     * @param context      Current context, will be used to access resources.
     * @param attrs        AttributeSet passed into the RecyclerView.
     * @param spanCount    If orientation is vertical, spanCount is number of columns.
     *                     If orientation is horizontal, spanCount is number of rows.
     * @param orientation  {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public MyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int spanCount, int orientation) {
        super(context, attrs, spanCount, orientation);
    }

    /**
     * Creates a StaggeredGridLayoutManager with given parameters.
     *
     * @param spanCount   If orientation is vertical, spanCount is number of columns.
     *                    If orientation is horizontal, spanCount is number of rows.
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * Always reports no vertical scrolling, so a RecyclerView using this manager does not scroll
     * its own content vertically. Horizontal scrolling follows StaggeredGridLayoutManager.
     */
    @Override
    public boolean canScrollVertically() {
        return false; //纵向不可以滚动
    }
}
