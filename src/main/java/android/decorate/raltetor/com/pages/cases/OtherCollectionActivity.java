/*
 * Shows another user's collection: a header with their name and avatar above a ViewPager of
 * collection fragments, switched by a RadioGroup. The user id, name and avatar URLs come from
 * intent extras, and the id and name are passed on to each fragment as arguments. The photo tab is
 * added only when RunTimeConstant.APP_NAME is not "zxal"; otherwise the tab bar is hidden and only
 * the first fragment remains. The app bar's expanded or collapsed state turns pull-to-refresh on
 * or off in the fragments.
 */
package android.decorate.raltetor.com.pages.cases;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.callback.AppBarStateChangeListener;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.SingleBigImageActivity;
import android.decorate.raltetor.com.pages.adapter.HomeTabPagerAdapter;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.widget.HeadView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class OtherCollectionActivity extends AppBaseActivity {

    private HeadView headView;
    private ViewPager viewPager;
    private OtherFragment otherFragment;
    private OtherPhotoFragment otherPhotoFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView avatarView;
    private TextView nameView;
    /**
     * largeAvatarUrl is preferred for the full-screen view. avatarUrl is shown in the header and
     * is used instead when no large URL is given.
     */
    private String avatarUrl, largeAvatarUrl;
    private String userName;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_collection);
        // Extras are read before initHeader and initViews because both use userName. The keys must
        // match those the caller put in the intent, including "useid".
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("useid");
        userName = bundle.getString("username");
        avatarUrl = bundle.getString("user_url");
        largeAvatarUrl = bundle.getString("user_url_L");
        // initViews creates otherFragment, and getPageIdForTouchDown dereferences it, so it must
        // run during onCreate.
        initHeader();
        initViews();
    }

    @Override
    protected String getPageIdForTouchDown() {
        // Always reports the first tab's page id, whichever tab is showing.
        return otherFragment.getPageId();
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.designer_photo);
        nameView = (TextView) findViewById(R.id.designer_name);
        nameView.setText(userName);
        // The avatar is loaded and made clickable only when a URL exists. The null image options
        // leave no placeholder while loading, for an empty URI, or on failure.
        if (!TextUtils.isEmpty(avatarUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(5000)).build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, avatarView, options);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SingleBigImageActivity.start(OtherCollectionActivity.this,
                            TextUtils.isEmpty(largeAvatarUrl) ? avatarUrl : largeAvatarUrl);
                }
            });
        }
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        final RadioGroup group = (RadioGroup) findViewById(R.id.rg_detail_tab_panel);
        // The radio buttons drive the pager here. The adapter below is given the same group and is
        // registered as the pager's page change listener.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_tab_1) {
                    viewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_tab_2) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        otherFragment = new OtherFragment();
        // One bundle is shared as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("useid", userId);
        bundle.putString("username", userName);
        otherFragment.setArguments(bundle);
        fragments.add(otherFragment);
        // With "zxal" the list holds only otherFragment, so otherPhotoFragment stays null;
        // updateFragmentsExpanded only touches it when it is in the list.
        if (!RunTimeConstant.APP_NAME.equals("zxal")) {
            otherPhotoFragment = new OtherPhotoFragment();
            otherPhotoFragment.setArguments(bundle);
            fragments.add(otherPhotoFragment);
        } else {
            //隐藏效果图tab
            group.setVisibility(View.GONE);
        }


        HomeTabPagerAdapter adapter = new HomeTabPagerAdapter(getSupportFragmentManager(), fragments, group);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only the fully expanded and fully collapsed states change refresh: expanded
                // enables it and collapsed disables it. Intermediate states leave it as it is.
                if (state == State.EXPANDED) {
                    updateFragmentsExpanded(true);
                } else if (state == State.COLLAPSED) {
                    updateFragmentsExpanded(false);
                }
            }
        });
    }

    /**
     * Walks the fragments list rather than the fields, so a tab that was never added is skipped.
     * instanceof only picks which field to call setRefreshEnabled on.
     */
    private void updateFragmentsExpanded(boolean isExpaned) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof OtherFragment) {
                otherFragment.setRefreshEnabled(isExpaned);
            } else if (fragment instanceof OtherPhotoFragment) {
                otherPhotoFragment.setRefreshEnabled(isExpaned);
            }
        }
    }

    private void initHeader() {
        // The title is the user's name followed by the fixed suffix; a missing name extra would
        // show as "null".
        String title = userName + "的" + "收藏";

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
