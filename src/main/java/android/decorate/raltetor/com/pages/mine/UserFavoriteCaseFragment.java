/*
 * Shows the signed-in user's favourite decoration cases in a swipe-refresh list. A tap on a row's
 * image opens the case, a tap on the designer photo opens the designer, and a tap on the like icon
 * adds or removes that one favourite. In edit mode, taps on images select rows instead, and the
 * bottom button removes every selected case in one request. Each successful change updates the
 * local loved set in SubjectLoveSPUtil, posts a CountMapHolder on EventBus and reloads from the
 * top. The fragment also listens for that event while attached, so changes made on other screens
 * reload this list too. loadCases uses views built in initView, so it can only run after initView.
 */
package android.decorate.raltetor.com.pages.mine;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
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

public class UserFavoriteCaseFragment extends AppBaseFragment {


    /**
     * Holds the list data, the edit-mode flag and the selected case ids, so most of this screen's
     * state lives here rather than in fields.
     */
    private CaseAdapter adapter;

    private SwipyRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Shown when a fetch fails or the list is cleared while data exists; loadCases swaps in
     * noFavEmptyView whenever the loaded count is zero.
     */
    private EmptyView emptyView;
    private NoFavEmptyView noFavEmptyView;
    /**
     * Visible only in edit mode and enabled only while at least one id is selected; its colours
     * change in step with its enabled state.
     */
    private TextView removeFavButton;



    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Analytics page timing starts and ends with visibility rather than with the view
        // lifecycle, so switching tabs counts as leaving the page.
        if (isVisibleToUser) { // 统计页面
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_company_case;
    }

