/*
 * Binds each Photo to a row built from item_new_ad_recommend and fills in its image, description
 * and title. BaseQuickAdapter inflates the row and calls convert once for each bound position.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.Photo;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import android.decorate.raltetor.com.pages.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdRecommendAdapter extends BaseQuickAdapter<Photo, BaseViewHolder> {
    public AdRecommendAdapter() {
        super(R.layout.item_new_ad_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo photo) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.ad_photo);
        // A null URL clears the image on purpose, so a recycled row never keeps showing the
        // previous photo.
        if (photo.getUrl() != null) {
            simpleDraweeView.setImageURI(Uri.parse(photo.getUrl()));
        } else {
            simpleDraweeView.setImageURI((Uri) null);
        }
        helper.setText(R.id.tv_des, photo.getDes());
        helper.setText(R.id.tv_title, photo.getName());
    }
}
