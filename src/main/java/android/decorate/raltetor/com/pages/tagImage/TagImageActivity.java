/*
 * Shows one photo with product tags drawn over it. The photo arrives as JSON in the "photo" extra,
 * and its tags are fetched by photo id. A listener on the PhotoView matrix resizes and moves the
 * tag layer whenever the displayed image rectangle changes, so tags follow zoom and pan. A tap,
 * tag-item tap or long press on any tag logs an analytics event and opens the similar-products
 * screen for that tag's product.
 */
package android.decorate.raltetor.com.pages.tagImage;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.bean.ProductsBean;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.view.photoview.OnMatrixChangedListener;
import android.decorate.raltetor.com.view.photoview.PhotoView;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class TagImageActivity extends AppBaseActivity {
    private TagImageView tagImageView;
    private ImageModel imageModel;
    private PhotoView photoView;

    /**
     * All three callbacks go to onTagClick, so a long press or an item tap acts exactly like a
     * group tap.
     */
    private TagViewGroup.OnTagGroupClickListener tagClickListener = new TagViewGroup.OnTagGroupClickListener() {

        @Override
        public void onGroupClick(TagViewGroup tagViewGroup) {
            onTagClick(tagViewGroup);
        }

        @Override
        public void onTagItemClick(TagViewGroup tagViewGroup, Directional directional, int i) {
            onTagClick(tagViewGroup);
        }

        @Override
        public void onGroupLongClick(TagViewGroup tagViewGroup) {
            onTagClick(tagViewGroup);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_black);
        setContentView(R.layout.activity_tag_image);
        if (getIntent() != null) {
            String photoStr = getIntent().getStringExtra("photo");
            // onCreate, loadTags and onTagClick all read imageModel, so this screen relies on
            // being started through open(), which writes this extra.
            imageModel = JsonConverter.parseObjectFromJsonString(photoStr, ImageModel.class);
        }

        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tagImageView = (TagImageView) findViewById(R.id.iv_photo);
        photoView = tagImageView.getmImageView();
        tagImageView.setImageUrl(imageModel.getImgurl_big());
        tagImageView.setTagGroupClickListener(tagClickListener);
        // Passes the displayed image rectangle to the tag layer, cast to int pixels, as its size
        // and top/left offset.
        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rectF) {
                tagImageView.setTagSize((int)rectF.width(),
                        (int)rectF.height(), (int)rectF.top, (int)rectF.left);
            }
        });
        loadTags();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out-to-bottom transition on every close, including the back button
        // shown here.
        overridePendingTransition(R.anim.slide_bottom_none, R.anim.slide_bottom_out);
    }

    private void onTagClick(TagViewGroup tagViewGroup) {
        // TagImageView.addTag stores each product as its group's view tag, so this cast recovers
        // the product that was tapped.
        ProductsBean productModel = (ProductsBean) tagViewGroup.getTag();
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("photo_id", imageModel.getId());
        eventMap.put("category_id", productModel.getCategory_id());
        eventMap.put("product_id", productModel.getId());
        AnalyzeAgent.getInstance().onCustomEvent("image_tag_click", getPageId(), eventMap);
        SimilarlyProductPhotoActivity.open(this, productModel.getId());
    }

    private void loadTags() {
        // The loading dialog is dismissed in both onCompleted and onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        final Map<String, String> params = new HashMap<>();
        params.put("photo_id", imageModel.getId());
        DecorationBiz.getInstance(getApplicationContext()).getProductList(params, new Observer() {

            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse<BaseListResponseData<ProductsBean>>) o);
            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<ProductsBean>> baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    // Example: a height of 800 over a width of 1200 gives 0.667, so a 1080px-wide
                    // screen gets a 720px tag area. A zero width makes the ratio infinite or NaN,
                    // and the height then falls back to 200dp.
                    float ratio  = Float.valueOf(imageModel.getHeight())
                            / Float.valueOf(imageModel.getWidth());
                    int height;
                    if (Float.isInfinite(ratio) || Float.isNaN(ratio)) {
                        height = DensityUtil.dp2px(getApplicationContext(), 200);
                    } else {
                        height = (int)(ActivityUtil.getScreenWidth(getApplicationContext()) * ratio);
                    }
                    // The tag layer is sized to the full screen width and the derived height,
                    // because tag coordinates are fractions of these sizes. A non-success code
                    // adds no tags and shows no message.
                    tagImageView.setTagList(baseResponse.getData().getList(),
                            ActivityUtil.getScreenWidth(getApplicationContext()), height);
                }
            }
        });
    }

    public static void open(Context context, ImageModel imageModel) {
        Intent intent = new Intent();
        intent.setClass(context, TagImageActivity.class);
        intent.putExtra("photo", JsonConverter.toJsonString(imageModel));
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No event map is sent with this page end.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    public String getPageId() {
        return "image_tag";
    }
}
