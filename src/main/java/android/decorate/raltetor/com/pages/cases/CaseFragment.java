/*
 * Hosts two tabs, a case list and a gallery, in a ViewPager driven by a TopTabView strip. It
 * reports page start and end to the analytics agent as the fragment's visibility changes. The
 * style button opens the filter of whichever child page is current. The pager adapter's
 * instantiateItem overwrites the child fields with the fragments it actually returns, so the
 * button calls the live instances.
 */
package android.decorate.raltetor.com.pages.cases;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.view.TopTabView;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例 fragment
 */
public class CaseFragment extends AppBaseFragment {
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private List<Fragment> fragments;
    private TopTabView tabView;
    private TopTabView.TopViewAdapter tabViewAdapter;
    private ImageView styleButton;
    /**
     * Both child pages are created with this fragment and kept in fields so the filter button can
     * call them directly; the fields are replaced by the instances the pager shows (restored ones
     * after recreation).
     */
    private ListCaseFragment caseListFragment = new ListCaseFragment();
    private ListGalleryFragment galleryFragment = new ListGalleryFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokedByOnCreateView) {
        // The base class is updated first; then showing the page starts an analytics page record
        // and hiding it ends one, using this fragment's page id (null here) and no event data.
        super.onVisibleToUserChanged(isVisibleToUser, invokedByOnCreateView);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }

    }

    @Override
    protected void initView(View return_Views) {
        styleButton = (ImageView) return_Views.findViewById(R.id.iv_style);
        tabView = (TopTabView) return_Views.findViewById(R.id.toptabview);
        viewPager = (ViewPager) return_Views.findViewById(R.id.viewPager);
        // List order fixes the tab positions: 0 is the case list and 1 is the gallery.
        // instantiateItem, the tab labels and the style button all rely on this order.
        fragments = new ArrayList<>();
        fragments.add(caseListFragment);
        fragments.add(galleryFragment);

        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(),
                fragments) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may return a fragment the child manager restored rather than the one in
                // the list. Every position other than 0 is cast to the gallery type, which fits
                // only because there are two pages.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    caseListFragment = (ListCaseFragment) fragment;
                } else {
                    galleryFragment = (ListGalleryFragment) fragment;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Filled in the order getView is called, one TextView per tab. onClick and getChangView
        // share it, so it must be final for the anonymous adapter.
        final List<TextView> tabTextViews = new ArrayList<>();

        tabViewAdapter = new TopTabView.TopViewAdapter() {
            @Override
            public View getView(int position) {
                // Passing false inflates against tabView's layout params without attaching,
                // leaving the tab view to add it.
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.view_top, tabView, false);
                TextView textView = (TextView) view.findViewById(R.id.tab1);
                tabTextViews.add(textView);
                // Only positions 0 and 1 get a label; any further tab would stay blank.
                if (position == 0) {
                    textView.setText("案例");
                } else if (position == 1) {
                    textView.setText("图库");
                }
                return view;
            }

            @Override
            public int getCount() {
                // The tab count follows the fragment list, which is two here.
                return fragments.size();
            }

            @Override
            public void onClick(int position) {
                // The pager moves to the tapped tab first. Then the tapped tab's text is set to
                // the highlight colour #4ac6ac.
                viewPager.setCurrentItem(position);
                for (int i = 0; i < tabTextViews.size(); i++) {
                    tabTextViews
                            .get(position)
                            .setTextColor(
                                    Color.parseColor("#4ac6ac"));
                }
            }

            @Override
            public View getIndexView() {
                // Inflates the indicator line that the tab view shows under the current tab.
                return LayoutInflater.from(mContext)
                        .inflate(R.layout.view_top_line, tabView, false);
            }

            @Override
            public List<TextView> getChangView() {
                return tabTextViews;
            }
        };
        tabView.setViewPager(viewPager);
        tabView.setAdapter(tabViewAdapter);

        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any current item other than 0 or 1 makes the button do nothing.
                if (viewPager.getCurrentItem() == 0) {
                    caseListFragment.openFilterActivity();
                } else if (viewPager.getCurrentItem() == 1) {
                    galleryFragment.openFilterPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void selectTab(int item) {
        // Short-circuit order matters: before initView both viewPager and fragments are null, so
        // the viewPager check must come first. With two tabs, selectTab(2) is ignored.
        if (viewPager == null || item >= fragments.size()) {
            return;
        } else {
            viewPager.setCurrentItem(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_case;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
