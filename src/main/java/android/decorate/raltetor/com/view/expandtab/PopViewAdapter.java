/*
 * Backs a dropdown list with TypeList entries, drawing each as a centred TextView and tracking one
 * selected index. The selection can be set by index, by name or by a tap, and each path redraws
 * the list. A tap updates the selection before the listener runs, so the listener already sees the
 * new choice.
 */
package android.decorate.raltetor.com.view.expandtab;

import android.content.Context;
import android.decorate.raltetor.com.bean.TypeList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a dropdown panel, one TypeList name each; the selected one is drawn in the theme
 * colour. A tap selects the item and goes to the item click listener.
 */
public class PopViewAdapter extends BaseAdapter {

    private final Context context;
    private List<TypeList> list = new ArrayList<>();
    /**
     * Starts at 0. setList does not reset it, so after a shorter list it can point past the end,
     * and then no row is highlighted.
     */
    private int selectedPosition;
    private int textSize = 14;
    private OnItemClickListener onItemClickListener;

    /** @param style the dropdown's style (one look is drawn for every style) */
    public PopViewAdapter(Context context, int style) {
        this.context = context;
    }

    public void setList(List<TypeList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setTextSize(int textSize) {
        // There is no redraw here; the new size, in sp, applies to rows drawn afterwards.
        this.textSize = textSize;
    }

    public void setSelectedPositionNotify(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Selects the item with this name (the first, when none has it). */
    public void setSelectorText(String text) {
        selectedPosition = 0;
        // The loop does not break, so with duplicate names the last match wins. The text must not
        // be null.
        for (int i = 0; i < list.size(); i++) {
            if (text.equals(list.get(i).getName())) {
                selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled TextView keeps its old text, colour and listener, so every property is set
        // again below.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dp2px(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setText(list.get(position).getName());
        textView.setTextColor(position == selectedPosition ? Color.parseColor("#4ac6ac") : Color.parseColor("#333333"));
        // The listener is replaced on each bind so that the captured position matches the row now
        // shown.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPositionNotify(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(PopViewAdapter.this, position);
                }
            }
        });
        return textView;
    }

    public interface OnItemClickListener {
        void onItemClick(PopViewAdapter adapter, int position);
    }
}
