/*
 * Title bar built from head_view with a left image button, a title, two right image buttons, and
 * left and right text items. The setters that take a listener make their piece visible, set its
 * image or text, and forward clicks to an OnButtonClickListener; the Gone methods hide a piece
 * again. The layout is inflated and the child views found only in the two-argument constructor,
 * the one used when the view is declared in XML. Without a listener the left button finishes the
 * activity, which requires the context to be an Activity.
 */
package com.raltetor.base.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.R;

/**
 * 头部布局
 */
public class HeadView extends LinearLayout {
    private static final String TAG = "HeadView";

    private Context mContext;

    private ImageView mLeft;
    private ImageView mRightImg1;
    private ImageView mRightImg2;
    private TextView mTitle;
    private TextView head_right_text;
    private TextView head_left_text;

    public HeadView(Context mContext) {
        super(mContext);
    }

    public HeadView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.head_view, this);
        initView();
    }

    private void initView() {
        mLeft = (ImageView) findViewById(R.id.head_left_img);
        mTitle = (TextView) findViewById(R.id.head_text_title);
        mRightImg1 = (ImageView) findViewById(R.id.head_right_img1);
        mRightImg2 = (ImageView) findViewById(R.id.head_right_img2);
        head_right_text = (TextView) findViewById(R.id.head_right_text);
        head_left_text = (TextView) findViewById(R.id.head_left_text);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLeftBtn(int resId, final OnButtonClickListener listener) {
        mLeft.setVisibility(VISIBLE);
        mLeft.setImageResource(resId);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    ((Activity)mContext).finish();
                }else {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the row. setRightTwoBtnGone and setRightTextGone use
     * GONE instead, which frees the space.
     */
    public void setLeftBtnGone() {
        mLeft.setVisibility(INVISIBLE);
    }

    /**
     * The listener is called without a null check, so it must be non-null here. The same holds for
     * setRightTwoBtn, setHeadRightText, setLeftTwoText and setRightText.
     */
    public void setRightOneBtn(int resId, final OnButtonClickListener listener) {
        mRightImg1.setVisibility(VISIBLE);
        mRightImg1.setImageResource(resId);
        mRightImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightOneBtnGone() {
        mRightImg1.setVisibility(INVISIBLE);
    }

    /**
     * Does exactly what setRightText does, on the same view; whichever runs last sets the text and
     * the listener.
     */
    public void setHeadRightText(String text,final OnButtonClickListener listener) {
        head_right_text.setVisibility(VISIBLE);
        head_right_text.setText(text);
        head_right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setLeftTwoText(String text,final OnButtonClickListener listener) {
        head_left_text.setVisibility(VISIBLE);
        head_left_text.setText(text);
        head_left_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * Changes only the text, so the left text item shows only if setLeftTwoText made it visible or
     * the layout shows it.
     */
    public void setLeftText(String text) {
        head_left_text.setText(text);
    }


    public void setRightTwoBtn(int resId, final OnButtonClickListener listener) {
        mRightImg2.setVisibility(VISIBLE);
        mRightImg2.setImageResource(resId);
        mRightImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public interface OnButtonClickListener {
        void onClick(View view);
    }

    /**
     * Both getters make their view visible as a side effect, so fetching one to style it also
     * shows it.
     */
    public TextView getRightOneTextView() {
        head_right_text.setVisibility(VISIBLE);
        return head_right_text;
    }

    public ImageView getRightOneBtn() {
        mRightImg1.setVisibility(VISIBLE);
        return mRightImg1;
    }

    public ImageView getLeftBtn() {
        return mLeft;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    /**
     * resId is a color resource id resolved through getResources, not a color value.
     */
    public void setTitleColor(int resId) {
        mTitle.setTextColor(getResources().getColor(resId));

    }

    public void setRightTwoBtnGone() {
        mRightImg2.setVisibility(GONE);
    }

    public void setRightText(String text, final OnButtonClickListener listener) {
        head_right_text.setVisibility(VISIBLE);
        head_right_text.setText(text);
        head_right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightTextGone() {
        head_right_text.setVisibility(GONE);
    }

    /**
     * textColor is also a color resource id. It is applied to the title and both text items but
     * not to the image buttons.
     */
    public void setTextColor(int textColor) {
        mTitle.setTextColor(mContext.getResources().getColor(textColor));
        head_right_text.setTextColor(mContext.getResources().getColor(textColor));
        head_left_text.setTextColor(mContext.getResources().getColor(textColor));
    }

}
