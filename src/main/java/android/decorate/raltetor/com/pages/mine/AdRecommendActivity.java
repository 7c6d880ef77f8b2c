/*
 * Hosts a single AdRecommendFragment in main_content below a header with a back button and a fixed
 * title. The fragment is added only when none tagged "homePageFragment" is found. A fragment
 * restored by the FragmentManager after recreation is therefore reused and not stacked twice.
 */
package android.decorate.raltetor.com.pages.mine;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;

/**
 * 广告推广列表(精品推荐)
 */

public class AdRecommendActivity extends AppBaseActivity {

    private HeadView headView;
    private FragmentManager fragmentManager;
    /**
     * Never changed in this class, so it stays 0 and only the tag lookup decides whether a
     * fragment is added.
     */
    private int fragmentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        initFragment();
        initHead();
    }


    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        int curFragmentIndex = fragmentIndex;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        AdRecommendFragment adRecommendFragment;
        // The tag check stops a second fragment from being added when the activity is recreated
        // and the old fragment was already restored under the same tag.
        if (curFragmentIndex == 0 && fragmentManager.findFragmentByTag("homePageFragment") == null) {
            //精品推荐
            adRecommendFragment = new AdRecommendFragment();
            Bundle bundle = new Bundle();
            adRecommendFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.main_content, adRecommendFragment, "homePageFragment");
            fragmentTransaction.show(adRecommendFragment);
        }
        // Commits even when nothing was added. In that case the transaction is empty and changes
        // nothing.
        fragmentTransaction.commit();
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("精品推荐");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
