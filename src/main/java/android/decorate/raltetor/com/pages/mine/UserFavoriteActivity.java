/*
 * Shows the user's favorites in two swipeable pages, a UserFavoriteCaseFragment and a
 * UserFavoritePhotoFragment, under a top tab strip, with a header button that toggles edit mode on
 * the current page. initViews builds both fragments, a pager adapter and a tab adapter, and both
 * adapters size themselves from the same fragments list, so the list order fixes which page sits
 * at index 0 and which at 1. While a page is in edit mode, swiping is off and the tabs are hidden,
 * keeping the user on that page until the button is pressed again. The activity is registered on
 * the default EventBus from onCreate until onDestroy.
 */
package android.decorate.raltetor.com.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.callback.CountMapWrapper;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.view.ScrollableViewPager;
import android.decorate.raltetor.com.view.TopTabView;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFavoriteActivity extends AppBaseActivity {

    private HeadView headView;
    private ScrollableViewPager viewPager;
    private TopTabView tabView;
    private ArrayList<Fragment> fragments;
    private TextView editButton;
    private TopTabView.TopViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_favorite);
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setTitle(getString(R.string.text_user_favorite));
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header's first right text view is reused as the edit toggle, and toggleEditMode
        // switches its label between two fixed strings.
        editButton = headView.getRightOneTextView();
        editButton.setText("编辑");
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    /**
     * Reads the current page's edit flag and sets the opposite value. Index 0 is cast to
     * UserFavoriteCaseFragment and index 1 to UserFavoritePhotoFragment, matching the order of the
     * list built in initViews, so reordering that list would break these casts. Entering edit mode
     * disables swiping and hides the tab strip, and leaving it restores both. The getChildCount
     * check skips the toggle while the pager has no page views attached.
     */
    private void toggleEditMode() {
        if (viewPager != null && viewPager.getChildCount() > 0) {
            if (viewPager.getCurrentItem() == 0) {
                Boolean isEdit = ((UserFavoriteCaseFragment) fragments.get(viewPager.getCurrentItem())).isEditMode();
                ((UserFavoriteCaseFragment) fragments.get(viewPager.getCurrentItem())).setEditMode(!isEdit);
                if (!isEdit) {
                    editButton.setText("取消");
                    viewPager.setSwipeEnabled(false);
                    tabView.setVisibility(View.GONE);
                } else {
                    editButton.setText("编辑");
                    viewPager.setSwipeEnabled(true);
                    tabView.setVisibility(View.VISIBLE);
                }
            } else if (viewPager.getCurrentItem() == 1) {
                Boolean isEdit = ((UserFavoritePhotoFragment) fragments.get(viewPager.getCurrentItem())).isEditMode();
                ((UserFavoritePhotoFragment) fragments.get(viewPager.getCurrentItem())).setEditMode(!isEdit);
                if (!isEdit) {
                    editButton.setText("取消");
                    viewPager.setSwipeEnabled(false);
                    tabView.setVisibility(View.GONE);
                } else {
                    editButton.setText("编辑");
                    viewPager.setSwipeEnabled(true);
                    tabView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initViews() {
        initHead();
        viewPager = (ScrollableViewPager) findViewById(R.id.pager);
        viewPager.setSwipeEnabled(true);
        tabView = (TopTabView) findViewById(R.id.toptabview);

        fragments = new ArrayList<>();
        fragments.add(new UserFavoriteCaseFragment());
        fragments.add(new UserFavoritePhotoFragment());
        // A limit of 3 is more than the two pages, so neither fragment's view is destroyed when
        // switching between tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Filled by getView each time a tab is inflated, and handed to TopTabView through
        // getChangView.
        final List<TextView> tabTextViews = new ArrayList<>();
        mAdapter = new TopTabView.TopViewAdapter() {
            @Override
            public View getView(int i) {
                View view = LayoutInflater.from(UserFavoriteActivity.this).inflate(R.layout.view_top, tabView, false);
                TextView textView = (TextView) view.findViewById(R.id.tab1);
                tabTextViews.add(textView);
                // Only indices 0 and 1 get labels, matching the two fragments in the list.
                if (i == 0) {
                    textView.setText("案例");
                } else if (i == 1) {
                    textView.setText("图库");
                }
                return view;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Moves the pager to the chosen page and applies the highlight colour to that tab's
            // text.
            @Override
            public void onClick(int i) {
                viewPager.setCurrentItem(i);
                for (int j = 0; j < tabTextViews.size(); j++) {
                    tabTextViews.get(i).setTextColor(Color.parseColor("#4ac6ac"));
                }
            }

            @Override
            public View getIndexView() {
                return LayoutInflater.from(UserFavoriteActivity.this).inflate(R.layout.view_top_line, tabView, false);
            }

            @Override
            public List<TextView> getChangView() {
                return tabTextViews;
            }
        };
        tabView.setViewPager(viewPager);
        tabView.setAdapter(mAdapter);
    }

    /**
     * MineFragment launches this screen only after its login check passes.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserFavoriteActivity.class));
    }

    /**
     * Unregisters to balance the registration done in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserCaseFavChanged(CountMapHolder holder) {
    }

    @Subscribe
    public void onUserPhotoFavChanged(CountMapWrapper holder) {

    }

    @Override
    public String getPageId() {
        return null;
    }
}
