/*
 * Shows a designer's detail screen. It reads the designer id from the launch intent and fetches
 * the designer under a loading dialog. On success it builds two pages, the case list and the
 * profile text, with a matching tab strip. The fetched designer is kept for getDesigner, which the
 * case-list fragment reads when building its header, so the pager is set up only after that data
 * has arrived. Bottom buttons either start a free-design application or log an analytics event and
 * dial the app's phone number, and resume and pause report page start and end.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.utils.AppUtils;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.view.TopTabView;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class DesignerDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private DesignerDetail designer;
    private String designerId;

    private ViewPager viewPager;
    private TopTabView tabView;
    private TopTabView.TopViewAdapter tabAdapter;

    private HeadView headView;

    private ArrayList<Fragment> fragments;

    private ImageView applyDesignButton;
    private ImageView adviceButton;

    /**
     * Null until a fetch succeeds with data. The case-list fragment reads it when building its
     * header.
     */
    public DesignerDetail getDesigner() {
        return designer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.activity_designer_detail);
        // readIntent must run first because loadDesigner, reached from initViews, sends designerId
        // with the request.
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra leaves designerId null, and the request is sent with that null id.
        if (intent != null) {
            designerId = intent.getStringExtra("designer_id");
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("设计师详情");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                DesignerDetailActivity.this.finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        applyDesignButton = (ImageView) findViewById(R.id.iv_apply_design);
        applyDesignButton.setOnClickListener(this);
        adviceButton = (ImageView) findViewById(R.id.iv_seek_advice);
        adviceButton.setOnClickListener(this);
        tabView = (TopTabView) findViewById(R.id.toptabview);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        // Stays empty, and the pager has no adapter, until showDesigner runs.
        fragments = new ArrayList<Fragment>();
        loadDesigner();
    }

    private void loadDesigner() {
        // The dialog is dismissed in onCompleted or onError, whichever ends the request.
        ProgressDialogUtil.showLoadingDialog(this,R.string.loading);
        DecorationBiz.getInstance(getApplicationContext()).getDesignerDetail(designerId,
                new Observer() {
                    @Override
                    public void onNext(Object response) {
                        handleResponse((BaseResponse<DesignerDetail>) response);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    public void handleResponse(BaseResponse<DesignerDetail> response) {
                        // A code equal to "1000" builds the pages. Any other code only shows the
                        // server's description, leaving the pager empty.
                        if ("1000".equals(response.getCode())) {
                            showDesigner(response.getData());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    private void showDesigner(DesignerDetail designer) {
        // Stored before the null check, so a null payload clears the designer and builds no pages.
        // Each non-null call appends two more fragments to the list.
        this.designer = designer;
        if (this.designer != null) {
            DesignerCaseListFragment caseListFragment = new DesignerCaseListFragment();
            Bundle args = new Bundle();
            // The case list receives the id from the launch intent, not from the response, under
            // the same "designer_id" key it reads back.
            args.putString("designer_id", designerId);
            caseListFragment.setArguments(args);
            fragments.add(caseListFragment);
            DesignerInfoFragment infoFragment = new DesignerInfoFragment();
            args = new Bundle();
            args.putString("description", this.designer.getDescription());
            infoFragment.setArguments(args);
            fragments.add(infoFragment);

            // With only two pages, a limit of 1 keeps both fragments alive while the user switches
            // tabs.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments) {
                @Override
                public Fragment getItem(int arg0) {
                    return fragments.get(arg0);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });

            // Filled in getView order. onClick indexes it by tab position, and getChangView hands
            // it to the tab view.
            final List<TextView> tabViews = new ArrayList<>();
            tabAdapter = new TopTabView.TopViewAdapter() {
                @Override
                public View getView(int position) {
                    View view =
                            LayoutInflater.from(DesignerDetailActivity.this).inflate(
                                    R.layout.view_top, tabView, false);
                    TextView tab =
                            (TextView) view.findViewById(R.id.tab1);
                    tabViews.add(tab);
                    if (position == 0) {
                        tab.setText("案例作品");
                    } else if (position == 1) {
                        tab.setText("TA的简介");
                    }
                    return view;
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public void onClick(int position) {
                    viewPager.setCurrentItem(position);
                    for (int k = 0; k < tabViews.size(); k++) {
                        tabViews.get(position).setTextColor(Color.parseColor("#4ac6ac"));
                    }
                }

                @Override
                public View getIndexView() {
                    View view =
                            LayoutInflater.from(DesignerDetailActivity.this).inflate(
                                    R.layout.view_top_line, tabView, false);
                    return view;
                }

                @Override
                public List<TextView> getChangView() {
                    return tabViews;
                }
            };
            tabView.setViewPager(viewPager);
            tabView.setAdapter(tabAdapter);
        }
    }

    /**
     * Puts the id under "designer_id", the key readIntent reads.
     */
    public static void start(Activity cxt, String designerId) {
        Intent intent = new Intent(cxt, DesignerDetailActivity.class);
        intent.putExtra("designer_id", designerId);
        cxt.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_apply_design: {
                // Passes the designer id on to the free-design application screen.
                NewFreeDesignApplyActivity.start(this, "3", designerId);
                break;
            }
            case R.id.iv_seek_advice: {
                // The analytics event is logged with this page's id before the dialer is started
                // with the stored app phone number.
                AnalyEventMap eventMap = new AnalyEventMap();
                eventMap.put("page_id", getPageId());
                AnalyzeAgent.getInstance()
                        .onCustomEvent("service_call_phone", getPageId(),
                                eventMap);
                AppUtils.callPhone(getApplicationContext(), AppInfoSPUtil.getAppInfo(
                        getApplicationContext()).getApp_tel());
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end event carries the designer id under "id", which lets analytics tell
        // designers apart.
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", designerId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventMap);
    }

    @Override
    public String getPageId() {
        return "page_designer_detail";
    }
}
