/*
 * Guide step for house type and area: a grid of house types from the host's guide list, plus an
 * area text field. Tapping a type stores its id and the area text typed so far in the host's user
 * choice, then calls startAutoPlay. The area is read only when a type is tapped, so text typed
 * afterwards is not saved by this fragment.
 */
package android.decorate.raltetor.com.pages.appGuide;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.HouseStageAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

public class AppGuideFragment3 extends AppBaseFragment {
    private HouseStageAdapter adapter;
    @Override
    public String getPageId() {
        return null;
    }


    private GridView gridView;
    private EditText areaEditText;
    @Override
    protected void initView(View view) {
        areaEditText = (EditText)view.findViewById(R.id.et_area);


        gridView = (GridView)view.findViewById(R.id.list);
        adapter = new HouseStageAdapter(mContext);
        gridView.setAdapter(adapter);

        // Items are read back as AppGuiListBean.EngineerStageBean in the click handler, so the
        // house type list must hold that type or the cast fails.
        adapter.setData(((AppGuideStepsPageActivity)getActivity()).getGuiList().getHouse_types());


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                ((AppGuideStepsPageActivity)getActivity()).getUserChoose().setHouse_type_id(((AppGuiListBean.EngineerStageBean)adapter.getItem(position)).getId());
                ((AppGuideStepsPageActivity)getActivity()).getUserChoose().setArea(areaEditText.getText().toString());
                ((AppGuideStepsPageActivity)getActivity()).startAutoPlay();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_guide3;
    }

}
