/*
 * Sets up a case-detail screen. It copies the "subjectId" argument into a request map under
 * "subject_id", finds the title, label, designer and like-user views, and attaches a
 * CaseDetailAdapter to the non-scrolling list. It then starts a top-direction refresh through
 * initData.
 */
package android.decorate.raltetor.com.pages.cases;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.CaseDetailAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.widget.NoScrollListView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.Map;

/**
 * 案例详情
 */
public class CaseDetailFragment extends AppBaseFragment {
    private SwipyRefreshLayout swipeRefreshLayout;
    private TextView titleView;
    private TextView labelView;
    private ImageView designerImage;
    private TextView designerNameView;
    private TextView designerJobsView;
    private NoScrollListView designerListView;
    private GridView likeUsersGrid;
    private CaseDetailAdapter adapter;
    private String subjectId;
    /**
     * Holds only "subject_id"; stays null when the fragment has no arguments.
     */
    private Map<String, String> params;

    @Override
    protected void initView(View view) {
        // Arguments are read before the views are bound, so params is ready when initData runs at
        // the end of this method.
        if (getArguments() != null) {
            initArguments();
        }
        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary));
        titleView = (TextView) view.findViewById(R.id.tv_title);
        labelView = (TextView) view.findViewById(R.id.tv_lable);
        designerImage = (ImageView) view.findViewById(R.id.iv_designer);
        designerNameView = (TextView) view.findViewById(R.id.tv_designer_name);
        designerJobsView = (TextView) view.findViewById(R.id.tv_designer_jobs);
        designerListView = (NoScrollListView) view.findViewById(R.id.list_view);
        likeUsersGrid = (GridView) view.findViewById(R.id.grid_like_users);
        // The adapter is created and attached before initData, so a refresh can fill it.
        adapter = new CaseDetailAdapter(mContext);
        designerListView.setAdapter(adapter);
        initData();
    }

    private void initArguments() {
        // If the bundle has no "subjectId" key, the map holds null for "subject_id".
        subjectId = getArguments().getString("subjectId");
        params = new HashMap<>();
        params.put("subject_id", subjectId);
    }

    @Override
    protected void initData() {
        // The first load uses the TOP direction, the same one a pull-down refresh uses.
        refresh(SwipyRefreshLayoutDirection.TOP);
    }

    private void refresh(SwipyRefreshLayoutDirection direction) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_case_detail;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
