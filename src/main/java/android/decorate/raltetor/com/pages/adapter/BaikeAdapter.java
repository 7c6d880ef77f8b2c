/*
 * Binds guide article beans into list rows showing a cover, title, summary and date, and tapping a
 * row opens the item's link in WebViewActivity. BaikeHolder looks up the row's views once, and
 * onBindViewHolder fills them for each position. The showSpace flag, changed through setShowSpace,
 * adds a spacer view below the last row only.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.GuidesItemBean;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaikeAdapter extends BaseListAdapter<GuidesItemBean> {

    /**
     * When true, only the last row shows its spacer view; it starts false, so no row shows one.
     */
    private boolean showSpace =  false;
    public BaikeAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return new BaikeHolder(view);
    }

    public void setShowSpace(boolean show){
        this.showSpace = show;
        // Rebinds the visible rows so a change to the spacer shows at once.
        notifyDataSetChanged();
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int positioin) {
        final BaikeHolder temp = (BaikeHolder)holder;
        final GuidesItemBean item = data.get(positioin);
        // The cover image is loaded through the ImageLoaderManager singleton into the holder's
        // ImageView.
        ImageLoaderManager.getInstance().show(item.getImg_url() , temp.coverImage);
        temp.titleView.setText(item.getTitle());
        temp.summaryView.setText(item.getShort_summary());
        temp.dateView.setText(item.getDate());

        // A new listener is set on every bind, so a reused row always opens the link of the item
        // now bound to it, not an earlier one.
        temp.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(context , item.getLink() , "" , "");
            }
        });

        // Both branches are needed because holders are reused: without the GONE branch, a row
        // reused from the last position would keep its spacer. With 5 items and showSpace true,
        // only position 4 shows it.
        if (showSpace && positioin == data.size() - 1){
            temp.spaceView.setVisibility(View.VISIBLE);
        } else{
            temp.spaceView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_baike_list;
    }

    public static class BaikeHolder extends BaseViewHolder {
        private ImageView coverImage;
        private TextView titleView;
        private TextView summaryView;
        private TextView dateView;
        private RelativeLayout containerLayout;
        private View spaceView;

        public BaikeHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            summaryView = (TextView) itemView.findViewById(R.id.tv_des);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            spaceView = itemView.findViewById(R.id.view_space);
        }
    }
}
