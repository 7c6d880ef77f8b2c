/*
 * Shows stages as square icons with names and highlights at most one row with a check mark, a red
 * outlined background and a green name. The selection is a single index held by the adapter.
 * setSelectedPosition replaces it and redraws every row, and each bind compares its own position
 * against it.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

public class EngineerStageAdapter extends BaseListAdapter<AppGuiListBean.EngineerStageBean> {
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public EngineerStageAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new EngineerStageViewHolder(view);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // A full refresh is needed because both the previously selected row and the new one must
        // be redrawn.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, final int position) {
        EngineerStageViewHolder viewHolder = (EngineerStageViewHolder) holder;
        AppGuiListBean.EngineerStageBean bean = data.get(position);
        ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
        // Example: on a 1080 px screen where 120 dp is 360 px, each icon is (1080 - 360) / 3 = 240
        // px on each side.
        int space = DensityUtil.dp2px(context, 120.0F);
        params.width = (ActivityUtil.getScreenWidth(context) - space) / 3;
        params.height = params.width;
        viewHolder.icon.setLayoutParams(params);
        viewHolder.icon.setImageURI(Uri.parse(bean.getIcon()));
        viewHolder.name.setText(bean.getName());

        // Every branch sets visibility, background and text color, so a recycled row never keeps
        // the highlight from another position.
        if (selectedPosition == position) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.container.setBackgroundResource(R.drawable.shape_bg_line_red);
            viewHolder.name.setTextColor(Color.parseColor("#4ac6ac"));
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
            // Background resource 0 removes the outline drawable entirely.
            viewHolder.container.setBackgroundResource(0);
            viewHolder.name.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_gui_stage;
    }

    /**
     * Caches the row's child views once per inflated row; the fields are private but still
     * reachable from the enclosing adapter.
     */
    public static class EngineerStageViewHolder extends BaseViewHolder {
        public View rootView;
        private SimpleDraweeView icon;
        private RelativeLayout container;
        private ImageView selectIcon;
        private TextView name;

        public EngineerStageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
