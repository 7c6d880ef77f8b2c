/*
 * Lists filter groups, each with a title and a nested grid of options run by its own
 * FilterItemAdapter. The selectedValues map, keyed by group key, tells each nested adapter which
 * option id to highlight, and every nested adapter reports taps to the one shared listener. This
 * adapter does not record taps itself, so a selection survives a rebind only if the caller passes
 * an updated map through setSelectedValues.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.bean.TypeList;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class FilterGroupAdapter extends BaseListAdapter<TypeBean> {

    public FilterItemAdapter.FilterSelectListener listener;
    /**
     * Maps a group key to its selected option id; the setter replaces this reference with the
     * caller's map rather than copying it.
     */
    Map<String, String> selectedValues = new HashMap<String, String>();

    public FilterGroupAdapter(Context context, FilterItemAdapter.FilterSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setSelectedValues(Map<String, String> selectedValues) {
        this.selectedValues = selectedValues;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new FilterGroupHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int positioin) {
        final FilterGroupHolder temp = (FilterGroupHolder) holder;
        final TypeBean type = getItem(positioin);

        temp.titleView.setText(type.getName());

        // A fresh nested adapter is built on each bind, so its selection comes only from
        // selectedValues; a group with no entry keeps the nested default of an empty id.
        final FilterItemAdapter adapter = new FilterItemAdapter(context, listener);
        adapter.setSelectedKey(type.getKey());
        if (selectedValues.containsKey(type.getKey())) {
            adapter.setSelectedId(selectedValues.get(type.getKey()));
        }
        temp.subList.setAdapter(adapter);
        // Prepend an "all" entry when the group does not start with one
        if (!type.getList().get(0).getName().equals("全部")) {
            // The insert changes the bean's own list, so on later binds the first entry already
            // matches and nothing is added twice. Its empty id equals the nested adapter's default
            // selectedId, so this entry shows as selected when the group has no saved value.
            TypeList typeList = new TypeList();
            typeList.setName("全部");
            typeList.setId("");
            typeList.setIcon("assets://bg_all_type.png");
            type.getList().add(0, typeList);
        }
        adapter.setData(type.getList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_filter_list;
    }

    public static class FilterGroupHolder extends BaseViewHolder {
        public NoScrollGridView subList;
        public TextView titleView;

        public FilterGroupHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            subList = (NoScrollGridView) view.findViewById(R.id.sub_list);
        }

    }
}
