/*
 * Shows a grid of TypeList items inside one tab's drop-down and reports the choice made. init
 * inflates the grid layout and wires the adapter's item clicks. setCallBackAndData or
 * setOnSelectListener supplies the items, the owning ExpandTabView and the listener. A click, or
 * setSelectStatus, first closes the popup and relabels the current tab through the ExpandTabView,
 * then passes the item and its position to the listener.
 */
package android.decorate.raltetor.com.view.expandtab;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.TypeList;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 下拉框view实现类
 */
public class PopOneGridView extends RelativeLayout {

    private ExpandTabView mExpandPopTabView;

    private OnSelectListener mOnSelectListener;

    private GridView mListView;
    private PopViewAdapter mAdapter;

    private String mDefaultParentText = null;

    public PopOneGridView(Context context, int style) {
        super(context);
        init(context, style);
    }

    public void setOnSelectListener(ExpandTabView expandPopTabView, OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        mExpandPopTabView = expandPopTabView;
    }

    public void init(Context context, int style) {
        LayoutInflater.from(context).inflate(R.layout.expand_tab_popview_layout_grid, this, true);

        mListView = (GridView) findViewById(R.id.expand_tab_popview1_gridView);
        mAdapter = new PopViewAdapter(context, style);
        mAdapter.setTextSize(16);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PopViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(PopViewAdapter adapter, int position) {
                // Clicks are ignored until a listener is set; both setters also set
                // mExpandPopTabView, which onSelectItemExandPopView needs.
                if (mOnSelectListener != null) {
                    TypeList typeList = (TypeList) mAdapter.getItem(position);
                    String vlaue = typeList.getName();
                    onSelectItemExandPopView(vlaue);
                    mOnSelectListener.getValue(typeList, position);
                }
            }
        });
    }

    /**
     * Programmatic selection follows the click path and also highlights the item; it does nothing
     * without a listener.
     */
    public void setSelectStatus(int position) {
        if (mOnSelectListener != null) {
            TypeList typeList = (TypeList) mAdapter.getItem(position);
            String vlaue = typeList.getName();
            onSelectItemExandPopView(vlaue);
            mOnSelectListener.getValue(typeList, position);
            // The highlight is set after the listener runs, so it survives a listener that resets
            // this grid to item 0.
            mAdapter.setSelectedPositionNotify(position);
        }
    }

    public void onSelectItemExandPopView(String vlaue) {
        mExpandPopTabView.onCollapsePopView();
        mExpandPopTabView.setToggleButtonText(vlaue);
    }

    public void setCallBackAndData(List<TypeList> lists, ExpandTabView expandPopTabView, OnSelectListener onSelectListener) {
        if (mDefaultParentText != null && !mDefaultParentText.equals("")) {
            mAdapter.setSelectorText(mDefaultParentText);
        }
        mAdapter.setList(lists);
        mOnSelectListener = onSelectListener;
        mExpandPopTabView = expandPopTabView;
    }

    public OnSelectListener getOnSelectListener() {
        return mOnSelectListener;
    }

    /**
     * Highlights item 0 without notifying the listener or changing the tab label.
     */
    public void resetView() {
        mAdapter.setSelectedPositionNotify(0);
    }

    public void setListData(List<TypeList> listData) {
        mAdapter.setList(listData);
    }

    public interface OnSelectListener {
        public void getValue(TypeList typeList, int selectPosition);

        /**
         * Called by ExpandTabView.showPopView each time this grid's popup is shown.
         */
        public void onPopShow();
    }

}
