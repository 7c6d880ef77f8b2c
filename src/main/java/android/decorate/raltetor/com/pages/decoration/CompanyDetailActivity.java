/*
 * Shows one decoration company in four tabbed pages. The company id arrives as the "company_id"
 * intent extra and is used to request the company detail through DecorationBiz while a loading
 * dialog is shown. A response with code "1000" hands the company to showCompanyInfo, which builds
 * the summary, designer, case and shop fragments and wires them into the ViewPager and the
 * TopTabView. The activity is registered on EventBus from onCreate until onDestroy, so an
 * IntHolder event can switch pages. onResume and onPause report the page start and end to
 * analytics, with the company id attached at page end.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.callback.IntHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.view.TopTabView;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class CompanyDetailActivity extends AppBaseActivity {

    /**
     * Pages in tab order: summary, designers, cases, shops. The pager adapter and the tab adapter
     * both take their count from this list, so pages and tabs stay in step.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Stays null until a response is handled, so getCompanyInfo returns null before then.
     */
    private CompanyInfo companyInfo;
    /**
     * Null when the intent or the extra is missing; it is still passed on unchanged to the request
     * and to every fragment.
     */
    private String companyId;
    private HeadView headView;
    private TopTabView topTabView;
    private TopTabView.TopViewAdapter topTabAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        EventBus.getDefault().register(this);
        // Must run before initViews, because initViews starts the request that reads companyId.
        readIntentData();
        initViews();
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            companyId = intent.getStringExtra("company_id");
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView)findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        // The back button only finishes the activity; both right buttons are hidden.
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        // Created before the request starts so that showCompanyInfo can append pages to it.
        this.fragments = new ArrayList();
        topTabView = (TopTabView) findViewById(R.id.toptabview);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        loadCompanyDetail();
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    /**
     * The dialog opened here is closed in onCompleted or in onError. onNext receives an untyped
     * Object and casts it to BaseResponse before handling it.
     */
    private void loadCompanyDetail() {
        ProgressDialogUtil.showLoadingDialog(CompanyDetailActivity.this, R.string.loading);
        DecorationBiz.getInstance(getApplicationContext()).getCompanyDetail(companyId, new Observer() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(Object baseResponse) {
                handleResponse((BaseResponse) baseResponse);
            }

            public void handleResponse(BaseResponse<CompanyInfo> baseResponse){
                // Only code "1000" counts as success; any other code shows the server's
                // description as a toast and builds no tabs.
                if ("1000".equals(baseResponse.getCode())) {
                    showCompanyInfo(baseResponse.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Stores the argument even when it is null, and then returns early, so the pager and the tab
     * strip get no adapter.
     */
    public void showCompanyInfo(CompanyInfo teamsInfo) {
        this.companyInfo = teamsInfo;
        if (companyInfo == null) {
            return;
        }

        // Concatenating with an empty string turns a null short name into the text "null" rather
        // than passing null to setTitle.
        headView.setTitle(companyInfo.getShort_name() + "");

        Bundle args = new Bundle();
        args.putString("company_id", companyId);
        // Only the summary page receives the whole company, serialized to JSON. The other three
        // pages share a single Bundle that holds just the id.
        args.putString("companyinfo", JsonConverter.toJsonString(companyInfo));
        CompanySummaryFragment summaryFragment = new CompanySummaryFragment();
        summaryFragment.setArguments(args);
        fragments.add(summaryFragment);

        Bundle companyArgs = new Bundle();
        companyArgs.putString("company_id", companyId);
        CompanyDesignerFragment designerFragment = new CompanyDesignerFragment();
        designerFragment.setArguments(companyArgs);
        fragments.add(designerFragment);

        CompanyCaseFragment caseFragment = new CompanyCaseFragment();
        caseFragment.setArguments(companyArgs);
        fragments.add(caseFragment);

        CompanyShopFragment shopFragment = new CompanyShopFragment();
        shopFragment.setArguments(companyArgs);
        fragments.add(shopFragment);


        // With four pages, a limit of 3 keeps the other three pages alive from any position, so
        // switching tabs does not recreate fragments.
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

        // Filled in the order in which TopTabView calls getView; getChangView hands this same list
        // back to the tab view.
        final List<TextView> tabViews = new ArrayList<TextView>();
        topTabAdapter = new TopTabView.TopViewAdapter() {
            @Override
            public View getView(int position) {
                View convertView = LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.view_top, topTabView, false);
                TextView tabTitle = (TextView) convertView.findViewById(R.id.tab1);
                tabViews.add(tabTitle);
                // Positions 0 to 3 map to the four Chinese titles. Any higher position keeps
                // whatever text the inflated layout already has.
                if (position == 0) {
                    tabTitle.setText("首页");
                } else if (position == 1) {
                    tabTitle.setText("设计团队");
                } else if (position == 2) {
                    tabTitle.setText("装修案例");
                } else if(position == 3) {
                    tabTitle.setText("公司门店");
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void onClick(int position) {
                // Tapping tab 2, for example, moves the pager to the case page.
                viewPager.setCurrentItem(position);
                for (int i = 0; i < tabViews.size(); i++) {
                    tabViews.get(position).setTextColor(Color.parseColor("#4ac6ac"));
                }
            }

            @Override
            public View getIndexView() {
                return LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.view_top_line, topTabView, false);
            }

            @Override
            public List<TextView> getChangView() {
                return tabViews;
            }
        };
        // The pager is linked first, and then the adapter is set so the tab view can build its
        // tabs.
        topTabView.setViewPager(viewPager);
        topTabView.setAdapter(topTabAdapter);
    }

    /**
     * Stores the id under the same "company_id" key that readIntentData reads.
     */
    public static void start(Activity activity, String companyId) {
        Intent intent = new Intent(activity, CompanyDetailActivity.class);
        intent.putExtra("company_id", companyId);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the event's value as the page index, so a value of 1 shows the designer page.
     */
    @Subscribe
    public void onCompanyContentChangeIndex(IntHolder integer) {
        viewPager.setCurrentItem(integer.getValue());
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page-end event carries the company id under the key "id", alongside the page id
        // "page_company_detail".
        AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("id",companyId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
    }

    @Override
    public String getPageId() {
        return "page_company_detail";
    }
}
