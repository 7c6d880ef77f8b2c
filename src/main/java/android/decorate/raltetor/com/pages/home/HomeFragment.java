/*
 * Builds the home tab: a header with a city picker, an auto-turning banner, four shortcut tiles,
 * and a column of sections filled from one index request. initView wires the views, reads the
 * stored city into requestParams and the header, then loads the index 500 ms later.
 * Swipe-to-refresh and a city chosen in SelectLocationActivity reload it through the same
 * loadIndexData. A response with code "1000" is kept in homeIndex, and renderIndex rebuilds the
 * banner and re-adds the section views in the order the server lists its channels. Taps on section
 * headers, tiles, banner pages and gallery images log analytics, then switch MainActivity tabs or
 * open other screens.
 */
package android.decorate.raltetor.com.pages.home;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BannerListBean;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.bean.ChannelListBean;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.bean.HomeImageBean;
import android.decorate.raltetor.com.bean.HomeIndexBean;
import android.decorate.raltetor.com.callback.BannerViewHolder;
import android.decorate.raltetor.com.callback.EmptyMarker;
import android.decorate.raltetor.com.callback.KeyValuePair;
import android.decorate.raltetor.com.callback.StringPair;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter2;
import android.decorate.raltetor.com.pages.adapter.HomeImageAdapter;
import android.decorate.raltetor.com.pages.freeapply.DecorationCalculatorActivity;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.guides.DecorationGuidesIndexActivity;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.utils.DataUtils;
import android.decorate.raltetor.com.utils.ModularJumpUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetor.base.common.pages.banner.ConvenientBanner;
import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

/**
 * Serves as the click listener for the section headers and tool tiles (onClick) and for banner
 * pages (onItemClick).
 */
public class HomeFragment extends AppBaseFragment implements View.OnClickListener, OnItemClickListener {

    private SwipyRefreshLayout swipeRefreshLayout;

    private ConvenientBanner banner;
    /**
     * Banner list from the latest rendered response; onItemClick indexes it by page position, so
     * it is only filled once renderIndex has run.
     */
    private List<BannerListBean> banners;

    private LinearLayout containerLayout;

    /**
     * Data of the latest response with code "1000"; each successful load replaces it and
     * renderIndex is its only reader.
     */
    private HomeIndexBean homeIndex;

    private ScrollView scrollView;

    /**
     * Starts as "0", the same value setupHeader falls back to when no city is stored; it is what
     * gets sent as the "city" request parameter.
     */
    private String cityId = "0";
    private String provinceId;

    /**
     * One shared query for every index request: setupHeader and onActivityResult write "city", and
     * loadIndexData overwrites "lat" and "lng" before each call, so values carry over from one
     * load to the next.
     */
    private Map<String, String> requestParams = new HashMap<>();

    private LinearLayout freeDesignLayout;
    private LinearLayout calculatorLayout;
    private LinearLayout guidesLayout;
    private LinearLayout companyEntryLayout;

    private HeadView headView;

    /**
     * Name written into the section titles; setupHeader fills it from the stored city or a fixed
     * label, and a picker result replaces it.
     */
    private String selectedCityName = "";

