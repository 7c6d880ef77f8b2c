/*
 * Lists the designers passed in the arguments under "data" and opens the designer detail page for
 * a tapped row, identified by the designer's id. Arguments are read at the start of initView, so
 * they must be set before the view is built; without them the list stays empty.
 */
package android.decorate.raltetor.com.pages.home;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.DesignerAdapter;
import android.decorate.raltetor.com.pages.decoration.DesignerDetailActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class ItemDesignerFragment extends AppBaseFragment {

    private ListView listView;
    private DesignerAdapter adapter;
    /**
     * Null until loadArguments finds a bundle; the adapter is given data only when this is
     * non-null.
     */
    List<DesignerDetail> designers;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_company;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {
        loadArguments();
        listView = (ListView) view.findViewById(R.id.lv_company);
        adapter = new DesignerAdapter(mContext, R.layout.layout_4_designer_item_home);
        listView.setAdapter(adapter);

        if (designers != null) {
            adapter.setData(designers);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object here, so the item is cast to DesignerDetail to read the
                // id passed to the detail page.
                DesignerDetailActivity.start(getActivity(), ((DesignerDetail) adapter.getItem(position)).getId());
            }
        });
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            designers = bundle.getParcelableArrayList("data");
        }
    }
}
