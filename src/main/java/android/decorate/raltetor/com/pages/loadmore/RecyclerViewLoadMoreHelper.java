/*
 * Adds a RecyclerView scroll listener that calls the OnLoadMoreListener when scrolling settles
 * with the last adapter item visible, unless disabled. It reads the last visible position from
 * grid, linear or staggered layout managers; other managers leave it at -1. Staggered layouts
 * report one last position per span, and the largest of them is used.
 */
package android.decorate.raltetor.com.pages.loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewLoadMoreHelper {

    private boolean disabled = false;

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void attachTo(final RecyclerView recyclerView, final OnLoadMoreListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (disabled) {
                    return;
                }
                int lastPosition = -1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so both branches use the same
                    // lookup; the grid check first only makes the case explicit.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager layoutManager_ = (StaggeredGridLayoutManager) layoutManager;
                        int[] lastPositions = new int[layoutManager_.getSpanCount()];
                        layoutManager_.findLastVisibleItemPositions(lastPositions);
                        // Spans reporting [7, 9] give 9; with 10 items, 9 equals 10 - 1, so the
                        // listener fires.
                        lastPosition = findMax(lastPositions);
                    }

                    // On an empty list, an item count of 0 gives -1, which matches both the
                    // no-position result and the unknown-manager default, so the listener fires
                    // then as well.
                    if (lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        listener.handle();
                    }
                }
            }

            private int findMax(int[] lastPositions) {
                // Takes the first span's value as the start, which relies on at least one span; a
                // staggered layout always has one.
                int max = lastPositions[0];
                for (int value : lastPositions) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }
}
