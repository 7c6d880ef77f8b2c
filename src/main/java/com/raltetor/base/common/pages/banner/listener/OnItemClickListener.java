/*
 * Callback for a tap on a banner page, given that page's position.
 */
package com.raltetor.base.common.pages.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
