package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

/**
 * Uses the same stage bean and sizing as the engineer stage grid, but with item_app_gui_house and
 * no text color change on selection.
 */
public class HouseStageAdapter extends BaseListAdapter<AppGuiListBean.EngineerStageBean> {
    /**
     * -1 means nothing is highlighted.
     */
    private int selectedPosition = -1;

    public HouseStageAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new HouseStageViewHolder(view);
    }

    /**
     * Redraws all rows, so the previous highlight is cleared.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, final int position) {
        HouseStageViewHolder viewHolder = (HouseStageViewHolder) holder;
        AppGuiListBean.EngineerStageBean bean = data.get(position);
        ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
        // Square icon side is (screen width − 120dp) / 3, for example (1080 − 360) / 3 = 240px at
        // density 3.
        int space = DensityUtil.dp2px(context, 120.0F);
        params.width = (ActivityUtil.getScreenWidth(context) - space) / 3;
        params.height = params.width;
        viewHolder.icon.setLayoutParams(params);
        viewHolder.icon.setImageURI(Uri.parse(bean.getIcon()));
        viewHolder.name.setText(bean.getName());

        // Both branches set the mark and the background, because rows are reused.
        if (selectedPosition == position) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.container.setBackgroundResource(R.drawable.shape_bg_line_red);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.container.setBackgroundResource(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_gui_house;
    }

    public static class HouseStageViewHolder extends BaseViewHolder {
        public View rootView;
        private SimpleDraweeView icon;
        private RelativeLayout container;
        private ImageView selectIcon;
        private TextView name;

        public HouseStageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
