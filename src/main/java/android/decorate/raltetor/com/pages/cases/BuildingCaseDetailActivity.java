/*
 * Shows one building's decoration cases: a header with the building's name, city, case count and
 * address, above a paged list of cases that can be refreshed from the top or extended from the
 * bottom. parseIntent builds the shared requestParams and analyEvent maps, initViews wires the
 * list and its header, and loadCases fetches a page and merges it into the CaseAdapter. The header
 * comes from the intent's parcelable when one was passed; otherwise loadBuildingDetail fetches it
 * by id. Favourite counts arrive over EventBus between onCreate and onDestroy, and analytics page
 * start and end calls are paired across refreshes, onResume and onPause.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.DecorationCasesSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class BuildingCaseDetailActivity extends AppBaseActivity {
    private HeadView headView;
    private ListView listView;
    private SwipyRefreshLayout refreshLayout;
    private CaseAdapter adapter;
    /**
     * Query for the case list, built once in parseIntent and reused by every load; its "page"
     * entry holds the page last requested, which loadCases advances, resets or rolls back.
     */
    private HashMap<String, String> requestParams;
    private TextView nameText;
    private TextView cityText;
    private TextView addressText;
    private EmptyView emptyView;

    /**
     * Non-null only when the launcher passed a parcelable; when null, the header is filled later
     * by loadBuildingDetail.
     */
    private BuildingCaseBean building;
    /**
     * Analytics payload reused across each onPageStart/onPageEnd pair; "page_index" follows the
     * list page, and "id" is added in onPause.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();
    private String buildingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_detail);
        // parseIntent must run first: initViews checks building to decide whether to fetch
        // details, and loadCases reads requestParams.
        parseIntent();
        initViews();
        // The first load takes the non-BOTTOM branch, so it asks for page 1 and replaces the
        // adapter data.
        loadCases(SwipyRefreshLayoutDirection.TOP);
        if (building != null) {
            showBuilding(building);
        }
        // Registration lasts until onDestroy, so favourite-count events reach this screen while it
        // is in the back stack.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder countMapHolder) {
        // Hands the counts carried by the event to the adapter so the rows' favourite numbers
        // follow them.
        adapter.updateFavoriteNum(countMapHolder.getCounts());
    }

    private void initViews() {
        initHead();
        nameText = (TextView) findViewById(R.id.tv_building_name);
        cityText = (TextView) findViewById(R.id.tv_city);
        addressText = (TextView) findViewById(R.id.tv_address);

        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull-down closes the current analytics page and opens a new one; a pull-up
                // does the same inside loadCases.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadCases(direction);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on the header, or on anything while the list is empty, open nothing.
                if (adapter.getData().size() > 0 && position >= listView.getHeaderViewsCount()) {
                    // Skip the list header when mapping to the adapter position
                    if (listView.getHeaderViewsCount() == 1 && position > 0) {
                        // With one header, list position 1 becomes adapter item 0, position 2
                        // becomes item 1, and so on.
                        position -= 1;
                    }
                    // The whole loaded list is stored before the chosen case is opened.
                    DecorationCasesSPUtil.saveDecorationCaseData(BuildingCaseDetailActivity.this, adapter.getData());
                    CaseDetailActivity3.launch(BuildingCaseDetailActivity.this, adapter.getItem(position).getId(),
                            adapter.getItem(position).getIs_recommended(), adapter.getItem(position).getRecommend_algorithm());
                }
            }
        });
        // The header is added before setAdapter, which ListView requires on older platform
        // releases.
        View listHeader = LayoutInflater.from(this).inflate(R.layout.view_building_header, null);
        listView.addHeaderView(listHeader);

        adapter = new CaseAdapter(this);
        listView.setAdapter(adapter);
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View v, int position) {
                // These positions come from the adapter itself, so no header offset is subtracted
                // here.
                if (v.getId() == R.id.iv_title) {
                    // In edit mode a tap on the image toggles the case's selection instead of
                    // opening it.
                    if (adapter.isEditMode()) {
                        adapter.toggleSelected(adapter.getItem(position).getId());
                    } else {
                        DecorationCasesSPUtil.saveDecorationCaseData(BuildingCaseDetailActivity.this, adapter.getData());
                        CaseDetailActivity3.launch(BuildingCaseDetailActivity.this, adapter.getItem(position).getId(),
                                adapter.getItem(position).getIs_recommended(), adapter.getItem(position).getRecommend_algorithm());
                    }
                } else if (v.getId() == R.id.iv_designer_photo) {
                    // The designer page opens only when the case has a designer with a non-empty
                    // id; otherwise the tap does nothing.
                    if (null != adapter.getItem(position).designer && !TextUtils.isEmpty(adapter.getItem(position).designer.getId())) {
                        DesignerDetailActivity.start(BuildingCaseDetailActivity.this, adapter.getItem(position).designer.getId());
                    }
                } else if (v.getId() == R.id.iv_like) {
                    // Liking needs a signed-in user; otherwise the login screen opens and the
                    // favourite is not changed.
                    if (!LoginUtil.isUserLogin(getApplicationContext())) {
                        LoginActivity.launch(BuildingCaseDetailActivity.this);
                        return;
                    }
                    UserLoveModuleUtil.operateCaseFav(getApplicationContext(), v, adapter, position, getPageId());
                }
            }
        });
        // Without a parcelable, the header text stays blank until the detail request succeeds.
        if (building == null) {
            loadBuildingDetail();
        }
    }


    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle("楼盘案例");
    }

    private void showBuilding(BuildingCaseBean building) {
        nameText.setText(building.getName());
        // For a city "A" with 12 cases, the second line reads "所在城市: A | 装修案例: 12套".
        String cityStr = "所在城市: " + building.getCity() + " | 装修案例: " + building.getSubject_num() + "套";
        cityText.setText(cityStr);
        cityStr = "楼盘地址: " + building.getAddress();
        addressText.setText(cityStr);
    }

    private void parseIntent() {
        Bundle extras = getIntent().getExtras();
        // A parcelable building takes precedence over a plain id; with no extras, buildingId stays
        // null and is still put into the query.
        if (extras != null) {
            building = extras.getParcelable("building_info");
            if (building != null) {
                buildingId = building.getId();
            } else {
                buildingId = extras.getString("building_id");
            }
        }
        requestParams = new HashMap<>();
        requestParams.put("page", "1");
        requestParams.put("building_id", buildingId);
        analyEvent.put("page_index", "1");
    }

    @SuppressWarnings("unchecked")
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        // Kept so that a failed pull-up can restore the page number and the next pull-up asks for
        // the same page again.
        final String previousPage = requestParams.get("page");
        refreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                // For example, after page "2" has loaded, a pull-up requests page "3".
                int page = Integer.parseInt(requestParams.get("page")) + 1;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                // An unparsable page number restarts paging from page 1.
                requestParams.put("page", "1");
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));
        } else {
            // Any non-BOTTOM load, including the first one, starts over from page 1.
            requestParams.put("page", "1");
            analyEvent.put("page_index", requestParams.get("page"));
        }
        DecorationBiz.getInstance(getApplicationContext()).getSubjectList(requestParams, new Observer() {
            @Override
            public void onNext(Object response) {
                handleListResponse((BaseResponse<CaseBaseAttrsList<DecorationCase>>) response);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                emptyView.setFetchError();
                // Only pull-ups roll back; a failed top refresh leaves the page at "1".
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    requestParams.put("page", previousPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleListResponse(BaseResponse<CaseBaseAttrsList<DecorationCase>> response) {
                // "1000" is the success code: a top load replaces the rows, and a pull-up appends
                // them.
                if ("1000".equals(response.getCode())) {
                    List<DecorationCase> list = response.getData().getList();
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                    // With a total of 25 and 20 rows loaded, both directions stay enabled; once 25
                    // are loaded, only pull-down remains.
                    if (adapter.getDataCount() == response.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // This is set even after rows arrive, so an empty page shows the no-cases
                    // message and not a fetch error.
                    emptyView.setNoDataError();
                    emptyView.setEmptyViewTitle("很抱歉，暂时还没有案例作品");
                } else if (response.getCode().equals("1004")) {
                    // On code "1004" this hands off to LoginUtil and leaves the list and empty
                    // view unchanged.
                    LoginUtil.deleteAllWithoutLastUserName(getApplicationContext());
                } else {
                    // Any other code marks the empty view as a fetch error and shows the server's
                    // description.
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(BuildingCaseDetailActivity.this, response.getDescription());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadBuildingDetail() {
        // This local map shadows the field, so the case-list paging state is not touched.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", buildingId);
        DecorationBiz.getInstance(getApplicationContext()).getDecorationBuildingDetail(requestParams, new Observer() {
            @Override
            public void onNext(Object response) {
                handleDetailResponse((BaseResponse<BuildingCaseBean>) response);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleDetailResponse(BaseResponse<BuildingCaseBean> response) {
                // A non-success reply or missing data leaves the header as it is, with no message;
                // only transport errors show a toast.
                if ("1000".equals(response.getCode()) && response.getData() != null) {
                    showBuilding(response.getData());
                }
            }
        });
    }


    /**
     * The building travels as a parcelable, so the header can be shown at once without a detail
     * request.
     */
    public static void start(Context context, BuildingCaseBean building) {
        Intent intent = new Intent(context, BuildingCaseDetailActivity.class);
        intent.putExtra("building_info", building);
        context.startActivity(intent);
    }

    /**
     * Only the id travels, so the header is fetched after launch.
     */
    public static void start(Context context, String buildingId) {
        Intent intent = new Intent(context, BuildingCaseDetailActivity.class);
        intent.putExtra("building_id", buildingId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows that are already loaded when the screen returns to the front.
        if (listView != null && adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }
        // Opens an analytics page that is closed in onPause or at the next refresh.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The building id is attached only here, just before the page is closed.
        analyEvent.put("id", buildingId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEvent);
    }

    @Override
    public String getPageId() {
        // Key used for analytics and passed along with favourite changes.
        return "page_building_case_detail";
    }
}
