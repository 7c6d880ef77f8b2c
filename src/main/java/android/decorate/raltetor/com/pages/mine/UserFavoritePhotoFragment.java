/*
 * Shows the signed-in user's favorited photos in a two-column staggered grid, fetched with
 * DecorationBiz.getUserPhotoList behind a swipe-to-refresh layout. Tapping a photo's favorite icon
 * adds or removes that one favorite on the server. In select mode the user marks several photos
 * and removes them in one request with comma-joined ids. When a change succeeds, the code updates
 * the local PhotoLoveSPUtil store, posts a CountMapWrapper of new favorite counts on EventBus and
 * reloads from the top. The fragment also subscribes to those events, from onAttach until
 * onDetach, and reloads when an event names a photo it is showing.
 */
package android.decorate.raltetor.com.pages.mine;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.callback.CountMapWrapper;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.decorate.raltetor.com.pages.adapter.PhotoGalleryAdapter;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.NoFavEmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Every network callback here reads the response code: "1000" applies the change, "1004" calls
 * LoginActivity.logout, and any other code shows the server's description in a toast.
 */
public class UserFavoritePhotoFragment extends AppBaseFragment {

    private RecyclerView recyclerView;
    private PhotoGalleryAdapter adapter;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Shown only in edit mode. Its colours and enabled flag follow whether any photo is selected.
     */
    private TextView removeButton;
    /**
     * Shown when a load succeeds with an empty list. Hidden whenever emptyView is shown.
     */
    private NoFavEmptyView noFavEmptyView;
    /**
     * Shown, with setFetchError, when a load fails or returns a code other than "1000" or "1004".
     */
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_photo;
    }

    @Override
    protected void initView(View root) {
        // Both placeholder views are built in code and appended to the inflated root, which must
        // be a ViewGroup or the casts below throw. They use RelativeLayout params, so the rules
        // take effect only if that root is a RelativeLayout.
        noFavEmptyView = new NoFavEmptyView(mContext);
        noFavEmptyView.setTextBackgroundResource(R.color.colorPrimary);
        noFavEmptyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noFavEmptyView.setLayoutParams(layoutParams);
        noFavEmptyView.findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to MainActivity with fixed arguments from the empty-favorites view.
                MainActivity.launch(getActivity(), 3, 1);
            }
        });
        ((TextView) noFavEmptyView.findViewById(R.id.tv_tip)).setText("抱歉，您还未收藏任何图片");
        emptyView = new EmptyView(mContext);
        emptyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only emptyView gets CENTER_VERTICAL. noFavEmptyView has no rule, so it sits at the top
        // of the root.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        emptyView.setLayoutParams(params);
        ((ViewGroup) root).addView(emptyView);
        ((ViewGroup) root).addView(noFavEmptyView);
        removeButton = (TextView) root.findViewById(R.id.tv_remove_fav);
        recyclerView = (RecyclerView) root.findViewById(R.id.grid_view);
        adapter = new PhotoGalleryAdapter(mContext);
        recyclerView.setHasFixedSize(true);
        // Two vertical columns. Items of different heights stagger instead of lining up in rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipyRefreshLayout) root.findViewById(R.id.swipy_container);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction reaches loadPhotos, which appends on BOTTOM and replaces the
                // list for any other direction.
                loadPhotos(direction);
            }
        });
        adapter.setListener(new PhotoGalleryAdapter.OnGalleryClickListener() {
            @Override
            public void onItemClick(int position, final View view) {
                // In select mode a tap only toggles that photo's id in the adapter's selection.
                // The cover and favorite-icon handling below is skipped.
                if (adapter.isSelectMode()) {
                    adapter.toggleSelection(adapter.getPhotos().get(position).getId());
                } else {
                    if (view.getId() == R.id.iv_cover) {
                        PhotoPageActivity.start(mContext, adapter.getPhotos(), position);
                    } else if (view.getId() == R.id.iv_user_fav) {
                        // Disabled until the request ends, so repeated taps can't send overlapping
                        // add/remove calls. onCompleted and onError re-enable it.
                        view.setEnabled(false);
                        final HashMap<String, String> params = new HashMap<>();
                        // The action comes from the local PhotoLoveSPUtil record, not from the
                        // server. A photo stored as loved sends "del", and any other photo sends
                        // "add".
                        params.put("action", PhotoLoveSPUtil.isPhotoLoved(mContext, adapter.getPhotos().get(position).getId()) ? "del" : "add");
                        params.put("type", "2");
                        params.put("collect_id", adapter.getPhotos().get(position).getId());
                        // The analytics event is built now but sent only on the "1000" path.
                        final AnalyEventMap analyEventMap = new AnalyEventMap();
                        analyEventMap.put("id", adapter.getPhotos().get(position).getId());
                        analyEventMap.put("type", params.get("action"));
                        DecorationBiz.getInstance(mContext.getApplicationContext()).operateUserFavoriteList(params, new Observer() {
                            @Override
                            public void onCompleted() {
                                view.setEnabled(true);
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.setEnabled(true);
                                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                            }

                            @Override
                            public void onNext(Object o) {
                                // The Observer is raw, so the result has to be cast back to
                                // BaseResponse.
                                BaseResponse baseResponse = (BaseResponse) o;
                                if ("1000".equals(baseResponse.getCode())) {
                                    if ("add".equals(params.get("action"))) {
                                        // Success updates the local loved record first, then posts
                                        // the new count for other subscribers. From a current
                                        // count of 5, an add posts 6.
                                        PhotoLoveSPUtil.putOnePhoto(mContext, params.get("collect_id"));
                                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                                        map.put(params.get("collect_id"), adapter.getPhotos().get(position).getFavorite_num() + 1);
                                        EventBus.getDefault().post(new CountMapWrapper(map));
                                    } else {
                                        PhotoLoveSPUtil.removeOnePhoto(mContext, params.get("collect_id"));
                                        HashMap<String, Integer> map = new HashMap<>();
                                        // A removal posts the count minus one, kept at zero or
                                        // above: 3 posts 2, and 0 stays 0.
                                        map.put(params.get("collect_id"), adapter.getPhotos().get(position).getFavorite_num() > 0 ? adapter.getPhotos().get(position).getFavorite_num() - 1 : 0);
                                        EventBus.getDefault().post(new CountMapWrapper(map));
                                    }
                                    if (mContext != null && adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    AnalyzeAgent.getInstance().onCustomEvent("collection_photo", getPageId(), analyEventMap);
                                    // Any selection is cleared and the list is fetched again from
                                    // the top. A removed photo therefore leaves the grid without
                                    // being deleted from the adapter here.
                                    adapter.clearSelection();
                                    loadPhotos(SwipyRefreshLayoutDirection.TOP);
                                } else if ("1004".equals(baseResponse.getCode())) {
                                    LoginActivity.logout(getActivity());
                                } else {
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                                }
                            }
                        });
                    }
                }
                // Runs after every tap in either mode. It keeps the remove button enabled and
                // highlighted only while at least one id is selected, and otherwise disabled and
                // greyed.
                if (adapter.getSelectedIds().size() > 0) {
                    removeButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    removeButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_login_text_normal));
                    removeButton.setEnabled(true);
                } else {
                    removeButton.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
                    removeButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_light));
                    removeButton.setEnabled(false);
                }
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, no dialog opens and a toast asks the user to pick photos.
                if (adapter.getSelectedIds().size() > 0) {
                    AlertDialogUtil.showTwoButtonDialog(getActivity(), "取消收藏？", "", new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            // The left dialog button confirms removal. The right one only
                            // dismisses the dialog.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("action", "del");
                            map.put("type", "2");
                            // All selected ids go in one request, e.g. ids "a" and "b" become
                            // "a,b".
                            map.put("collect_id", TextUtils.join(",", adapter.getSelectedIds()));
                            DecorationBiz.getInstance(mContext.getApplicationContext()).operateUserFavoriteList(map, new Observer() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                                }

                                @Override
                                public void onNext(Object o) {
                                    BaseResponse baseResponse = (BaseResponse) o;
                                    if ("1000".equals(baseResponse.getCode())) {
                                        // Must run before clearSelection below, because both the
                                        // local removal and the count map read the selected ids.
                                        for (String mselectedId : adapter.getSelectedIds()) {
                                            PhotoLoveSPUtil.removeOnePhoto(mContext, mselectedId);
                                        }
                                        HashMap<String, Integer> counts = new HashMap<String, Integer>();
                                        // Only selected photos still in the adapter get a count
                                        // entry. Each is decremented once and kept at zero or
                                        // above.
                                        for (ImageModel model : adapter.getPhotos()) {
                                            if (adapter.getSelectedIds().contains(model.getId())) {
                                                counts.put(model.getId(), model.getFavorite_num() > 0 ? model.getFavorite_num() - 1 : 0);
                                            }
                                        }
                                        EventBus.getDefault().post(new CountMapWrapper(counts));
                                        adapter.clearSelection();
                                        // The reload replaces the list, so the removed photos
                                        // disappear once the server stops returning them.
                                        loadPhotos(SwipyRefreshLayoutDirection.TOP);

                                        // Resets the button to match the selection left after
                                        // clearSelection.
                                        if (adapter.getSelectedIds().size() > 0) {
                                            removeButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
                                            removeButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_login_text_normal));
                                            removeButton.setEnabled(true);
                                        } else {
                                            removeButton.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
                                            removeButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_light));
                                            removeButton.setEnabled(false);
                                        }

                                    } else if ("1004".equals(baseResponse.getCode())) {
                                        LoginActivity.logout(getActivity());

                                    } else {
                                        ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onRightButtonClickListener() {
                            AlertDialogUtil.dismissDialog();
                        }
                    });
                } else
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "您还未选择图片");

            }
        });
    }

    private void setupListeners() {
    }

    @Override
    protected void initData() {
        // Always a full reload. loadPhotos uses refreshLayout, adapter and the placeholder views,
        // so initView must have run first.
        loadPhotos(SwipyRefreshLayoutDirection.TOP);
    }

    private void loadPhotos(final SwipyRefreshLayoutDirection direction) {
        // Shows the spinner for loads the code starts itself. A user swipe has already turned it
        // on.
        if (!this.refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // The request takes no paging argument. Direction affects only how the result is merged.
        DecorationBiz.getInstance(mContext).getUserPhotoList(new Observer() {
            @Override
            public void onCompleted() {
                // onCompleted and onError both stop the spinner, whichever way the request ends.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A failed request hides the no-favorites view and shows the error view, so the
                // two never appear together.
                noFavEmptyView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object o) {
                BaseResponse<BaseListResponseData<ImageModel>> response = (BaseResponse<BaseListResponseData<ImageModel>>) o;
                if ("1000".equals(response.getCode())) {
                    // Any direction except BOTTOM replaces the current list. BOTTOM appends the
                    // returned items after it.
                    if (direction != SwipyRefreshLayoutDirection.BOTTOM) {
                        adapter.clearPhotos();
                    }
                    adapter.addPhotos(response.getData().getList());
                    adapter.notifyDataSetChanged();
                    // The empty decision uses the adapter's total after merging. An appended empty
                    // page still shows the grid if earlier items remain.
                    if (adapter.getItemCount() == 0) {
                        noFavEmptyView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        noFavEmptyView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }

                } else if ("1004".equals(response.getCode())) {
                    // "1004" logs the user out and changes neither the list nor the placeholders.
                    LoginActivity.logout(getActivity());
                } else {
                    noFavEmptyView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext, response.getDescription());
                }
            }
        });
    }

    public Boolean isEditMode() {
        // Reads the adapter directly, so calling it before initView has created the adapter throws
        // a NullPointerException.
        return adapter.isSelectMode();
    }

    /**
     * Switches the adapter's select mode, shows the remove button only in edit mode, and syncs its
     * colours and enabled state with the current selection.
     */
    public void setEditMode(boolean mode) {
        adapter.setSelectMode(mode);
        if (mode) {
            removeButton.setVisibility(View.VISIBLE);
        } else {
            removeButton.setVisibility(View.GONE);
        }
        if (adapter.getSelectedIds().size() > 0) {
            removeButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            removeButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_login_text_normal));
            removeButton.setEnabled(true);
        } else {
            removeButton.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            removeButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_light));
            removeButton.setEnabled(false);
        }
    }

    /**
     * Called by EventBus for each posted CountMapWrapper, including the ones this fragment posts.
     * It reloads once, at the first shown photo whose id is in the event's map, and ignores events
     * while the adapter is missing or empty.
     */
    @Subscribe
    public void OnUserFavChanged(CountMapWrapper events) {
        if (this.adapter != null && this.adapter.getPhotos().size() > 0) {
            for (ImageModel model : this.adapter.getPhotos()) {
                if (events.getCounts().get(model.getId()) != null) {
                    loadPhotos(SwipyRefreshLayoutDirection.TOP);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration covers the whole attach period, which can begin before the view exists.
        // That is why the subscriber checks adapter for null.
        EventBus.getDefault().register(this);// 注册
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here matches the register call in onAttach, so the default bus stops
        // delivering to this fragment once it detaches.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        // Passed with the "collection_photo" analytics event sent after a single favorite toggles
        // successfully.
        return "page_mine_photo_list";
    }
}
