/*
 * Draws its text one character at a time, so a single line spreads across the full width inside
 * the padding. The leftover width is split into equal integer gaps between characters. When the
 * text holds an ASCII or full-width colon, one colon's width is held back and the last character
 * gets no extra gap, which keeps it beside the one before. The baseline sits one text size below
 * the top padding, and line breaks are not handled.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 对齐TextView
 */
public class AlignmentTextView extends AppCompatTextView {
    private int mViewWidth;// 每行宽度
    private float mLineY;// 偏移量
    private boolean isSpace = true;// 是否进行对齐

    public AlignmentTextView(Context context) {
        super(context);
    }

    public AlignmentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlignmentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint tp = getPaint();
        tp.setColor(getCurrentTextColor());
        tp.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();

        String text = getText().toString();// 文本中间不能包含换行
        int length = text.length();
        mLineY = getTextSize();

        float y = mLineY;// 偏移

        // 去除内边距的宽度
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        y += paddingTop;
        mViewWidth = mViewWidth - paddingLeft - paddingRight;

        int colonLength = 0;// 冒号的间隔
        if (text.contains(":")) {
            colonLength = (int) tp.measureText(":");
        } else if (text.contains("：")) {
            colonLength = (int) tp.measureText("：");
        }

        int witch = colonLength != 0 ? 2 : 1;
        // 每个汉字平均间隔(这里需要追加一个冒号的间隔还有最后一个的间隔)
        // 间隔是每个字符之间的间隔，只有TextView才有首尾的区别
        int averageSpace = (int) ((mViewWidth - tp.measureText(text) - colonLength) / (length - witch));
        int x = paddingLeft;

        for (int index = 0; index < length; index++) {
            String next = text.substring(index, index + 1);
            if (index != 0) {
                x = (int) tp.measureText(text.substring(0, index)) + paddingLeft;
                if (isSpace) {
                    if (colonLength != 0 && index == length - 1) {
                        x += (index - 1) * averageSpace;
                    } else {
                        x += index * averageSpace;
                    }
                }
            }
            canvas.drawText(next, x, y, tp);
        }
    }
}
