/*
 * Watches a NestedScrollView and calls the OnLoadMoreListener while the view is scrolled to within
 * 100 pixels of the bottom of its content, unless disabled.
 */
package android.decorate.raltetor.com.pages.loadmore;

import android.support.v4.widget.NestedScrollView;

public class NestedScrollViewLoadMoreHelper {

    private boolean disabled = false;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void attachTo(NestedScrollView scrollView, final OnLoadMoreListener listener) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Load more once the scroll position is within 100px of the bottom
                if (!disabled && v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - scrollY <= 100) {
                    listener.handle();
                }
            }
       });
    }
}
