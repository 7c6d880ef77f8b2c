/*
 * Last guide step: choose a style from the host's guide list, then submit. The submit button
 * starts disabled and is turned on, with its active background, by the first style tap, and each
 * tap stores the chosen style id in the host's user choice. Submit only calls the host's
 * startAutoPlay, leaving the next step to the host.
 */
package android.decorate.raltetor.com.pages.appGuide;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.HouseStageAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class AppGuideFragment4 extends AppBaseFragment {
    private HouseStageAdapter adapter;
    @Override
    public String getPageId() {
        return null;
    }


    private GridView gridView;
    private TextView submitButton;
    @Override
    protected void initView(View view) {

        submitButton = (TextView)view.findViewById(R.id.tv_submit);

        gridView = (GridView)view.findViewById(R.id.list);
        adapter = new HouseStageAdapter(mContext);
        gridView.setAdapter(adapter);

        adapter.setData(((AppGuideStepsPageActivity)getActivity()).getGuiList().getStyles());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.drawable.shape_bg_gui_button);
                adapter.setSelectedPosition(position);
                ((AppGuideStepsPageActivity)getActivity()).getUserChoose().setStyle_id(((AppGuiListBean.EngineerStageBean)adapter.getItem(position)).getId());
            }
        });

        // Kept disabled until a style is tapped, so submit cannot run before a style id has been
        // stored.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppGuideStepsPageActivity)getActivity()).startAutoPlay();

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide4;
    }

}
