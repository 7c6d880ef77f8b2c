package android.decorate.raltetor.com.pages.adapter;

import android.view.View;

/**
 * The item holder of the app's BaseQuickAdapter lists.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
