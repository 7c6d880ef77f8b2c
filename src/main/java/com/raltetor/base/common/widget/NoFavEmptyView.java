package com.raltetor.base.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.raltetor.base.common.R;

/**
 * Shown when the user has no favourites yet: a tip and a button (id tv_go) the page wires up.
 */
public class NoFavEmptyView extends LinearLayout {

    public NoFavEmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_no_fav_empty_view, this);
    }

    /** @param resId colour or drawable resource id of the button's background */
    public void setTextBackgroundResource(int resId) {
        findViewById(R.id.tv_go).setBackgroundResource(resId);
    }
}
