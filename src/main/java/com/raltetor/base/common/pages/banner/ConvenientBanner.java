/*
 * Stacks a ViewPager and a row of dot ImageViews in a FrameLayout. setPages installs an adapter
 * that builds each page from a fresh holder, and each page selection repaints the dots.
 * setPageIndicator builds one dot per current item, so setPages rebuilds the dots when ids were
 * already given. Auto-turning is a self-reposting Runnable on the view's message queue:
 * startTurning starts it, detaching cancels it and attaching restarts it.
 */
package com.raltetor.base.common.pages.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.holder.Holder;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: one page per item, drawn by the holders the creator makes, a row of indicator dots
 * at the bottom, page taps reported by position and turning by itself once startTurning is called.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * Non-empty only after setPageIndicator, which also sets indicatorIds, so showIndicator never
     * reads the ids before they exist.
     */
    private final List<ImageView> dots = new ArrayList<>();
    private int[] indicatorIds;
    private List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Stays 0 until startTurning; onAttachedToWindow restarts turning only when it is positive.
     */
    private long turningTime;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 items on page 2, (2 + 1) % 3 = 0 wraps to the first page. With one
            // item or none there is nothing to turn, but the runnable still reposts itself.
            if (items.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size());
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        addView(indicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        // The list is kept by reference, so the adapter's count and page data read it live.
        items = data;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets its own holder. The view itself is the key object, matched by
                // identity in isViewFromObject and removed in destroyItem.
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, items.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Rebuilds the dots for the new item count; if the indicator was set before setPages, it
        // would otherwise keep zero dots.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * @param ids two drawable ids: the dot of other pages, then the dot of the page shown
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorLayout.removeAllViews();
        dots.clear();
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // Padding is in raw pixels, not dp.
            dot.setPadding(5, 5, 5, 5);
            indicatorLayout.addView(dot);
            dots.add(dot);
        }
        showIndicator(viewPager.getCurrentItem());
        return this;
    }

    private void showIndicator(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removing first keeps a second call from running two chains of turns.
        removeCallbacks(turning);
        turningTime = autoTurningTime;
        postDelayed(turning, autoTurningTime);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turningTime > 0) {
            removeCallbacks(turning);
            postDelayed(turning, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so that no turns are posted while the banner is off screen.
        removeCallbacks(turning);
        super.onDetachedFromWindow();
    }
}
