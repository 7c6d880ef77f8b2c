/*
 * Callback that the load-more helpers call to request more data.
 */
package android.decorate.raltetor.com.pages.loadmore;

public interface OnLoadMoreListener {
    void handle();
}
