/*
 * Shows one decoration case, passed in the arguments under "data", as a single-row list and routes
 * taps on parts of that row by child view id. The adapter's item listener chooses between toggling
 * selection in edit mode, opening the case or designer detail, and liking the case, which needs a
 * logged-in user. The fragment is registered with EventBus from onAttach to onDetach, so
 * favourite-count changes posted elsewhere refresh the row.
 */
package android.decorate.raltetor.com.pages.home;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.callback.CountMapHolder;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.CaseAdapter;
import android.decorate.raltetor.com.pages.adapter.OnItemClickListener2;
import android.decorate.raltetor.com.pages.cases.CaseDetailActivity3;
import android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity;
import android.decorate.raltetor.com.pages.mine.login.LoginActivity;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.UserLoveModuleUtil;
import android.decorate.raltetor.com.utils.sputil.DecorationCasesSPUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ItemCaseFragment extends AppBaseFragment {
    private ListView listView;
    private CaseAdapter adapter;
    private DecorationCase decorationCase;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_case;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {
        // Arguments are read before the adapter exists so that initData, called at the end of this
        // method, already finds decorationCase set.
        loadArguments();
        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new CaseAdapter(mContext, R.layout.item_case_home);
        listView.setAdapter(adapter);
        adapter.setItemListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int index) {
                if (view.getId() == R.id.iv_title) {
                    if (adapter.isEditMode()) {
                        adapter.toggleSelected(((DecorationCase) adapter.getItem(index)).getId());
                    } else {
                        // The adapter's whole current list is saved through DecorationCasesSPUtil
                        // before launching; the launch then passes the tapped case's id,
                        // recommendation flag and recommend algorithm.
                        DecorationCasesSPUtil.saveDecorationCaseData(mContext, adapter.getData());
                        CaseDetailActivity3.launch(getActivity(), ((DecorationCase) adapter.getItem(index)).getId(), ((DecorationCase) adapter.getItem(index)).getIs_recommended(), ((DecorationCase) adapter.getItem(index)).getRecommend_algorithm());
                    }
                } else if (view.getId() == R.id.iv_designer_photo) {
                    // The designer page opens only when the case has a designer with a non-empty
                    // id; otherwise the tap does nothing.
                    if (((DecorationCase) adapter.getItem(index)).designer != null && !TextUtils.isEmpty(((DecorationCase) adapter.getItem(index)).designer.getId())) {
                        DesignerDetailActivity.start(getActivity(), ((DecorationCase) adapter.getItem(index)).designer.getId());
                    }


                } else if (view.getId() == R.id.iv_like) {//点赞
                    // Users who are not logged in go to the login screen instead; otherwise the
                    // like is delegated to UserLoveModuleUtil with the application context, tapped
                    // view, adapter, index and this page's id, which is null.
                    if (!LoginUtil.isUserLogin(getActivity()))//未登录
                    {
                        LoginActivity.launch(getActivity());
                    } else {
                        UserLoveModuleUtil.operateCaseFav(mContext.getApplicationContext(),view,adapter,index, getPageId());
                    }

                }
            }
        });
        initData();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            decorationCase = (DecorationCase) bundle.getParcelable("data");
        }
    }

    @Override
    protected void initData() {
        // Without a case in the arguments the list stays empty; otherwise the single case is
        // wrapped in a new one-element list for the adapter.
        if (decorationCase == null) {
            return;
        }

        List<DecorationCase> cases = new ArrayList<>();
        cases.add(decorationCase);
        adapter.setData(cases);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach; without that call the bus would keep a reference to
        // the detached fragment and keep delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserFavChanged(CountMapHolder holder) {
        // Events can arrive after onAttach but before initView has created the adapter, so the
        // update is skipped in that window.
        if (adapter != null) {
            adapter.updateFavoriteNum(holder.getCounts());
        }
    }
}
