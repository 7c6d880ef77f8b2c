package com.raltetor.base.common.pages.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One page of a ConvenientBanner: createView once, then UpdateUI with the page's data.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
