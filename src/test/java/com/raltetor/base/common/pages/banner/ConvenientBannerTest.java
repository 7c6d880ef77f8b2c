package com.raltetor.base.common.pages.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.holder.Holder;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home banner: one page per item drawn by its holder, taps reported by position, turning by itself. */
@RunWith(RobolectricTestRunner.class)
public class ConvenientBannerTest {

    private static class TitleHolder implements Holder<String> {
        private TextView view;

        @Override
        public View createView(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            view.setText(data);
        }
    }

    @Test
    public void pagesShowTheirItemsReportTapsAndTurnRound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConvenientBanner<String> banner = new ConvenientBanner<>(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(480, 200));
        final List<Integer> taps = new ArrayList<>();
        banner.setPages(new CBViewHolderCreator<TitleHolder>() {
            @Override
            public TitleHolder createHolder() {
                return new TitleHolder();
            }
        }, Arrays.asList("春季家装节", "免费设计"))
                .setPageIndicator(new int[]{android.R.drawable.radiobutton_off_background,
                        android.R.drawable.radiobutton_on_background})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        taps.add(position);
                    }
                });
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(2, dots.getChildCount());

        TextView first = (TextView) pager.getChildAt(0);
        assertEquals("春季家装节", first.getText().toString());
        first.performClick();
        assertEquals(Arrays.asList(0), taps);

        banner.startTurning(3000);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }
}
