// Stand-in for DragTopLayout's AttachUtil, written for this project from the app's call sites (not the
// vendor's code): tells whether a scrolling view is at its top, so the drag-top header may follow.
package github.chenupt.dragtoplayout;

import android.view.View;
import android.widget.AbsListView;

public class AttachUtil {

    /** True when the list is empty, or its first item is shown with its top edge not scrolled away. */
    public static boolean isAdapterViewAttach(AbsListView listView) {
        if (listView == null) {
            return true;
        }
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /** True when the view is not scrolled down. */
    public static boolean isScrollViewAttach(View scrollView) {
        return scrollView == null || scrollView.getScrollY() <= 0;
    }
}
