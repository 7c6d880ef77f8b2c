package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaikeColumnBean;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaikeColumnAdapter extends BaseListAdapter<BaikeColumnBean> {
    public BaikeColumnAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new BaikeColumnViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        final BaikeColumnViewHolder viewHolder = (BaikeColumnViewHolder) holder;
        final BaikeColumnBean beikeCommentSubBean = data.get(position);
        String src = beikeCommentSubBean.getImg3();
        ImageLoaderManager.getInstance().show(src, viewHolder.cover);
        viewHolder.title.setText(beikeCommentSubBean.getName());
        // For example, "16711680" becomes "ff0000" and is drawn as #ff0000. parseColor takes only
        // six or eight hex digits, so shorter values are padded with zeros: 255 becomes "0000ff". A null or
        // non-numeric color also throws; it is only logged, and the divider keeps its color.
        try {
            // the color arrives as a decimal number and is turned into a hex color string
            String primaryColor = String.format("%06x", Long.valueOf(Long.parseLong(beikeCommentSubBean.getColor())));
            int parseColor = Color.parseColor("#" + primaryColor);
            viewHolder.divider.setBackgroundColor(parseColor);
        } catch (Exception e) {
            Log.e("parseColor error: ", e.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_baike_column;
    }

    public static class BaikeColumnViewHolder extends BaseViewHolder {
        public View rootView;
        private ImageView cover;
        private TextView title;
        private View divider;

        public BaikeColumnViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.view_line);
        }
    }
}
