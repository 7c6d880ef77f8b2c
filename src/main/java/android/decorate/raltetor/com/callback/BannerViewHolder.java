/*
 * Supplies the view for one banner page: createView inflates the card layout and keeps its image
 * view, then UpdateUI loads the item's picture into that view.
 */
package android.decorate.raltetor.com.callback;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BannerListBean;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.view.View;
import android.widget.ImageView;

import com.raltetor.base.common.pages.banner.holder.Holder;
import com.raltetor.base.common.utils.DensityUtil;

public class BannerViewHolder implements Holder<BannerListBean> {

    /**
     * Filled by createView, so showBanner loads into the view this same holder created.
     */
    private ImageView imageView;


    @Override
    public void UpdateUI(Context context, int position, BannerListBean data) {
        showBanner(context, position, data);
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.view_card_banner, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        return view;
    }

    public void showBanner(Context mContext, int position, BannerListBean item) {
        // A new loader is built on every call, with 5 dp converted to pixels for the current
        // screen density as its second argument.
        ImageLoaderManager imageLoaderManager = new ImageLoaderManager(-1, DensityUtil.dp2px(mContext, 5));
        imageLoaderManager.show(item.getPic(), imageView);
    }
}
