/*
 * Serves a list of fragments to a pager through FragmentStatePagerAdapter, which may destroy
 * off-screen fragments and keep their saved state. A null list is replaced with an empty one.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter2 extends android.support.v4.app.FragmentStatePagerAdapter {
    protected List<Fragment> fragments;

    public FragmentListAdapter2(FragmentManager fm, List<Fragment> fragments){
        super(fm);
        // Keeps the caller's list, not a copy, so changes to that list change the pages once the
        // pager is notified.
        this.fragments = (fragments == null) ? new ArrayList<Fragment>() : fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (isEmpty()) ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return (isEmpty()) ? 0 : fragments.size();
    }

    public boolean isEmpty(){
        return fragments == null;
    }
}
