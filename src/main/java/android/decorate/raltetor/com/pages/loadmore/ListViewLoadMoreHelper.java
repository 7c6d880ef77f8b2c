/*
 * Adds a scroll listener to a ListView that calls the OnLoadMoreListener when scrolling stops with
 * the last row visible; setDisabled turns it off without removing the listener.
 */
package android.decorate.raltetor.com.pages.loadmore;

import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewLoadMoreHelper {

    private boolean disabled = false;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void attachTo(final ListView listView, final OnLoadMoreListener listener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes header and footer views, so the last row counted here can be a
                // footer.
                if (!disabled && scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    listener.handle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }
}
