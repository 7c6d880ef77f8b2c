/*
 * Shows a grid of guide sub-icons, read as a parcelable list under "data" in the fragment
 * arguments. Tapping an icon opens DecorationGuidesListActivity for that icon's column and parent
 * id, with the column picker visible.
 */
package android.decorate.raltetor.com.pages.guides;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.pages.adapter.GuidesSubIconAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltetor.base.common.pages.BaseFragment;

import java.util.List;

public class GridFragment extends BaseFragment{
    GridView gridView;

    @Override
    protected void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.grid);
        Bundle bundle = getArguments();
        // With no arguments, the grid gets no adapter and no click handler, so it stays empty.
        if (null != bundle) {
            final List<GuidesSubIconBean> data = bundle.getParcelableArrayList("data");
            // The captured data list also serves the click handler, which maps the tapped position
            // back to its bean.
            GuidesSubIconAdapter adapter = new GuidesSubIconAdapter(mContext, data);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens with the column picker shown and an empty tabName; the list screen then
                    // picks this icon's column in the picker, which names it.
                    DecorationGuidesListActivity.launch(mContext, "装修攻略", data.get(position).getId(), data.get(position).getPid(), true,"");

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fun_img;
    }
}
