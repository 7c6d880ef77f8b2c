/*
 * Supplies a ViewPager with a fixed list of fragments and, once registered as the pager's
 * OnPageChangeListener, keeps a RadioGroup tab bar in step with the visible page. Syncing happens
 * only in onPageSelected; the scroll callbacks do nothing.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.decorate.raltetor.com.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class HomeTabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private ArrayList<Fragment> fragments;
    private String[] titles;
    private RadioGroup radioGroup;

    public HomeTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, RadioGroup radioGroup) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.radioGroup = radioGroup;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are built by the caller up front and simply returned by index.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only pages 0 and 1 have a matching radio button; for any other page the checked button
        // stays as it was. Example: swiping to page 1 checks rb_tab_2.
        switch (position) {
            case 0:
                radioGroup.check(R.id.rb_tab_1);
                break;
            case 1:
                radioGroup.check(R.id.rb_tab_2);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
