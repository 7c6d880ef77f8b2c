/*
 * Shows a two-column staggered grid of photos loaded page by page from DecorationBiz.getPhotoList,
 * with one SwipyRefreshLayout handling both pull-to-refresh at the top and load-more at the
 * bottom. requestParams holds the query (page, page_size and filter keys) and is shared by the
 * first load, refreshes, the FilterActivity result and the KeyValuePair event. loadPhotos moves
 * the page number before each request and puts it back if a load-more fails. initView must create
 * requestParams and apply the page's label before the first request. analyEvent mirrors the page
 * index and filters and is reported as analytics spans that close on hide, refresh and each
 * load-more.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.bean.TypeIndex;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.callback.CountMapWrapper;
import android.decorate.raltetor.com.callback.KeyValuePair;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.adapter.PhotoGalleryAdapter;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.TypeSPUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 文件描述：标签--效果图
 */
public class LabelPhotoListPageFragment extends AppBaseFragment {

    /**
     * Shows the loading spinner and decides which pull directions are allowed; handleResponse
     * narrows it to TOP once everything has been loaded.
     */
    private SwipyRefreshLayout refreshLayout;
    private EmptyView emptyView;
    private PhotoGalleryAdapter photoAdapter;
    private RecyclerView recyclerView;

    /**
     * Query sent to getPhotoList; it stays null until initParams runs at the start of initView.
     */
    private HashMap<String, String> requestParams;

    /**
     * For each type key, holds the type's position and the index of every sub-item id within it;
     * loadPhotoTypes fills it.
     */
    private Map<String, TypeIndex> typeIndexMap = new HashMap<>();

    /**
     * Analytics parameters for the current span: page_index, each type key and the chosen filters.
     */
    private AnalyEventMap analyEvent = new AnalyEventMap();

    /**
     * The page's label (applyFilter) and the filters returned by FilterActivity. While non-empty,
     * openFilter sends these back instead of extraFilters.
     */
    private Map<String, String> filterMap = new HashMap<>();
    /**
     * Collects every key/value passed to openFilter while filterMap is empty; it is never cleared
     * here, so later calls send all pairs given so far.
     */
    private Map<String, String> extraFilters = new HashMap<>();

