/*
 * Stacks a zoomable PhotoView, a tag layer and an animation layer inside one FrameLayout.
 * setTagList sizes both layers to the image and creates one TagViewGroup per product. Each
 * product's x, y, width and height are fractions of the image; they become pixel bounds for a
 * white outline box in the animation layer and a centre percentage for the tag. Outside edit mode
 * the box shrinks away while the tag stays hidden, and then the tag appears. The edit mode and the
 * listeners are read when each tag is created, so they must be set before tags are added.
 */
package android.decorate.raltetor.com.pages.tagImage;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.ProductsBean;
import android.decorate.raltetor.com.view.photoview.PhotoView;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TagImageView extends FrameLayout {
    private FrameLayout tagsGroup;
    private FrameLayout animateLayer;
    /**
     * Kept in step with tagGroups and with the children of tagsGroup by addTag and clearTags.
     */
    private List<ProductsBean> tagModels = new ArrayList<>();
    private List<TagViewGroup> tagGroups = new ArrayList<>();
    private boolean editMode;
    private PhotoView photoView;
    private TagViewGroup.OnTagGroupClickListener tagClickListener;
    private TagViewGroup.OnTagGroupScrollListener tagScrollListener;
    private int imageWidth;
    private int imageHeight;

    public TagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_tag_imageview, this, true);
        photoView = (PhotoView) view.findViewById(R.id.imageview);
        tagsGroup = (FrameLayout) view.findViewById(R.id.tagsGroup);
        animateLayer = (FrameLayout) view.findViewById(R.id.view_animate);
    }

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fits the tag layer to the image rectangle reported by PhotoView; the animation layer is not
     * moved here.
     */
    public void setTagSize(int width, int height, int top, int left) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tagsGroup.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(left, top, 0, 0);
        tagsGroup.setLayoutParams(layoutParams);
    }

    public void setTagList(List<ProductsBean> productList, int width, int height) {

        // The sizes must be stored before addTag runs, because createTagGroup multiplies each
        // product's fractions by them.
        imageHeight = height;
        imageWidth = width;
        clearTags();
        ViewGroup.LayoutParams layoutParams = tagsGroup.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        tagsGroup.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams animateLayerLp = (LayoutParams) animateLayer.getLayoutParams();
        animateLayerLp.width = width;
        animateLayerLp.height = height;
        animateLayer.setLayoutParams(animateLayerLp);
        for (ProductsBean product : productList) {
            addTag(product);
        }
    }

    /**
     * This is an overload of View.setTag(Object) that takes a product, and it replaces all
     * existing tags with that one.
     */
    public void setTag(ProductsBean productModel) {
        clearTags();
        addTag(productModel);
    }

    public void addTag(ProductsBean productModel) {
        tagModels.add(productModel);
        TagViewGroup tagViewGroup = createTagGroup(productModel);
        // The product is stored as the view tag so click handlers can read it back from the group.
        tagViewGroup.setTag(productModel);
        tagViewGroup.setOnTagGroupClickListener(tagClickListener);
        tagViewGroup.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tagsGroup.addView(tagViewGroup);
        tagGroups.add(tagViewGroup);
    }

    public void clearTags() {
        tagModels.clear();
        tagsGroup.removeAllViews();
        animateLayer.removeAllViews();
        tagGroups.clear();
    }

    /**
     * Example with a 1080x720 image: x 0.1, y 0.2, width 0.25 and height 0.5 give a 270x360px box
     * at left 108 and top 144.
     */
    public TagViewGroup createTagGroup(ProductsBean productModel) {
        final TagViewGroup tagViewGroup = new TagViewGroup(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View animateView = inflater.inflate(R.layout.view_white_line_box, animateLayer, false);
        LayoutParams layoutParams = (LayoutParams) animateView.getLayoutParams();
        layoutParams.width = (int) (Float.valueOf(productModel.getWidth()) * imageWidth);
        layoutParams.height = (int) (Float.valueOf(productModel.getHeight()) * imageHeight);
        layoutParams.setMargins((int) (Float.valueOf(productModel.getX()) * imageWidth),
                (int) (Float.valueOf(productModel.getY()) * imageHeight), 0, 0);
        animateView.setLayoutParams(layoutParams);
        animateLayer.addView(animateView);
        if (!editMode) {
            setTagGroupAnimation(tagViewGroup, animateView);
        } else {
            tagViewGroup.setOnTagGroupDragListener(tagScrollListener);
        }

        // The tag is placed at the box centre as a fraction: 0.1 + 0.25/2 = 0.225 across and 0.2 +
        // 0.5/2 = 0.45 down.
        tagViewGroup.setPercent(Float.valueOf(productModel.getX()) + Float.valueOf(productModel.getWidth()) / 2,
                Float.valueOf(productModel.getY()) + Float.valueOf(productModel.getHeight()) / 2);
        return tagViewGroup;
    }

    public void setTagGroupAnimation(final TagViewGroup tagViewGroup, final View animateView) {
        // Scales the box from full size to zero around its own centre.
        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setRepeatCount(0);
        // Keeps the box at zero scale after the animation, so it does not spring back.
        animation.setFillAfter(true);
        animateView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tagViewGroup.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tagViewGroup.setVisibility(View.VISIBLE);
                // Hides the whole animation layer, not just this box; all boxes start together
                // with the same 1.5s duration.
                animateLayer.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tagViewGroup.startTagAnimation();
    }

    public List<ProductsBean> getTagGroupModels() {
        // Returns the live list, so changes made by the caller affect the view's own list.
        return tagModels;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setImageUrl(String url) {
        // Shows placeholder images while loading and on failure, and caches the decoded image in
        // memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.photo_rectangle_loading)
                .showImageOnFail(R.mipmap.photo_rectangle_loading_failed).imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .build();
        ImageLoader.getInstance().displayImage(url, photoView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Fades the loaded bitmap in over 400ms.
                FadeInBitmapDisplayer.animate((ImageView) view, 400);
            }
        });
    }

    public void setTagGroupClickListener(TagViewGroup.OnTagGroupClickListener clickListener) {
        this.tagClickListener = clickListener;
    }

    public void setTagGroupScrollListener(TagViewGroup.OnTagGroupScrollListener scrollListener) {
        this.tagScrollListener = scrollListener;
    }

    public PhotoView getmImageView() {
        return photoView;
    }

    public void setmImageView(PhotoView mImageView) {
        this.photoView = mImageView;
    }
}
