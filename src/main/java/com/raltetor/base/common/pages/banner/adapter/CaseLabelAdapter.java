/*
 * Feeds string labels to a tag layout as padded TextViews on a tag background, and holds its own
 * copy of the data.
 */
package com.raltetor.base.common.pages.banner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels of a case, one tag each, for a FlowTagLayout.
 */
public class CaseLabelAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> labels = new ArrayList<>();

    public CaseLabelAdapter(Context context) {
        this.context = context;
    }

    public void clearAndAddAll(List<String> data) {
        // The labels are copied into this adapter's list, so the caller's list can change later
        // without affecting what is shown.
        labels.clear();
        labels.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dp2px(context, 6);
        // Horizontal padding is twice the vertical: 12dp against 6dp, e.g. 24px by 12px at density
        // 2. Every property is set again because a recycled view keeps the values from its last
        // row.
        textView.setPadding(2 * padding, padding, 2 * padding, padding);
        textView.setBackgroundResource(R.drawable.bg_flow_tag);
        textView.setTextColor(context.getResources().getColor(R.color.color_text_deep));
        textView.setText(labels.get(position));
        return textView;
    }
}