    /**
     * Opens an analytics span when the page becomes visible and closes it with the current
     * analyEvent when it is hidden.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
        }
    }



    @Override
    public String getPageId() {
        return "page_main_tab_photo_list";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_gallery;
    }

    @Override
    protected void initData() {
        // empty implementation
    }

    /**
     * Builds the empty view, the refresh layout and the grid, then issues the first request.
     */
    @Override
    protected void initView(View rootView) {
        // Must run first, because loadPhotoTypes and applyFilter write into requestParams.
        initParams();

        emptyView = new EmptyView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_VERTICAL only takes effect if the root view is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(layoutParams);
        ViewGroup vg = (ViewGroup) rootView;
        vg.addView(emptyView);



        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pull from the top closes the current analytics span and opens a new one before
                // reloading. Load-more does the same inside loadPhotos.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
                    AnalyzeAgent.getInstance().onPageStart();
                }
                loadPhotos(direction);
            }
        });

        photoAdapter = new PhotoGalleryAdapter(mContext);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.grid_view);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(photoAdapter);
        // A tap on a cover opens PhotoPageActivity with the whole photo list and the tapped index;
        // a tap on the favourite icon sends logged-out users to login first.
        photoAdapter.setListener(new PhotoGalleryAdapter.OnGalleryClickListener() {
            @Override
            public void onItemClick(int i, View view) {
                if (view.getId() == R.id.iv_cover) {
                    PhotoPageActivity.start(mContext, photoAdapter.getPhotos(), i);
                } else if (view.getId() == R.id.iv_user_fav) {
                    if (!LoginUtil.isUserLogin(getActivity())) {
                        LoginActivity.launch(getActivity());
                        return;
                    }
                    UserLoveModuleUtil.operatePhotoFav(mContext, view, photoAdapter, i, getPageId());
                }
            }
        });

        initData();
        // Applies the page's label from the arguments, so it must come before the first request.
        loadPhotoTypes();
        loadPhotos(SwipyRefreshLayoutDirection.TOP);

    }

    /**
     * Starts at page 1 with 24 photos per page and records page 1 for analytics.
     */
    private void initParams() {
        requestParams = new HashMap<String, String>();
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");

        analyEvent.put("page_index", "1");
    }

    /**
     * Reads the cached photo type lists; when none are cached it returns before applyFilter, so
     * the label from the arguments is not applied.
     */
    private void loadPhotoTypes() {
        List<TypeBean> photoTypes = TypeSPUtils.getPhotoType(mContext);
        if (photoTypes == null) {
            return;
        }
        for (int i = 0; i < photoTypes.size(); i++) {
            TypeBean typeBean = photoTypes.get(i);
            typeBean.getKey().equals("style_id");
            TypeList typeList = new TypeList();
            typeList.setName("全部");
            typeList.setId("");
            typeList.setIcon("assets://bg_all_type.png");
            // Puts an "all" entry with an empty id at index 0, shifting the real items by one; for
            // items a, b the indices become ""→0, a→1, b→2.
            typeBean.getList().add(0, typeList);

            // map each sub item id to its position within the type
            TypeIndex typeIndex = new TypeIndex();
            typeIndex.setPos(i);
            for (int j = 0; j < typeBean.getList().size(); j++) {
                typeIndex.setSub_index(typeBean.getList().get(j).getId(), j);
            }
            typeIndexMap.put(typeBean.getKey(), typeIndex);

            // Every type starts as "0" in the analytics map.
            analyEvent.put(typeBean.getKey(), "0");
        }

        if (getArguments() != null) {
            // The label arrives as the argument strings "key" and "id".
            applyFilter(getArguments().getString("key"), getArguments().getString("id"));
        }
    }

    /**
     * Writes the pair into both requestParams and filterMap without reloading; it takes effect at
     * the next loadPhotos.
     */
    public void applyFilter(String key, String style) {
        requestParams.put(key, style);
        filterMap.put(key, style);
    }


    /**
     * BOTTOM requests the next page, and any other direction restarts at page 1. previousPage is
     * captured so a failed load-more can roll back: with page "2", BOTTOM asks for 3, and an error
     * puts "2" back.
     */
    private void loadPhotos(final SwipyRefreshLayoutDirection direction) {
        refreshLayout.setRefreshing(true);
        final String previousPage = requestParams.get("page");

        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            try {
                int page = Integer.parseInt(requestParams.get("page")) + 1;
                requestParams.put("page", String.valueOf(page));
            } catch (Exception e) {
                requestParams.put("page", "1");
            }

            // Each load-more closes the span tagged with the old page and opens one tagged with
            // the new page.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEvent);
            AnalyzeAgent.getInstance().onPageStart();
            analyEvent.put("page_index", requestParams.get("page"));

        } else {

            requestParams.put("page", "1");

            analyEvent.put("page_index", requestParams.get("page"));
        }

        DecorationBiz.getInstance(mContext.getApplicationContext()).getPhotoList(requestParams,
                new Observer<BaseResponse<CaseBaseAttrsList<ImageModel>>>() {
                    @Override
                    public void onNext(BaseResponse<CaseBaseAttrsList<ImageModel>> ts) {
                        handleResponse(ts);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            requestParams.put("page", previousPage);
                        }
                        // Items already shown are kept; the error view appears only when the grid
                        // is empty.
                        if (photoAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setFetchError();
                        }
                        refreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    public void handleResponse(BaseResponse<CaseBaseAttrsList<ImageModel>> response) {
                        // "1000" is the only code treated as success.
                        if ("1000".equals(response.getCode())) {
                            if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                                photoAdapter.clearPhotos();
                                photoAdapter.addPhotos(response.getData().getList());
                                photoAdapter.notifyDataSetChanged();
                            } else {
                                // Appends and notifies only the inserted range, so rows already
                                // loaded are not rebound.
                                int positionStart = photoAdapter.getItemCount();
                                photoAdapter.addPhotos(response.getData().getList());
                                photoAdapter.notifyItemRangeInserted(positionStart, photoAdapter.getItemCount() - positionStart);
                            }

                            // When the loaded count reaches the server total, load-more is turned
                            // off. With a total of 50 and pages of 24, the count is 24, then 48,
                            // then 50 after page 3, leaving only TOP.
                            if (photoAdapter.getPhotoCount() == response.getData().getTotal()) {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }

                            if (photoAdapter.getItemCount() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setNoDataError();
                                emptyView.setEmptyViewTitle("很抱歉，暂时还没有装修效果图");
                            }
                        } else {
                            // A non-success code shows the error view even if photos are already
                            // listed.
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setFetchError();
                            ToastView.showAutoDismiss(mContext, response.getDescription());
                        }
                    }
                });
    }



    /**
     * Rebinds the grid on every resume while it has items.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && photoAdapter != null) {
            if (photoAdapter.getItemCount() > 0) {
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here and unregistration in onDetach bracket the period in which the
        // @Subscribe methods receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null check covers events that arrive after attach but before initView has created the
     * adapter.
     */
    @Subscribe
    public void onUserFavChanged(CountMapWrapper navEvent) {
        if (photoAdapter != null)
            photoAdapter.updateFavoriteCounts(navEvent.getCounts());
    }


    /**
     * Resets filters, the query (keeping only page_size) and analytics. It then stores the pair in
     * filterMap with value as the key, but issues no request. The next loadPhotos restores the
     * page: TOP sets "1", and for BOTTOM, parsing the missing page throws and falls back to "1".
     */
    @Subscribe
    public void onRefreshImageEvent(KeyValuePair keyValuePair) {
        filterMap.clear();
        requestParams.clear();
        analyEvent.getMap().clear();
        requestParams.put("page_size", "24");

        filterMap.put(keyValuePair.value, keyValuePair.key);
    }

    /**
     * Sends filterMap when it has entries, otherwise adds the given pair to extraFilters and sends
     * that; the result comes back to onActivityResult under 514.
     */
    public void openFilter(String key, String value) {
        Intent intent = new Intent(getActivity(), FilterActivity.class);
        if (filterMap != null && filterMap.size()>0) {
            intent.putExtra("filterMap", JsonConverter.toJsonString(filterMap));
        } else {
            extraFilters.put(key, value);
            intent.putExtra("filter", JsonConverter.toJsonString(extraFilters));
        }
        intent.putExtra("isFrom", "photo");
        startActivityForResult(intent, 514);
    }

    /**
     * Merges the returned filters into filterMap, copies every entry into requestParams and
     * analyEvent, logs a filter event and reloads from page 1. putAll only adds or overwrites, so
     * keys absent from the result keep their earlier values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 514 && data != null) {
            String resultFilter = data.getStringExtra("filter");
            Map<String, String> filters = JsonConverter.parseObjectFromJsonString(resultFilter, HashMap.class);
            filterMap.putAll(filters);
            Iterator<String> keyIter = filterMap.keySet().iterator();
            String key;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                requestParams.put(key, filterMap.get(key));
                analyEvent.put(key, filterMap.get(key));
            }

            analyEvent.put("page_index", "1");
            AnalyzeAgent.getInstance().onCustomEvent("filter_photo_list", getPageId(), analyEvent);

            loadPhotos(SwipyRefreshLayoutDirection.TOP);
        }
    }
}
