/*
 * Pager adapter that gives a fixed list of fragments to a ViewPager through FragmentPagerAdapter.
 * If no list is given, it starts with an empty one.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
	protected	List<Fragment> fragments;
	
	public FragmentListAdapter(android.support.v4.app.FragmentManager fragmentManager) {
		this(fragmentManager, null);
	}
	
	public FragmentListAdapter(android.support.v4.app.FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		// A null argument is replaced with an empty list. Since isEmpty tests only for null, it
		// returns false after construction unless a subclass sets the field to null.
		this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
	}
	
	@Override
	public Fragment getItem(int i) {
		// getItem indexes the list directly, so i must be below getCount.
		return isEmpty() ? null : fragments.get(i);
	}
	
	@Override
	public int getCount() {
		return isEmpty() ? 0 : fragments.size();
	}
	
	public boolean isEmpty() {
		return fragments == null;
	}
}
