package android.decorate.raltetor.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main tabs' pager: a ScrollableViewPager (its swiping is switched with setSwipeEnabled).
 */
public class NoScrollViewPage extends ScrollableViewPager {

    public NoScrollViewPage(Context context) {
        super(context);
    }

    public NoScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