    @Override
    protected void initView(View view) {
        removeFavButton = (TextView) view.findViewById(R.id.tv_remove_fav);
        listView = (ListView) view.findViewById(R.id.lv_cases);
        adapter = new CaseAdapter(mContext);
        emptyView = new EmptyView(mContext);
        noFavEmptyView = new NoFavEmptyView(getActivity());
        noFavEmptyView.setTextBackgroundResource(R.color.colorPrimary);
        // The "go" link on the no-favourites view opens MainActivity with the arguments shown.
        noFavEmptyView.findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.launch(getActivity(), 3, 0);
            }
        });
        adapter.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        // A single listener serves several child views of a row, told apart by the clicked view's
        // id; the button restyle at the end runs after every branch.
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.iv_title) {
                    // In edit mode the image toggles selection, so no detail page opens while the
                    // user is choosing rows to remove.
                    if (adapter.isEditMode()) {
                        adapter.toggleSelected(((DecorationCase) adapter.getItem(position)).getId());
                    } else {
                        CaseDetailActivity3.launch(getActivity(),
                                ((DecorationCase) adapter.getItem(position)).getId(),
                                ((DecorationCase) adapter.getItem(position)).getIs_recommended(),
                                ((DecorationCase) adapter.getItem(position)).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    // The designer page opens only when the case has a designer with a non-empty
                    // id; otherwise the tap does nothing.
                    if (((DecorationCase) adapter.getItem(position)).designer != null && !TextUtils.isEmpty(((DecorationCase) adapter.getItem(position)).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), ((DecorationCase) adapter.getItem(position)).designer.getId());
                    }
                }
                else if (view.getId() == R.id.iv_like) {
                    // Disabled until onCompleted or onError fires, so repeated taps cannot send
                    // overlapping add/del requests for the same case.
                    view.setEnabled(false);
                    final HashMap<String, String> params = new HashMap<String, String>();
                    // The action is taken from the locally stored loved set, not from the server:
                    // a stored id sends "del", anything else sends "add".
                    params.put("action",
                            SubjectLoveSPUtil.isSubjectLoved(mContext, ((DecorationCase) adapter.getItem(position)).getId())
                                    ? "del" : "add"); // 操作方式。add 收藏、del 取消收藏
                    params.put("type", "1"); // 类型：1 案例
                    params.put("collect_id", ((DecorationCase) adapter.getItem(position)).getId());
                    // Sent to analytics only on a "1000" reply; the method's own HashMaps live in
                    // inner blocks, so the later onCustomEvent call gets this AnalyEventMap.
                    AnalyEventMap map = new AnalyEventMap();
                    map.put("id", adapter.getData().get(position).getId());
                    map.put("type", params.get("action"));
                    DecorationBiz.getInstance(mContext.getApplicationContext()).operateUserFavoriteList(params, new Observer() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((BaseResponse) o);
                        }

                        public void handleResponse(BaseResponse baseResponse) {
                            // The server's description is shown for every reply, then the code
                            // decides what else happens: "1000" applies the change, "1004" logs
                            // out, and other codes only leave the toast.
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                            if ("1000".equals(baseResponse.getCode())) {
                                if ("add".equals(params.get("action"))) {
                                    SubjectLoveSPUtil.putOneSubject(mContext, params.get("collect_id"));
                                    HashMap<String, Integer> map = new HashMap<>();
                                    // The posted count is the listed count plus one, e.g. 5
                                    // becomes 6; the item is read again by position when the reply
                                    // arrives.
                                    map.put(params.get("collect_id"), ((DecorationCase) adapter.getItem(position)).getFavorite_num() + 1);
                                    EventBus.getDefault().post(new CountMapHolder(map));
                                } else {
                                    SubjectLoveSPUtil.removeOneSubject(mContext, params.get("collect_id"));
                                    HashMap<String, Integer> map = new HashMap<>();
                                    // On removal the count is clamped at zero: 3 becomes 2, while
                                    // 0 stays 0.
                                    map.put(params.get("collect_id"), ((DecorationCase) adapter.getItem(position)).getFavorite_num() > 0 ?
                                            ((DecorationCase) adapter.getItem(position)).getFavorite_num() - 1 : 0);
                                    EventBus.getDefault().post(new CountMapHolder(map));
                                }
                                AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), map);

                                // The list is reloaded from the top after the change; the event
                                // posted above also reaches OnUserFavChanged in this fragment.
                                adapter.clearSelected();
                                loadCases(SwipyRefreshLayoutDirection.TOP);
                            } else if ("1004".equals(baseResponse.getCode())) {
                                LoginActivity.logout(getActivity());
                            }
                        }

                        @Override
                        public void onCompleted() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            view.setEnabled(true);
                            ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
                        }
                    });
                }


                // 改变底部按钮样式
                if (adapter.getSelectedIds().size() > 0) {
                    // Uses the selection as it stands right after the click, before any request
                    // started above has replied.
                    removeFavButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    removeFavButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_login_text_normal));
                    removeFavButton.setEnabled(true);
                } else {
                    removeFavButton.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
                    removeFavButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_light));
                    removeFavButton.setEnabled(false);
                }
            }
        });

        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipy_container);
        // 设置下拉进度的颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                loadCases(direction);
            }
        });

        removeFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectedIds().size() > 0) {
                    // The left button confirms the removal and the right button just closes the
                    // dialog.
                    AlertDialogUtil.showTwoButtonDialog(getActivity(), "取消收藏？", "", new AlertDialogUtil.OnClickListener() {
                        @Override
                        public void onLeftButtonClickListener() {
                            // 删除收藏
                            HashMap<String, String> map = new HashMap<>();
                            map.put("action", "del");
                            map.put("type", "1");
                            // All selected ids go in one request as a comma-joined list, e.g.
                            // "12,34".
                            map.put("collect_id", TextUtils.join(",", adapter.getSelectedIds()));
                            DecorationBiz.getInstance(mContext.getApplicationContext()).operateUserFavoriteList(map, new Observer() {

                                @Override
                                public void onNext(Object o) {
                                    handleResponse((BaseResponse) o);
                                }

                                public void handleResponse(BaseResponse baseResponse) {
                                    if ("1000".equals(baseResponse.getCode())) {
                                        // Each selected id is dropped from the local loved set
                                        // before the selection is cleared below.
                                        for (String id : adapter.getSelectedIds()){
                                            SubjectLoveSPUtil.removeOneSubject(mContext, id);
                                        }
                                        // 通知收藏数变化
                                        HashMap<String, Integer> map = new HashMap<>();
                                        // Only cases that are loaded and selected get a count,
                                        // reduced by one with no clamp at zero, unlike the
                                        // single-item path.
                                        for (DecorationCase dc: adapter.getData()){
                                            if (adapter.getSelectedIds().contains(dc.getId())){
                                                map.put(dc.getId(), dc.getFavorite_num() - 1);
                                            }
                                        }
                                        EventBus.getDefault().post(new CountMapHolder(map));
                                        adapter.clearSelected();
                                        // The restyle below runs after clearSelected, so it
                                        // reflects the selection left after clearing, not the one
                                        // that was removed.
                                        loadCases(SwipyRefreshLayoutDirection.TOP);
                                        // 改变底部按钮样式
                                        if (adapter.getSelectedIds().size() > 0) {
                                            removeFavButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
                                            removeFavButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_login_text_normal));
                                            removeFavButton.setEnabled(true);
                                        } else {
                                            removeFavButton.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
                                            removeFavButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_light));
                                            removeFavButton.setEnabled(false);
                                        }
                                    } else if ("1004".equals(baseResponse.getCode())) {
                                        LoginActivity.logout(getActivity());
                                    } else {
                                        ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                                    }
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // On a network error only a toast is shown; the selection and
                                    // the button state stay as they were.
                                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
                                }
                            });
                        }

                        @Override
                        public void onRightButtonClickListener() {

                        }
                    });
                } else {
                    // With nothing selected, no dialog or request is made, only a prompt.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "您还未选择案例");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Every initData call reloads the list from the top.
        loadCases(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * 查询案列
     */
    private void loadCases(final SwipyRefreshLayoutDirection direction) {
        // The spinner is turned on only if it is not already showing, e.g. when a pull gesture has
        // already started it.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        DecorationBiz.getInstance(mContext).getUserSubjectList(new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<DecorationCase>> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // The direction decides only whether the result replaces the data (TOP) or is
                    // appended to it; the request itself takes no direction.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setData(baseResponse.getData().getList());
                    } else {
                        adapter.addData(baseResponse.getData().getList());
                    }

                    // 已经获取到全部数据，不能再加载更多
                    if (adapter.getDataCount() == baseResponse.getData().getTotal()) {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    emptyView.setNoDataError();
                } else {
                    // A non-"1000" code keeps the old data and shows the server's description.
                    emptyView.setFetchError();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }

                // Runs after both success and error codes: zero rows shows the no-favourites view
                // with its link; otherwise the normal empty view stays attached.
                if (adapter.getDataCount() == 0) {
                    adapter.setEmptyView(noFavEmptyView);
                } else {
                    adapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onCompleted() {
                // Both completion and error stop the spinner, because an rx Observer receives
                // either onCompleted or onError, not both.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                refreshLayout.setRefreshing(false);
                // On a network error the empty-view swap above is skipped, so the view that was
                // last attached stays in place.
                emptyView.setFetchError();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }
        });
    }

    public Boolean isEditMode() {
        // Returns a boxed Boolean built from the adapter's flag.
        return adapter.isEditMode();
    }

    /**
     * Needs initView to have run, since it writes to removeFavButton. Showing or hiding the button
     * and restyling it keep the button in line with the adapter's edit mode and current selection.
     */
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        if (editMode) {
            removeFavButton.setVisibility(View.VISIBLE);
        } else {
            removeFavButton.setVisibility(View.GONE);
        }
        // 改变底部按钮样式
        if (adapter.getSelectedIds().size() > 0) {
            removeFavButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
            removeFavButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_login_text_normal));
            removeFavButton.setEnabled(true);
        } else {
            removeFavButton.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            removeFavButton.setBackgroundColor(mContext.getResources().getColor(R.color.color_text_light));
            removeFavButton.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on return only when data has loaded, so each row is bound again from
        // the adapter's current data.
        if (listView != null && adapter != null && adapter.getDataCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageId() {
        return "page_mine_case_list";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The subscription is tied to attach/detach, so events arrive only while the fragment is
        // attached; the matching unregister in onDetach keeps the bus from holding the fragment
        // afterwards.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void OnUserFavChanged(CountMapHolder countMapHolder){
        if (adapter!= null && adapter.getData().size() > 0){
            for (DecorationCase dc:adapter.getData()){
                if (countMapHolder.getCounts().get(dc.getId()) != null){
                    loadCases(SwipyRefreshLayoutDirection.TOP);
                    return ;
                }
            }
        }
    }
}
