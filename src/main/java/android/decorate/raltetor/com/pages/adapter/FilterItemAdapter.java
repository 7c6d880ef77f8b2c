/*
 * Shows the options of one filter group as tags and highlights the one whose id equals selectedId.
 * A tap stores that id, reports the group key and the id through FilterSelectListener, and redraws
 * every tag so only the tapped one stays highlighted. selectedKey must be set before any tap,
 * since it is passed to the listener as it stands.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.TypeList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class FilterItemAdapter extends BaseListAdapter<TypeList> {


    public FilterSelectListener listener;
    public String selectedKey;
    /**
     * Starts empty, which matches an option whose id is the empty string.
     */
    public String selectedId = "";

    public FilterItemAdapter(Context context, FilterSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new FilterItemHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int positioin) {
        final FilterItemHolder temp = (FilterItemHolder) holder;
        final TypeList typeList = getItem(positioin);

        temp.nameView.setText(typeList.getName());
        temp.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is saved before the redraw so the tapped option is the one highlighted;
                // the listener must be non-null or the tap throws.
                selectedId = typeList.getId();
                listener.onFilterSelected(selectedKey, typeList.getId());
                FilterItemAdapter.this.notifyDataSetChanged();
            }
        });

        // Ids are compared as strings with equals, so an item with a null id throws here;
        // selectedId "3" highlights only the tag with id "3". Both branches set background and
        // text colour because tag views are reused.
        if (typeList.getId().equals(selectedId)) {
            temp.nameView.setBackgroundResource(R.drawable.shape_bg_filter_select);
            temp.nameView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            temp.nameView.setBackgroundResource(R.drawable.shape_bg_filter_unselect);
            temp.nameView.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_filter_sub_list;
    }

    public static class FilterItemHolder extends BaseViewHolder {
        public TextView nameView;

        public FilterItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(String key, String id);
    }
}
