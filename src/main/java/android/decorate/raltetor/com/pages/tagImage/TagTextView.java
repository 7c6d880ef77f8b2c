/*
 * White 13sp label with a black shadow and 12dp by 4dp padding that exposes the direction it was
 * given through the Directional interface.
 */
package android.decorate.raltetor.com.pages.tagImage;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.raltetor.base.common.utils.DensityUtil;

public class TagTextView extends AppCompatTextView implements Directional {
    /**
     * Stays null until setDirection is called; getDirection returns whatever value was set last.
     */
    private DIRECTION direction;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextColor(Color.WHITE);
        setTextSize(13);
        setShadowLayer(7f, 0f, 0f, Color.BLACK);
        setPadding(DensityUtil.dp2px(getContext(), 12), DensityUtil.dp2px(getContext(), 4),
                DensityUtil.dp2px(getContext(), 12), DensityUtil.dp2px(getContext(), 4));
    }

    public void setDirection(DIRECTION direction) {
        this.direction = direction;
    }

    @Override
    public DIRECTION getDirection() {
        return direction;
    }
}
