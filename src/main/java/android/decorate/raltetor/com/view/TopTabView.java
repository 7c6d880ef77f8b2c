/*
 * Builds a tab strip as a vertical layout: a row of equal-width tabs, with the adapter's index
 * view below it. setAdapter fills the row and places the line. setViewPager hooks the pager, so
 * scrolling slides the line by fractions of a tab and a page change recolours the tabs. Call
 * setViewPager first; otherwise setAdapter starts from tab 0.
 */
package android.decorate.raltetor.com.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs over a ViewPager: the adapter makes one view per tab and the index view (a
 * line) that stays under the tab of the page shown. A tap on a tab goes to the adapter's onClick;
 * the tab of the page shown gets the theme text colour, the others grey.
 */
public class TopTabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#4ac6ac");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private TopViewAdapter adapter;
    private View indexView;

    public TopTabView(Context context) {
        this(context, null);
    }

    public TopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // onPageScrolled passes the position plus the offset, e.g. 1 and 0.5 halfway to page 2, so
        // the line moves smoothly between tabs.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                moveIndex(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public void setAdapter(final TopViewAdapter adapter) {
        this.adapter = adapter;
        // Clearing first lets setAdapter be called again without stacking old tabs.
        tabLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i);
            // A tap only reaches the adapter; the pager is not turned here.
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onClick(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the row.
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The old index view is removed so that a second setAdapter still leaves a single line.
        if (indexView != null) {
            removeView(indexView);
        }
        indexView = adapter.getIndexView();
        addView(indexView);
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        selectTab(current);
        // getWidth() is 0 until the view is laid out, so the first placement is posted to run
        // later on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                moveIndex(viewPager == null ? 0 : viewPager.getCurrentItem());
            }
        });
    }

    private void selectTab(int position) {
        List<TextView> texts = adapter.getChangView();
        // The coloured list is indexed like the tabs; a position outside it leaves every tab grey.
        for (int i = 0; i < texts.size(); i++) {
            texts.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /** Sets the index view under tab number position (fractions while the pager moves). */
    private void moveIndex(float position) {
        if (indexView == null || adapter.getCount() == 0) {
            return;
        }
        // The count check avoids dividing by zero. Example: 1080px wide with 4 tabs gives 270px
        // per tab; a 60px line at position 1.5 moves to 270 × 1.5 + (270 − 60) / 2 = 510px,
        // centred between tabs 1 and 2.
        float tabWidth = (float) getWidth() / adapter.getCount();
        indexView.setTranslationX(tabWidth * position + (tabWidth - indexView.getWidth()) / 2);
    }

    public abstract static class TopViewAdapter {
        public abstract int getCount();

        public abstract View getView(int position);

        public abstract View getIndexView();

        public abstract List<TextView> getChangView();

        public abstract void onClick(int position);
    }
}
