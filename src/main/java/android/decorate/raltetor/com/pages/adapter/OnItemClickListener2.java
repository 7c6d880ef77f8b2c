/*
 * Callback that reports a clicked row's view and its position in the list.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.view.View;

public interface OnItemClickListener2 {
    /**
     * item点击接口
     *
     * @param position 列表位置
     */
    void onItemClick(View view, int position);
}
