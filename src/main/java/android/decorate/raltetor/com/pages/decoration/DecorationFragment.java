/*
 * Hosts a three-page tabbed screen of list fragments that share one search popup. initView builds
 * a pager over the three child fragments and a tab strip whose adapter inflates one label per
 * page. It also adds a search button that opens the popup with the current page's hint and last
 * keyword. The popup's callback sends the submitted keyword back to whichever page is current at
 * that moment. Visibility changes are reported to the analytics agent as page start and page end,
 * and setCurrentTab lets callers switch pages once the view exists.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.view.SearchPopWindow;
import android.decorate.raltetor.com.view.TopTabView;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.List;

public class DecorationFragment extends AppBaseFragment {

    private TopTabView tabView;
    private TopTabView.TopViewAdapter tabAdapter;
    private ViewPager viewPager;

    /**
     * Each child fragment is created with this host and kept in a field, which is replaced by the
     * instance the pager actually shows (a restored one after recreation). Index 0 is
     * companies, 1 is designers and 2 is buildings, and this order must match the tab labels and
     * every current-item branch below.
     */
    CompanyListFragment companyListFragment = new CompanyListFragment();
    DesignerListFragment designerListFragment = new DesignerListFragment();
    ListBuildingFragment listBuildingFragment = new ListBuildingFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPauseMethod) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResumeOrPauseMethod);
        if (visibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View contentView) {
        searchButton = (ImageView) contentView.findViewById(R.id.iv_search);
        tabView = (TopTabView) contentView.findViewById(R.id.toptabview);
        viewPager = (ViewPager) contentView.findViewById(R.id.vpContainer);
        // With a limit of 3 and only three pages, every page's fragment is kept alive. Switching
        // tabs therefore does not destroy a page's view, and the search routing below always finds
        // a live instance that still holds its keyword.
        viewPager.setOffscreenPageLimit(3);
        // The array holds the instances created with this host. getItem hands one out only when
        // the child manager has no fragment for that position yet.
        final Fragment[] fragments = new Fragment[] { companyListFragment, designerListFragment,listBuildingFragment};
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter first looks up an existing fragment in the child manager
                // under the pager's tag and calls getItem only if none is found. After recreation
                // this can be a restored instance rather than the array element, so it is written
                // back to the matching field.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    companyListFragment = (CompanyListFragment) fragment;
                } else if (position == 1) {
                    designerListFragment = (DesignerListFragment) fragment;
                } else if (position == 2) {
                    listBuildingFragment = (ListBuildingFragment) fragment;
                }
                return fragment;
            }
        };
        viewPager.setAdapter(adapter);
        // Labels are appended in the order getView runs. onClick indexes this list by tab
        // position, and getChangView returns it to the tab view.
        final List<TextView> tabViews=new ArrayList<>();
        tabAdapter=new TopTabView.TopViewAdapter() {
            @Override
            public View getView(int position) {
                View view= LayoutInflater.from(mContext).inflate(R.layout.view_top,tabView,false);
                TextView tabTitle=(TextView) view.findViewById(R.id.tab1);
                tabViews.add(tabTitle);
                if (position==0){
                    tabTitle.setText("装修公司");
                }else if (position==1){
                    tabTitle.setText("设计师");
                }else if (position==2){
                    tabTitle.setText("装修楼盘");
                }
                return view;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);
                for (int k=0;k<tabViews.size();k++){
                    tabViews.get(position).setTextColor(Color.parseColor("#4ac6ac"));
                }
            }

            @Override
            public View getIndexView() {
                View view=LayoutInflater.from(mContext).inflate(R.layout.view_top_line,tabView,false);
                return view;
            }

            @Override
            public List<TextView> getChangView() {
                return tabViews;
            }


        };
        // Anchor view that the search popup is shown against.
        final View topView = contentView.findViewById(R.id.top_view);
        searchPopWindow = new SearchPopWindow(mContext, new SearchPopWindow.SearchListener() {

            @Override
            public void cancel() {

            }

            @Override
            public void searchKeyword(String keyword) {
                if(viewPager.getCurrentItem() == 0)
                    companyListFragment.search(keyword);
                else if(viewPager.getCurrentItem() == 1)
                    designerListFragment.setKeyword(keyword);
                else if(viewPager.getCurrentItem() == 2)
                    listBuildingFragment.setKeyword(keyword);
            }
        });
        // The tab view is bound to the pager and then given the adapter that builds its labels.
        tabView.setViewPager(viewPager);
        tabView.setAdapter(tabAdapter);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint text and the prefilled keyword both come from the current page, so
                // reopening search on the designer page shows that page's last keyword.
                if(viewPager.getCurrentItem() == 0) {
                    searchPopWindow.showPopupWindow(topView, "搜索装修公司", companyListFragment.keyword);
                }else if(viewPager.getCurrentItem() == 1){
                    searchPopWindow.showPopupWindow(topView, "搜索设计师", designerListFragment.keyword);
                }else if(viewPager.getCurrentItem() == 2){
                    searchPopWindow.showPopupWindow(topView, "搜索装修楼盘", listBuildingFragment.keyword);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_decoration;
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Created once in initView and reused for every search on any page.
     */
    private SearchPopWindow searchPopWindow;
    private ImageView searchButton;

    public void setCurrentTab(int index) {
        // Does nothing until initView has set viewPager. An index of 3 or more is ignored, so 2
        // selects the buildings page while 3 leaves the pager unchanged.
        if (viewPager != null && index < 3) {
            viewPager.setCurrentItem(index);
        }
    }
}
