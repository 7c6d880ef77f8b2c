/*
 * Placeholder shown for empty or failed data, built from layout_empty_view with an image, a title,
 * a subtitle and a button. The image, title, subtitle and button setters each fill their piece and
 * make it visible, and each Gone setter hides one piece. The two presets hide the button, so
 * setButton must be called after them for its button to show. The child views are found only in
 * the one-argument constructor, which is the one that inflates the layout.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.R;

/**
 * 空数据或者空界面展示布局
 */
public class EmptyView extends LinearLayout {
    private final String TAG = "EmptyView";
    private Context mContext;

    private ImageView imgTip;
    private TextView tvTitle;
    private TextView tvSecondTitle;
    private TextView button;

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this);
        initView();
    }

    private void initView() {
        imgTip = (ImageView) findViewById(R.id.img_tip);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSecondTitle = (TextView) findViewById(R.id.tv_second_title);
        button = (TextView) findViewById(R.id.button);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setEmptyViewImageResource(int resId) {
        imgTip.setVisibility(View.VISIBLE);
        imgTip.setImageResource(resId);
    }

    public void setEmptyViewTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setEmptyViewTitle(Spanned title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    public void setEmptyViewSubTitle(String subTitle) {
        tvSecondTitle.setVisibility(View.VISIBLE);
        tvSecondTitle.setText(subTitle);
    }

    public void setEmptyViewSubTitle(Spanned subTitle) {
        tvSecondTitle.setVisibility(View.VISIBLE);
        tvSecondTitle.setText(subTitle);
    }

    public void setEmptyViewImageResourceGone() {
        imgTip.setVisibility(View.GONE);
    }

    public void setEmptyViewTitleGone() {
        tvTitle.setVisibility(View.GONE);
    }

    public void setEmptyViewSubTitleGone() {
        tvSecondTitle.setVisibility(View.GONE);
    }

    /**
     * Removes every child, including the inflated image, title, subtitle and button. The fields
     * still point at those detached views, so later setters change nothing on screen.
     */
    public void setCustomView(View view) {
        removeAllViews();
        addView(view);
    }

    /**
     * 获取数据失败
     * 此方法必须在 setButton 方法前刷新
     */
    public void setFetchError() {
        // Shows "获取数据失败" (failed to fetch data) with the subtitle "请稍后重试" (please try again
        // later).
        button.setVisibility(View.GONE);
        imgTip.setVisibility(View.VISIBLE);
        setEmptyViewTitle("获取数据失败");
        setEmptyViewSubTitle("请稍后重试");
    }

    /**
     * 未找到数据
     * 此方法必须在 setButton 方法前刷新
     */
    public void setNoDataError() {
        // Shows "抱歉，未找到相应结果" (sorry, no matching result) and hides the subtitle.
        button.setVisibility(View.GONE);
        imgTip.setVisibility(View.VISIBLE);
        setEmptyViewTitle("抱歉，未找到相应结果");
        setEmptyViewSubTitleGone();
    }

    /**
     * Also forces the image visible, so an image hidden earlier comes back whenever a button is
     * set.
     */
    public void setButton(String text, OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        imgTip.setVisibility(View.VISIBLE);
    }
}