    /**
     * Set by the startup timer when it opens the picker itself, so that onActivityResult shows the
     * design guide once a city is chosen; with a stored city the guide is shown straight from
     * initView instead.
     */
    boolean needsCitySelect = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResume) {
        super.onVisibleToUserChanged(visibleToUser, invokeInResume);
        // Reports page start while the tab is visible, and page end with this page id when it is
        // hidden.
        if (visibleToUser) {
            // statistic
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            // statistic
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void initView(View rootView) {

        // The header comes first because it assigns headView, which later steps use, and puts the
        // stored city into requestParams and selectedCityName before the first load and
        // updateTitles.
        setupHeader(rootView);

        swipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // A pull in either direction reloads the whole index with the current
                        // requestParams.
                        loadIndexData();
                    }
                }
        );

        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        banner.startTurning(3000);

        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_container);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        // views for subject item view
        initCompanyView();
        initCaseView();
        initDesignerView();
        initBuildingView();
        initGalleryView();

        // layout tools,apply design / calculator / guides / company
        freeDesignLayout = (LinearLayout) rootView.findViewById(R.id.ll_free_design);
        calculatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_calculator);
        guidesLayout = (LinearLayout) rootView.findViewById(R.id.ll_guides);
        companyEntryLayout = (LinearLayout) rootView.findViewById(R.id.ll_company);

        freeDesignLayout.setOnClickListener(this);
        calculatorLayout.setOnClickListener(this);
        guidesLayout.setOnClickListener(this);
        companyEntryLayout.setOnClickListener(this);

        headView.setFocusable(true);
        headView.setFocusableInTouchMode(true);
        headView.requestFocus();

        onViewsReady();

        initData();

        // The first load is posted 500 ms after setup rather than run directly; refresh and a city
        // change reuse the same method.
        headView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        loadIndexData();
                    }
                },
                500L
        );

        // No stored city id: after 4000 ms the task runs once on the Timer's own thread. It checks
        // the stored city again in case one was saved meanwhile, and otherwise flags
        // needsCitySelect and opens the picker.
        if (TextUtils.isEmpty(LocationSPUtil.getSelectCity(mContext).getCity_id())) {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Cancelling first ends the Timer whichever branch follows, so the task never
                    // repeats.
                    timer.cancel();
                    if (!TextUtils.isEmpty(LocationSPUtil.getSelectCity(mContext).getCity_id())) {
                        return;
                    }
                    needsCitySelect = true;
                    openCitySelect();
                }
            };
            timer.schedule(task, 4000);
        } else {
            ((MainActivity) getActivity()).showDesignGuide();
        }

        // Uses the name chosen by setupHeader, so the four section titles each read that name
        // followed by their own suffix.
        updateTitles(selectedCityName);
    }

    private View galleryView;
    private RelativeLayout galleryLayout;
    private TextView galleryTitle;
    private RecyclerView galleryList;

    /**
     * Inflates the image section; its header is routed to onClick as rl_gallery, and renderIndex
     * later fills the horizontal list.
     */
    private void initGalleryView() {
        galleryView = LayoutInflater.from(mContext).inflate(R.layout.view_home_photo, null);
        galleryLayout = (RelativeLayout) galleryView.findViewById(R.id.rl_gallery);
        galleryTitle = (TextView) galleryView.findViewById(R.id.tv_gallery);
        galleryList = (RecyclerView) galleryView.findViewById(R.id.hl_gallery);
        galleryLayout.setOnClickListener(this);
    }

    private View buildingView;
    private RelativeLayout buildingLayout;
    private TextView buildingTitle;
    private ViewPager buildingPager;

    /**
     * Inflates the building section; its header goes to onClick as rl_building, its title is set
     * by updateTitles, and renderIndex fills and sizes the pager.
     */
    private void initBuildingView() {
        buildingView = LayoutInflater.from(mContext).inflate(R.layout.view_home_building, null);
        buildingLayout = (RelativeLayout) buildingView.findViewById(R.id.rl_building);
        buildingTitle = (TextView) buildingView.findViewById(R.id.tv_building);
        buildingPager = (ViewPager) buildingView.findViewById(R.id.vp_building);
        buildingLayout.setOnClickListener(this);
    }

    private View designerView;
    private RelativeLayout designerLayout;
    private TextView designerTitle;
    private ViewPager designerPager;

    /**
     * Inflates the designer section; header click, title and pager follow the same pattern as the
     * building section.
     */
    private void initDesignerView() {
        designerView = LayoutInflater.from(mContext).inflate(R.layout.view_home_designer, null);
        designerLayout = (RelativeLayout) designerView.findViewById(R.id.rl_designer);
        designerTitle = (TextView) designerView.findViewById(R.id.tv_designer);
        designerPager = (ViewPager) designerView.findViewById(R.id.vp_designer);
        designerLayout.setOnClickListener(this);
    }

    private View caseView;
    private RelativeLayout caseLayout;
    private TextView caseTitle;
    private ViewPager casePager;

    /**
     * Inflates the case section; renderIndex gives its pager one page per case.
     */
    private void initCaseView() {
        caseView = LayoutInflater.from(mContext).inflate(R.layout.view_home_case, null);
        caseLayout = (RelativeLayout) caseView.findViewById(R.id.rl_case);
        caseTitle = (TextView) caseView.findViewById(R.id.tv_case);
        casePager = (ViewPager) caseView.findViewById(R.id.vp_case);
        caseLayout.setOnClickListener(this);
    }

    private View companyView;
    private RelativeLayout companyLayout;
    private TextView companyTitle;
    private ViewPager companyPager;

    /**
     * Inflates the company section; renderIndex sizes its pager by the number of companies, up to
     * three rows.
     */
    private void initCompanyView() {
        companyView = LayoutInflater.from(mContext).inflate(R.layout.view_home_company, null);
        companyLayout = (RelativeLayout) companyView.findViewById(R.id.rl_company);
        companyTitle = (TextView) companyView.findViewById(R.id.tv_company);
        companyPager = (ViewPager) companyView.findViewById(R.id.vp_company);
        companyLayout.setOnClickListener(this);
    }

    /**
     * All branches share one analytics map seeded with the page id. Section headers switch
     * MainActivity to a (tab, sub-tab) pair, then log a page_jump event whose "name" is the
     * header's current title text.
     */
    @Override
    public void onClick(View v) {
        AnalyEventMap map = new AnalyEventMap();
        map.put("page_id", getPageId());
        switch (v.getId()) {
            // Header to tab mapping: case (3, 0), designer (1, 1), building (1, 2), gallery (3,
            // 1), company (1, 0).
            case R.id.rl_case:
                ((MainActivity) getActivity()).selectTab(3, 0);
                map.put("name", caseTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent(
                        "page_jump", getPageId(), map
                );
                break;

            case R.id.rl_designer:
                ((MainActivity) getActivity()).selectTab(1, 1);
                map.put("name", designerTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent(
                        "page_jump", getPageId(), map
                );
                break;
            case R.id.rl_building:
                ((MainActivity) getActivity()).selectTab(1, 2);
                map.put("name", buildingTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent(
                        "page_jump", getPageId(), map
                );
                break;
            case R.id.rl_gallery:
                ((MainActivity) getActivity()).selectTab(3, 1);
                map.put("name", galleryTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent(
                        "page_jump", getPageId(), map
                );
                break;
            case R.id.rl_company:
                ((MainActivity) getActivity()).selectTab(1, 0);
                map.put("name", companyTitle.getText().toString());
                AnalyzeAgent.getInstance().onCustomEvent(
                        "page_jump", getPageId(), map
                );
                break;

            // The free-design tile logs a go_user_clue event with id "-1" and a page action before
            // opening the apply screen.
            case R.id.ll_free_design:
                map.put("id", "-1");
                AnalyzeAgent.getInstance()
                    .onCustomEvent("go_user_clue", getPageId(), map);
                AnalyzeAgent.getInstance()
                    .onCustomPageAction(getPageId(), "apply_design");
                NewFreeDesignApplyActivity.start(mContext, "4", "");
                break;
            case R.id.ll_calculator:
                AnalyzeAgent.getInstance()
                    .onCustomPageAction(getPageId(), "calculator");
                DecorationCalculatorActivity.start(getActivity());
                break;
            // The company tile opens the same tab (1, 0) as the company section header, but logs
            // only a page action and no page_jump event.
            case R.id.ll_company:
                AnalyzeAgent.getInstance()
                    .onCustomPageAction(getPageId(), "company");
                ((MainActivity) getActivity()).selectTab(1, 0);
                break;
            case R.id.ll_guides:
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "guide");
                DecorationGuidesIndexActivity.start(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Reads the stored city once. A non-null city with a non-empty id sets cityId, the "city"
     * parameter and the label beside the location button. A null city or empty id falls back to
     * "0" and a fixed label. Both the location icon and the label open the picker.
     */
    private void setupHeader(View rootView) {
        headView = (HeadView) rootView.findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTextColor(R.color.head_view_text_color);
        headView.setTitle("装修示例");
        headView.setLeftBtn(
                R.mipmap.dingwei, new HeadView.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCitySelect();
                    }
                }
        );

        City selectCity = LocationSPUtil.getSelectCity(mContext);
        if (selectCity != null && !TextUtils.isEmpty(selectCity.getCity_id())) {
            cityId = selectCity.getCity_id();
            selectedCityName = selectCity.getCity_name();
            requestParams.put("city", cityId);
            headView.setLeftTwoText(
                    selectCity.getCity_name(), new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCitySelect();
                        }
                    }
            );
        } else {
            cityId = "0";
            requestParams.put("city", cityId);
            selectedCityName = "全国";
            headView.setLeftTwoText(
                    "全国", new HeadView.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCitySelect();
                        }
                    }
            );
        }

        headView.setRightOneBtnGone();
    }

    /**
     * Asks the picker to save the choice and uses request code 256, which onActivityResult
     * matches; with no attached activity nothing is started.
     */
    private void openCitySelect() {
        Intent intent = new Intent(mContext, SelectLocationActivity.class);
        intent.putExtra("save_city", true);
        if (getActivity() != null) {
            startActivityForResult(intent, 256);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the refresh spinner, writes the stored latitude and longitude into the shared params,
     * and requests the index. onCompleted or onError clears the spinner.
     */
    private void loadIndexData() {
        swipeRefreshLayout.setRefreshing(true);
        requestParams.put("lat", LocationSPUtil.getLatitude(mContext));
        requestParams.put("lng", LocationSPUtil.getLongitude(mContext));
        DecorationBiz.getInstance(mContext.getApplicationContext())
                    .getJiajuolIndex(
                        requestParams,
                        new Observer() {
                            @Override
                            public void onNext(Object o) {
                                // The observer is untyped, so each emitted item is cast to a
                                // BaseResponse of HomeIndexBean before it is handled.
                                handleResponse((BaseResponse<HomeIndexBean>) o);
                            }

                            @Override
                            public void onCompleted() {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            public void handleResponse(BaseResponse<HomeIndexBean> response) {
                                // Comparing against the literal means a null code counts as
                                // failure; any code other than "1000" leaves the previous content
                                // on screen.
                                if ("1000".equals(response.getCode())) {
                                    homeIndex = response.getData();
                                    renderIndex();
                                }
                            }
                        }
                    );
    }

    /**
     * Rebuilds the screen from homeIndex: scrolls to the top, resets the banner, clears
     * containerLayout and re-adds one section per channel in channel_list order.
     */
    private void renderIndex() {
        scrollView.scrollTo(0, 0);

        banners = homeIndex.getBanner_list();
        // An empty banner list hides the banner, but pages are still set, so the next non-empty
        // load makes it visible again.
        if (banners.size() < 1) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        banner.setPages(
                new CBViewHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createHolder() {
                        return new BannerViewHolder();
                    }
                },
                homeIndex.getBanner_list()
        )
                .setPageIndicator(
                        new int[] { R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused }
                )
                .setOnItemClickListener(this);
        // Clearing first lets a reload re-add the same view instances. A channel whose list parses
        // to null or empty adds nothing, and so does a type outside the five handled below.
        containerLayout.removeAllViews();
        for (int i = 0; i < homeIndex.getChannel_list().size(); i++) {
            ChannelListBean channel = homeIndex.getChannel_list().get(i);
            String type = channel.getType();
            // Company rows are paged three per page, and designer and building rows
            // rowsPerPage - 1 = 2 per page. Each row is 91 dp tall.
            int rowsPerPage = 3;

            switch (type) {
                case "subject":
                    // One page fragment per case, each with its case under the "data" argument.
                    List<DecorationCase> decorationCases =
                            JsonConverter.parseListFromJsonString(
                                    channel.getList(), DecorationCase.class
                            );
                    if (decorationCases != null && decorationCases.size() > 0) {
                        List<Fragment> fragments = new ArrayList<>();
                        for (DecorationCase decorationCase : decorationCases) {
                            ItemCaseFragment fragment = new ItemCaseFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", decorationCase);
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }
                        // Adapters are built on the child fragment manager, so the page fragments
                        // belong to this fragment.
                        FragmentListAdapter2 casePagerAdapter = new FragmentListAdapter2(
                                getChildFragmentManager(), fragments
                        );
                        casePager.setAdapter(casePagerAdapter);
                        // Case pages get a 7 dp gap between them.
                        casePager.setPageMargin(DensityUtil.dp2px(mContext, 7));
                        containerLayout.addView(caseView);
                    }
                    break;
                case "company":
                    List<List<CompanyInfo>> companyPages = new ArrayList<>();
                    List<CompanyInfo> companies = JsonConverter.parseListFromJsonString(
                            channel.getList(), CompanyInfo.class
                    );
                    if (companies != null && companies.size() > 0) {
                        // The split uses rowsPerPage = 3 before it is reduced. The pager height is
                        // then min(size, 3) rows. For example, 5 companies give pages of 3 and 2 in a
                        // 273 dp pager, and 2 companies give one page in a 182 dp pager.
                        companyPages = DataUtils.split(companies, rowsPerPage);
                        if (companies.size() <= rowsPerPage) {
                            rowsPerPage = companies.size();
                        }
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) companyPager
                                .getLayoutParams();
                        params.height = rowsPerPage * DensityUtil.dp2px(mContext, 91);
                        companyPager.setLayoutParams(params);
                        List<Fragment> fragments = new ArrayList<>();
                        for (int j = 0; j < companyPages.size(); j++) {
                            ItemCompanyFragment fragment = new ItemCompanyFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", (ArrayList<CompanyInfo>) companyPages.get(j));
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }
                        FragmentListAdapter2 companyPagerAdapter = new FragmentListAdapter2(
                                getChildFragmentManager(), fragments
                        );
                        companyPager.setAdapter(companyPagerAdapter);
                        containerLayout.addView(companyView);
                    }
                    break;
                case "designer":
                    List<List<DesignerDetail>> designerPages = new ArrayList<>();
                    List<DesignerDetail> designers = JsonConverter
                            .parseListFromJsonString(channel.getList(), DesignerDetail.class);
                    if (designers != null && designers.size() > 0) {
                        // Designers use two rows per page, and len caps the pager height at two
                        // rows: 1 designer gives a 91 dp pager, and 5 designers give 182 dp.
                        designerPages = DataUtils.split(designers, rowsPerPage - 1);
                        int len = designers.size() > 2 ? 2 : designers.size();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) designerPager.getLayoutParams();
                        params.height = len * DensityUtil.dp2px(mContext, 91);
                        designerPager.setLayoutParams(params);
                        List<Fragment> fragments = new ArrayList<>();
                        for (int j = 0; j < designerPages.size(); j++) {
                            ItemDesignerFragment fragment = new ItemDesignerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", (ArrayList<DesignerDetail>) designerPages.get(j));
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }
                        FragmentListAdapter2 pagerAdapter = new FragmentListAdapter2(
                                getChildFragmentManager(), fragments
                        );
                        designerPager.setAdapter(pagerAdapter);
                        containerLayout.addView(designerView);
                    }
                    break;

                case "building":
                    List<List<BuildingCaseBean>> buildingCaseBeen = new ArrayList<>();
                    List<BuildingCaseBean> buildingCaseBeanList = JsonConverter
                            .parseListFromJsonString(channel.getList(), BuildingCaseBean.class);

                    if (buildingCaseBeanList != null && buildingCaseBeanList.size() > 0) {
                        // Buildings use the same two-row paging and height cap as designers, and
                        // add a 5 dp gap between pages.
                        buildingCaseBeen = DataUtils.split(buildingCaseBeanList, rowsPerPage - 1);
                        int len = buildingCaseBeanList.size() > 2 ? 2 : buildingCaseBeanList.size();
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buildingPager.getLayoutParams();
                        params.height = len * DensityUtil.dp2px(mContext, 91);
                        buildingPager.setLayoutParams(params);
                        List<Fragment> fragments = new ArrayList<>();
                        for (int j = 0; j < buildingCaseBeen.size(); j++) {
                            ItemBuildFragment fragment = new ItemBuildFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("data", (ArrayList<BuildingCaseBean>) buildingCaseBeen.get(j));
                            fragment.setArguments(bundle);
                            fragments.add(fragment);
                        }
                        FragmentListAdapter2 buildingPagerAdapter = new FragmentListAdapter2(
                                getChildFragmentManager(), fragments
                        );
                        buildingPager.setAdapter(buildingPagerAdapter);
                        buildingPager.setPageMargin(DensityUtil.dp2px(mContext, 5));
                        containerLayout.addView(buildingView);
                    }
                    break;
                // The image channel fills a horizontal RecyclerView; each render sets a new layout
                // manager and adapter.
                case "img":
                    List<HomeImageBean> homeImageBeen = JsonConverter.parseListFromJsonString(
                            channel.getList(), HomeImageBean.class
                    );
                    if (homeImageBeen != null && homeImageBeen.size() > 0) {
                        LinearLayoutManager manager = new LinearLayoutManager(mContext);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        galleryList.setLayoutManager(manager);
                        HomeImageAdapter adapter = new HomeImageAdapter(
                                mContext, homeImageBeen,
                                new HomeImageAdapter.OnImageClickListener() {
                                    @Override
                                    public void onImageClick(HomeImageBean imageBean) {
                                        // Type "pic" opens tab (3, 1) and posts a KeyValuePair of
                                        // id and key; any other type opens tab (3, 0) and posts a
                                        // StringPair. In both cases the tab is switched before the
                                        // event is posted.
                                        if ("pic".equals(imageBean.getType())) {
                                            ((MainActivity) getActivity()).selectTab(3, 1);
                                            EventBus.getDefault().post(new KeyValuePair(imageBean.getId(), imageBean.getKey()));
                                        } else {
                                            ((MainActivity) getActivity()).selectTab(3, 0);
                                            EventBus.getDefault().post(new StringPair(imageBean.getId(), imageBean.getKey()));
                                        }
                                    }
                                }
                        );
                        galleryList.setAdapter(adapter);
                        containerLayout.addView(galleryView);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Tries the banner's app URL through ModularJumpUtil first. Only when that returns false does
     * it open the H5 URL in WebViewActivity, titled with the banner title.
     */
    @Override
    public void onItemClick(int position) {
        boolean result = ModularJumpUtil.modularJump(
                mContext, banners.get(position).getAppurl()
        );
        if (!result) {
            WebViewActivity.launch(
                    mContext, banners.get(position).getH5url(), banners.get(position).getTitle(), ""
            );
        }
    }

    /**
     * Only picker results (request 256) that carry data are handled; a result without data leaves
     * the city and content unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 256 && data != null) {
            // Shows the design guide only when the startup timer opened the picker, and clears the
            // flag so this happens once.
            if (needsCitySelect) {
                needsCitySelect = false;
                ((MainActivity) getActivity()).showDesignGuide();
            }

            // The chosen city replaces the "city" parameter, the header label and the section
            // titles. Then the index is reloaded and an EmptyMarker is posted on EventBus.
            selectedCityName = data.getStringExtra("cityName");
            cityId = data.getStringExtra("city_id");
            provinceId = data.getStringExtra("province_id");
            requestParams.put("city", cityId);

            headView.setLeftText(data.getStringExtra("cityName"));
            updateTitles(data.getStringExtra("cityName"));
            loadIndexData();
            EventBus.getDefault().post(new EmptyMarker());
        }
    }

    /**
     * Prefixes four section titles with the city name; the gallery title keeps its inflated text.
     */
    private void updateTitles(String cityName) {
        caseTitle.setText(cityName + "装修案例");
        companyTitle.setText(cityName + "装修公司");
        designerTitle.setText(cityName + "设计师");
        buildingTitle.setText(cityName + "装修楼盘");
    }

    private void onViewsReady() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Sent as page_id in this fragment's analytics calls.
     */
    @Override
    public String getPageId() {
        return "page_main_tab_home";
    }
}
