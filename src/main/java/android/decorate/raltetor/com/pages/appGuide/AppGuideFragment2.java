/*
 * Guide step that shows the engineering stages from the host AppGuideStepsPageActivity's loaded
 * guide list in a grid. A tap marks the cell, saves its id as the decoration substage in the
 * host's user choice, and calls the host's startAutoPlay. The fragment works only inside
 * AppGuideStepsPageActivity, because it casts getActivity() to that type.
 */
package android.decorate.raltetor.com.pages.appGuide;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.EngineerStageAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class AppGuideFragment2 extends AppBaseFragment {
    private EngineerStageAdapter adapter;
    @Override
    public String getPageId() {
        return null;
    }


    private GridView gridView;
    @Override
    protected void initView(View view) {
        gridView = (GridView)view.findViewById(R.id.list);
        adapter = new EngineerStageAdapter(mContext);
        gridView.setAdapter(adapter);

        // The host's guide list must already be loaded when this view is created, or getGuiList()
        // gives nothing to read from.
        adapter.setData(((AppGuideStepsPageActivity)getActivity()).getGuiList().getEngineer_stage());


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                ((AppGuideStepsPageActivity)getActivity()).getUserChoose().setDecoration_substage(((AppGuiListBean.EngineerStageBean)adapter.getItem(position)).getId());
                ((AppGuideStepsPageActivity)getActivity()).startAutoPlay();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide2;
    }

}
