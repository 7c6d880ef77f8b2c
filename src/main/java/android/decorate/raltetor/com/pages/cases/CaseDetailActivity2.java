/*
 * Shows one decoration case: the case id, reference type and recommendation algorithm arrive as
 * Intent extras and drive three requests through DecorationBiz, for the case detail, the avatars
 * of users who liked it and a paged two-column list of similar cases. Each request reports through
 * an rx Observer whose handleResponse treats code "1000" as success and otherwise shows the
 * server's description. A top pull reloads the detail and a bottom pull fetches the next page of
 * similar cases. The like checkbox sends add or delete to the server, and on success updates a
 * local record of liked cases and posts the new count on EventBus. An analytics map built up while
 * paging is reported on pause and before each further page.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseDetailBean;
import android.decorate.raltetor.com.bean.CaseDetailImage;
import android.decorate.raltetor.com.bean.CaseDetailNewBean;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.CaseDetailAdapter;
import android.decorate.raltetor.com.pages.adapter.DecorationCaseAdapter;
import android.decorate.raltetor.com.pages.adapter.LikeUserGridAdapter;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.pages.share.ShareActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollListView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 案例详情
 */
public class CaseDetailActivity2 extends AppBaseActivity implements View.OnClickListener {

    private NestedScrollView scrollView;
    private HeadView headView;
    private SwipyRefreshLayout swipeRefreshLayout;
    private RelativeLayout designerContainer;
    private TextView titleView, labelView;
    private SimpleDraweeView titleImageView, designerAvatar;
    private GridView likeUsersGrid;
    private TextView designerNameView, designerJobsView;
    private NoScrollListView listView;
    private TextView designButton;
    /**
     * Receives the housemap images followed by the imageBox images of the bound case.
     */
    private CaseDetailAdapter imageAdapter;//详情列表的适配器
    private CheckBox loveCheckBox;
    private RecyclerView recyclerView;
    private DecorationCaseAdapter caseAdapter;// 底部相似案例的适配器
    /**
     * Holds only the "id" entry, which is written again before every detail request.
     */
    private Map<String, String> detailParams;//案例详情请求参数
    /**
     * Carries "page", "page_size" and "id". Paging rewrites "page" before a request and restores
     * the earlier value when the request fails.
     */
    private HashMap<String, String> listParams;// 相似案例的请求参数
    private CaseDetailBean caseDetail;//案例详情
    private LinearLayout emptyView;
    private TextView descriptionView;//案例描述
    private TextView likesNumView;// 点赞数量
    private String subjectId;
    private LikeUserGridAdapter likeUserAdapter;
    /**
     * The same list object is handed to caseAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<DecorationCase> caseList = new ArrayList<>();// 相似案例的集合
    /**
     * Set on each bind. The share button reads this field at click time, so a share always uses
     * the latest bound link.
     */
    private String h5Url;
    private String refType;
    private String subjectTitle = "";
    private String algorithmic;
    /**
     * Lives for the whole screen. Paging updates page_index and algorithmic, reportPageData fills
     * in the remaining keys, and the map is then sent on page end.
     */
    private AnalyEventMap analyticsMap = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_case_detail);
        initView();
    }

    /**
     * The extra keys written here are the ones initParams reads back, so the two must change
     * together.
     */
    public static void start(Context ctx, String subjectId, String refferType, String
            algorithmic) {
        Intent starter = new Intent(ctx, CaseDetailActivity2.class);
        starter.putExtra("subjectId", subjectId);
        starter.putExtra("ref_type", refferType);
        starter.putExtra("algorithmic", algorithmic);
        ctx.startActivity(starter);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Extras are read first because subjectId is used by the listeners and by all three loads
        // started at the end of this method. The header comes next because bindSubjectInfo writes
        // to headView.
        initParams();
        initHead();

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads the case detail, which can go on to reload the similar cases
                // from page 1. Any other direction fetches the next page of similar cases.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadSubjectInfo();
                } else {
                    loadSimilarCases(direction);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        labelView = (TextView) findViewById(R.id.tv_lable);
        designerAvatar = (SimpleDraweeView) findViewById(R.id.iv_designer);
        designerNameView = (TextView) findViewById(R.id.tv_designer_name);
        designerJobsView = (TextView) findViewById(R.id.tv_designer_jobs);
        listView = (NoScrollListView) findViewById(R.id.list_view);
        likeUsersGrid = (GridView) findViewById(R.id.grid_like_users);//喜欢人数的姓名
        descriptionView = (TextView) findViewById(R.id.tv_design_des);
        likesNumView = (TextView) findViewById(R.id.tv_likes_numb);
        designButton = (TextView) findViewById(R.id.tv_design);
        loveCheckBox = (CheckBox) findViewById(R.id.cbx_like);
        titleImageView = (SimpleDraweeView) findViewById(R.id.iv_case_title);
        designerContainer = (RelativeLayout) findViewById(R.id.ll_container_designer);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Similar cases are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid scrolls with the enclosing NestedScrollView
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        caseAdapter = new DecorationCaseAdapter(this, caseList);
        recyclerView.setAdapter(caseAdapter);
        caseAdapter.setListener(new DecorationCaseAdapter.OnCaseClickListener() {
            @Override
            public void onItemClick(int postion, View view) {
                // A tap on the heart icon toggles that case's favourite if the user is logged in,
                // and opens login otherwise. A tap anywhere else on the item opens the case.
                if (view.getId() == R.id.img_love) {
                    if (LoginUtil.isUserLogin(CaseDetailActivity2.this)) {
                        UserLoveModuleUtil.operateCaseFav(getApplicationContext(), view,
                                caseAdapter, postion, getPageId());
                    } else {
                        LoginActivity.launch(CaseDetailActivity2.this);
                    }
                } else {
                    // Opens a new instance of this screen for the tapped case. The item's
                    // is_recommended value is passed as the reference type, and its
                    // recommend_algorithm as the algorithm.
                    start(CaseDetailActivity2.this,
                            caseAdapter.getCase(postion).getId(),
                            caseList.get(postion).getIs_recommended(),
                            caseList.get(postion).getRecommend_algorithm());
                }

            }

            @Override
            public void onItemLongClick(int postion, View view) {

            }
        });
        imageAdapter = new CaseDetailAdapter(this);
        listView.setAdapter(imageAdapter);
        //喜欢人数头像列表
        likeUserAdapter = new LikeUserGridAdapter(this);
        likeUsersGrid.setAdapter(likeUserAdapter);
        likeUsersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转喜欢用户的页面
                if (position == likeUserAdapter.getMaxCount() - 1) {
                    CaseLikesUserListActivity.start(CaseDetailActivity2.this, subjectId);
                    AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "user_list");
                } else {
                    Intent intent = new Intent(CaseDetailActivity2.this, OtherCollectionActivity.class);
                    intent.putExtra("useid", likeUserAdapter.getLikeUsers().get(position).getUser_base_id());
                    intent.putExtra("username", likeUserAdapter.getLikeUsers().get(position).getNickname());
                    intent.putExtra("user_url", likeUserAdapter.getLikeUsers().get(position).getAvatar());
                    intent.putExtra("user_url_L", likeUserAdapter.getLikeUsers().get(position).getAvatar_l());
                    startActivity(intent);
                }

            }
        });

        loveCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox flips its checked state before this listener runs, so the box already
                // shows the intended state. A failed request reverts it through updateLoveState.
                // When login is needed instead, the flipped state stays until onResume restores it
                // from the stored likes.
                if (LoginUtil.isUserLogin(getApplicationContext())) {
                    toggleLove();

                } else {
                    LoginActivity.launch(CaseDetailActivity2.this);
                }

            }
        });
        designButton.setOnClickListener(this);

        // The detail and the like avatars load in parallel. The similar cases are loaded only from
        // the detail's success path or by a pull.
        loadSubjectInfo();
        loadLikeUsers();
        // The initial checked state comes from the locally stored liked cases, not from the
        // server.
        if (SubjectLoveSPUtil.isSubjectLoved(CaseDetailActivity2.this, subjectId)) {
            loveCheckBox.setChecked(true);
        } else {
            loveCheckBox.setChecked(false);
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        // The back button on the left simply finishes this screen.
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the free-design button is routed here. It logs a go_user_clue event with the page
        // and case ids, then opens the application form with type "2" and this case id.
        switch (view.getId()) {
            case R.id.tv_design://免费设计
                AnalyEventMap map = new AnalyEventMap();
                map.put("page_id", getPageId());
                map.put("id", subjectId);
                AnalyzeAgent.getInstance().onCustomEvent("go_user_clue", getPageId(), map);
                NewFreeDesignApplyActivity.start(CaseDetailActivity2.this, "2", subjectId);
                break;
        }
    }

    /**
     * 案例详情数据绑定
     *
     * @param detail 详情数据
     */
    private void bindSubjectInfo(final CaseDetailBean detail) {
        // The subject string is kept in subjectTitle and is also shown as both the header title
        // and the in-page title.
        subjectTitle = detail.getInfo().getSubject();
        headView.setTitle(subjectTitle);
        titleView.setText(detail.getInfo().getSubject());
        List<String> stringList = new ArrayList<>();
        if (!TextUtils.isEmpty(detail.getInfo().getHousetype())) {
            stringList.add(detail.getInfo().getHousetype());
        }
        if (!TextUtils.isEmpty(detail.getInfo().getStyle())) {
            stringList.add(detail.getInfo().getStyle());
        }
        if (!TextUtils.isEmpty(detail.getInfo().getArea())) {
            stringList.add(detail.getInfo().getArea());
        }
        if (!TextUtils.isEmpty(detail.getInfo().getPrice())) {
            stringList.add(detail.getInfo().getPrice());
        }
        if (!TextUtils.isEmpty(detail.getInfo().getBuilding().trim())) {
            stringList.add(detail.getInfo().getBuilding());
        }
        // The designer block is shown only when a logo URL is present. Otherwise the avatar is
        // cleared and the whole block is hidden.
        if (!TextUtils.isEmpty(detail.getInfo().getDesigner().getLogo())) {
            designerAvatar.setImageURI(Uri.parse(detail.getInfo().getDesigner().getLogo()));
            designerContainer.setVisibility(View.VISIBLE);
        } else {
            designerAvatar.setImageURI("");
            designerContainer.setVisibility(View.GONE);
        }
        designerNameView.setText(detail.getInfo().getDesigner().getName());
        designerJobsView.setText(detail.getInfo().getDesigner().getCompany_name());
        descriptionView.setText(detail.getInfo().getDescription());
        // The favourite count is shown as plain text, and toggleLove later parses this same text
        // to adjust it.
        likesNumView.setText(detail.getInfo().getFavorite_num());
        h5Url = detail.getInfo().getH5_url();
        // Floor plans come first, then the other photos, and setPlanCount tells the adapter how
        // many leading entries are plans. For example, 2 housemap images and 10 imageBox images
        // give a list of 12 with a plan count of 2.
        List<CaseDetailImage> mergerList = new ArrayList<>();
        mergerList.addAll(detail.getHousemap());
        mergerList.addAll(detail.getImageBox());
        imageAdapter.setPlanCount(detail.getHousemap().size());
        imageAdapter.setData(mergerList);

        // The share button is set again on each bind. It captures this detail for the title,
        // description and photo, and sends fixed "default" reference values with origin type "1".
        headView.setRightOneBtn(R.mipmap.fenxiang, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaseDetailActivity2.this, ShareActivity.class);
                intent.putExtra("sharetitle", detail.getInfo().getSubject());
                intent.putExtra("shareLink", h5Url);
                intent.putExtra("share_des", detail.getInfo().getDescription());
                intent.putExtra("share_type", "case");
                intent.putExtra("share_photo", detail.getInfo().getTitle_img());
                intent.putExtra("ref_type", "default");
                intent.putExtra("origin_item_id", "default");
                intent.putExtra("origin_item_type", "1");
                intent.putExtra("algorithmic", "default");

                startActivity(intent);
            }
        });
        // With no title image URL, the view keeps whatever image it already showed.
        if (!TextUtils.isEmpty(detail.getInfo().getTitle_img()))
            titleImageView.setImageURI(Uri.parse(detail.getInfo().getTitle_img()));
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, subjectId, refType and algorithmic stay null, and the null id is still
        // put into the list parameters.
        if (bundle != null) {
            subjectId = bundle.getString("subjectId");
            refType = bundle.getString("ref_type");
            algorithmic = bundle.getString("algorithmic");
        }

        detailParams = new HashMap<>();
        listParams = new HashMap<>();
        // Similar cases always start from page "1", with 24 items per page.
        listParams.put("page", "1");
        listParams.put("page_size", "24");
        listParams.put("id", subjectId);
    }


    /**
     * 加载案例详情
     */
    private void loadSubjectInfo() {
        // The loading dialog is dismissed, and the refresh indicator stopped, in either
        // onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, (R.string.loading));
        detailParams.put("id", subjectId);
        DecorationBiz.getInstance(getApplicationContext()).getSubjectInfo(detailParams, new
                Observer() {
                    @Override
                    public void onNext(Object o) {
                        BaseResponse<CaseDetailNewBean> basebean = (BaseResponse) o;
                        handleResponse(basebean);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    public void handleResponse(BaseResponse<CaseDetailNewBean> baseResponse) {
                        String errorCode = baseResponse.getCode();
                        // On success the detail is bound, and the similar cases are reloaded from
                        // page 1, only when caseDetail is non-null.
                        if ("1000".equals(errorCode)) {
                            if (caseDetail != null) {
                                bindSubjectInfo(caseDetail);
                                loadSimilarCases(SwipyRefreshLayoutDirection.TOP);
                            }

                        } else {
                            ToastView.showAutoDismiss(
                                    getApplicationContext(), baseResponse.getDescription());
                        }
                    }

                }
        );
    }

    private void toggleLove() {
        // The box stays disabled until the request completes or fails, so repeated taps cannot
        // send overlapping requests.
        loveCheckBox.setEnabled(false);
        final HashMap<String, String> paramsMap = new HashMap<>();
        // The action comes from the stored like state, not from the checkbox: a case already liked
        // sends "del" and any other sends "add". Type "1" marks the target as a case.
        paramsMap.put("action", SubjectLoveSPUtil.isSubjectLoved(this, subjectId) ? "del" : "add");
        paramsMap.put("type", "1");
        paramsMap.put("collect_id", subjectId);
        //喜欢analy
        final AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("id", subjectId);
        // The analytics event records the same action string that is sent to the server.
        analyEventMap.put("type", paramsMap.get("action"));
        DecorationBiz.getInstance(getApplicationContext()).operateUserFavoriteList(
                paramsMap, new Observer() {
                    @Override
                    public void onNext(Object o) {
                        BaseResponse baseResponse = (BaseResponse) o;
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onCompleted() {
                        loveCheckBox.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure re-enables the box and reverts its checked state
                        // through updateLoveState, which also reloads the avatars.
                        loveCheckBox.setEnabled(true);
                        updateLoveState(paramsMap.get("action"));
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    public void handleResponse(BaseResponse baseResponse) {
                        String errorCode = baseResponse.getCode();
                        if ("1000".equals(errorCode)) {
                            // Adding increments the displayed count, for example "5" becomes "6",
                            // and records the case as liked locally.
                            if ("add".equals(paramsMap.get("action"))) {
                                int current = Integer.parseInt(likesNumView.getText().toString().trim());
                                likesNumView.setText(String.valueOf(++current));
                                SubjectLoveSPUtil.putOneSubject(getApplicationContext(), paramsMap.get("collect_id"));
                            } else {
                                // Removing decrements the count but clamps it at zero, so "0"
                                // becomes -1 and is shown as "0". The case is then removed from
                                // the local likes.
                                int current = Integer.parseInt(likesNumView.getText().toString().trim());
                                current--;
                                likesNumView.setText(String.valueOf(current > 0 ? current : 0));
                                SubjectLoveSPUtil.removeOneSubject(getApplicationContext(), paramsMap
                                        .get("collect_id"));
                            }
                            // Posts a map from this case id to its new count, so EventBus
                            // subscribers elsewhere can update the same case.
                            HashMap<String, Integer> likes = new HashMap<String, Integer>();
                            likes.put(paramsMap.get("collect_id"), Integer.parseInt(likesNumView
                                    .getText().toString()));
                            EventBus.getDefault().post(new CountMapHolder(likes));
                            AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), analyEventMap);
                            // The avatar grid is reloaded so it reflects the new like.
                            loadLikeUsers();
                        } else if ("1004".equals(errorCode)) {
                            // Code "1004" logs the user out. Any other failure code reverts the
                            // checkbox and shows the server's message.
                            LoginActivity.logout(CaseDetailActivity2.this);
                        } else {
                            updateLoveState(paramsMap.get("action"));
                            ToastView.showAutoDismiss(
                                    getApplicationContext(), baseResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * Restores the box to its state before the click: a failed add unchecks it and a failed delete
     * checks it again. The avatar grid is refreshed either way.
     */
    private void updateLoveState(String action) {
        //加载喜欢列表
        loadLikeUsers();
        if ("add".equals(action)) {
            loveCheckBox.setChecked(false);
        } else {
            loveCheckBox.setChecked(true);
        }
    }

    /**
     * 加载更多案例数据
     *
     * @param direction 分页参数
     */
    private void loadSimilarCases(final SwipyRefreshLayoutDirection direction) {
        // A TOP load restarts at page 1. Any other direction asks for the stored page plus one, so
        // "1" becomes 2. If the stored page cannot be parsed, page 1 is requested. A failure
        // restores the page it started from.
        final String previousPage = listParams.get("page");
        // A top load records page "1" as page_index without reporting, since the page list starts
        // over.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", "1");
            analyticsMap.put("page_index", listParams.get("page"));
        } else {
            int currentPage = 1;
            try {
                int page = Integer.parseInt(listParams.get("page"));
                currentPage = currentPage + page;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            // The report runs before the page number advances, so it carries the previous
            // page_index and the recommendation data of the items loaded so far.
            reportPageData();
            listParams.put("page", Integer.toString(currentPage));
            analyticsMap.put("page_index", listParams.get("page"));
        }
        DecorationBiz.getInstance(getApplicationContext()).getSimilarlySubjectList(
                listParams, new Observer() {
                    @Override
                    public void onNext(Object o) {
                        // This local caseList holds the new page and shadows the field. The field
                        // is reached through CaseDetailActivity2.this.caseList.
                        BaseResponse<BaseListResponseData<DecorationCase>> baseResponse = (BaseResponse<BaseListResponseData<DecorationCase>>) o;
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                        listParams.put("page", previousPage);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(),
                                e);
                    }

                    public void handleResponse(BaseResponse<BaseListResponseData<DecorationCase>>
                                                       baseResponse) {
                        String errorCode = baseResponse.getCode();
                        if ("1000".equals(errorCode)) {
                            List<DecorationCase> caseList = baseResponse.getData()
                                    .getList();
                            // An empty first page limits the refresh layout to pulling from the
                            // top, so bottom paging is no longer offered.
                            if (direction == SwipyRefreshLayoutDirection.TOP && (caseList == null
                                    || caseList.size() == 0)) {
                                emptyView.setVisibility(View.GONE);
                                swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            }
                            // The total is compared with the items held before this page is
                            // appended. For example, a total of 24 with 24 already shown makes a
                            // bottom pull show "no more data".
                            if (direction == SwipyRefreshLayoutDirection.BOTTOM &&
                                    baseResponse.getData().getTotal() == CaseDetailActivity2.this.caseList
                                            .size()) {
                                ToastView.showAutoDismiss(getApplicationContext(),
                                        getString(R.string.no_more_data));
                            }
                            if (caseList != null && caseList.size() > 0) {
                                // A top load replaces the list, while a bottom load appends to it.
                                // The algorithm of the first new item is recorded for analytics.
                                if (direction == SwipyRefreshLayoutDirection.TOP) {
                                    CaseDetailActivity2.this.caseList.clear();
                                }
                                CaseDetailActivity2.this.caseList.addAll(caseList);
                                caseAdapter.notifyDataSetChanged();
                                analyticsMap.put("algorithmic", caseList.get(0).getRecommend_algorithm());
                            }

                        } else {
                            // A non-success code puts back the page number this request started
                            // from, so the next bottom pull asks for the same page again.
                            listParams.put("page", previousPage);
                            ToastView.showAutoDismiss(CaseDetailActivity2.this, baseResponse
                                    .getDescription());
                        }
                    }

                }
        );
    }

    /**
     * 加载喜欢用户的头像
     */
    private void loadLikeUsers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject_id", subjectId);
        // Asks for at most 14 liking users, enough to fill two rows of the grid.
        params.put("page_size", "14");
        DecorationBiz.getInstance(getApplicationContext()).getFavoriteUserlist(
                params, new Observer() {
                    @Override
                    public void onNext(Object o) {
                        BaseResponse<BaseListResponseData<LikeUserBean>> baseResponse = (BaseResponse<BaseListResponseData<LikeUserBean>>) o;
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleResponse(BaseResponse<BaseListResponseData<LikeUserBean>>
                                                       baseResponse) {
                        String errorCode = baseResponse.getCode();
                        if ("1000".equals(errorCode)) {
                            likeUserAdapter.setData(baseResponse.getData().getList());

                            // Fewer than 8 users fit in one row and 8 or more take two rows, each
                            // 80dp high. For example, 14 users give a height of 160dp.
                            int row = (baseResponse.getData().getList().size() < 8 ? 1 : 2);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) likeUsersGrid
                                    .getLayoutParams();
                            params.height = row * DensityUtil.dp2px(CaseDetailActivity2.this, 80);
                            likeUsersGrid.setLayoutParams(params);
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        // Re-reads the stored like state on every resume, since logging in or liking the case on
        // another screen can change it. This also undoes a checkbox flip that was made while
        // logged out.
        if (null != loveCheckBox) {
            if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
                loveCheckBox.setChecked(true);
            } else {
                loveCheckBox.setChecked(false);
            }
        }
    }

    private void reportPageData() {
        // Fills the report fields, including the case ids that come from the adapter's
        // recommendation data, and sends a page-end event. Any exception is logged and swallowed,
        // so reporting never interrupts paging or pausing.
        try {
            analyticsMap.put("id", subjectId);
            analyticsMap.put("ref_type", refType);
            analyticsMap.put("origin_item_id", subjectId);
            analyticsMap.put("origin_item_type", "2");
            analyticsMap.put("algorithmic", algorithmic);
            analyticsMap.put("case_ids", caseAdapter.getRecommendAlgorithms());
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),"",analyticsMap);
        } catch (Exception e) {
            JLog.e("", e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the accumulated page data each time the screen is paused.
        reportPageData();
    }

    /**
     * This constant identifies the screen in analytics events and in favourite operations started
     * from the similar-case grid.
     */
    @Override
    public String getPageId() {
        return "page_case_detail";
    }


}
