package android.decorate.raltetor.com.view.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that measures all of its rows instead of scrolling, for use inside a parent that
 * scrolls or wraps.
 */
public class PopGridView extends GridView {


    public PopGridView(Context context) {
        super(context);
    }

    public PopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PopGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 触摸无效位置接口
    public interface OnTouchInvalidPositionListener {
        /**
         * 如果位置无效的情况下结束事件，则返回true
         * position : MotionEvent.ACTION_DOWN时，无效项的位置
         */
        boolean onTouchInvalidPosition(int position);
    }

    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(ev);
        }

        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch events, it just
            // doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        // When a listener is set, a touch that lands between items is still passed to GridView, and
        // the listener decides whether it is consumed or goes on to the views beneath.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            super.onTouchEvent(ev);
            return mTouchInvalidPosListener.onTouchInvalidPosition(position);
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits. With AT_MOST, the
        // grid reports its full content height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
