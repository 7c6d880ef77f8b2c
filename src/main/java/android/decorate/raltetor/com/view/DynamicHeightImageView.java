/*
 * Image view whose measured height is its measured width times a ratio set through setRatio.
 */
package android.decorate.raltetor.com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class DynamicHeightImageView extends SimpleDraweeView {
    private float whRatio = 0;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置宽高比:
    public void setRatio(float ratio) {
        this.whRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 keeps the parent's measurement; otherwise width 300 with ratio 1.5 gives
        // height 450. The int cast truncates, so the ratio means height divided by width.
        if (whRatio != 0) {
            int width = getMeasuredWidth();
            int height = (int) (width * whRatio);
            setMeasuredDimension(width, height);
        }
    }
}
