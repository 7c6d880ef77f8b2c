package android.decorate.raltetor.com.pages.tagImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.raltetor.base.common.utils.DensityUtil;

/**
 * One product tag over a photo: a white dot with a dark ring, centred on a point given as
 * fractions of its parent's width and height. A tap reports onGroupClick, a long press
 * onGroupLongClick; startTagAnimation makes the dot pulse.
 */
public class TagViewGroup extends ViewGroup {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float percentX;
    private float percentY;
    private OnTagGroupClickListener clickListener;

    public TagViewGroup(Context context) {
        super(context);
        setWillNotDraw(false);
        size = DensityUtil.dp2px(context, 20);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGroupClick(TagViewGroup.this);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onGroupLongClick(TagViewGroup.this);
                }
                return clickListener != null;
            }
        });
    }

    public void setOnTagGroupClickListener(OnTagGroupClickListener listener) {
        clickListener = listener;
    }

    public void setOnTagGroupDragListener(OnTagGroupScrollListener listener) {
    }

    /**
     * @param x centre of the dot as a fraction (0..1) of the parent's width
     * @param y centre of the dot as a fraction (0..1) of the parent's height
     */
    public void setPercent(float x, float y) {
        percentX = x;
        percentY = y;
        requestLayout();
    }

    public void startTagAnimation() {
        Animation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(800);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View parent = (View) getParent();
        setTranslationX(parent.getWidth() * percentX - size / 2f);
        setTranslationY(parent.getHeight() * percentY - size / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0x80000000);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 3f, paint);
    }

    public interface OnTagGroupClickListener {
        void onGroupClick(TagViewGroup group);

        void onTagItemClick(TagViewGroup group, Directional directional, int index);

        void onGroupLongClick(TagViewGroup group);
    }

    /**
     * Told about a group dragged in edit mode; nothing in the app turns edit mode on.
     */
    public interface OnTagGroupScrollListener {
    }
}
