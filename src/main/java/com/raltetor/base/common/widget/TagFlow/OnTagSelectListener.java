/*
 * Receives the tapping layout and its checked positions, in ascending order.
 */
package com.raltetor.base.common.widget.TagFlow;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
