/*
 * Wraps the Universal Image Loader singleton. Each instance holds one DisplayImageOptions set
 * chosen by its constructor, and every show method passes those options to
 * ImageLoader.getInstance().displayImage. show uses the instance's listener, which by default
 * fades in a URI the first time it is displayed. showByHigh, showByWidth and showSqure instead
 * supply their own listeners that resize the ImageView once the bitmap has loaded. The record of
 * faded-in URIs is a static list shared by all instances, so a URI shown through any instance is
 * not faded again.
 */
package android.decorate.raltetor.com.utils;

import android.decorate.raltetor.com.R;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderManager {

    /**
     * Holds the shared instance, created with default options on the first getInstance() call. The
     * constructors stay public, so other instances with their own options can exist alongside it.
     */
    private static ImageLoaderManager instance = null;
    /**
     * The list is static and synchronized, so every instance and loader thread shares one record
     * of URIs already faded in. Entries are only ever added, and contains() scans the whole linked
     * list.
     */
    private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
    /**
     * This is the default listener used by show(); the two-argument constructor can replace it.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    DisplayImageOptions options;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;

    }

    /**
     * The default options show the square placeholder while loading and for an empty URI, and the
     * failure image on error. They also turn on memory and disk caching and honor EXIF
     * orientation.
     */
    public ImageLoaderManager() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load_square_placeholder)//加载中
                .showImageForEmptyUri(R.mipmap.image_load_square_placeholder)//空图片
                .showImageOnFail(R.mipmap.image_load_failure_square)//加载失败
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }


    /**
     * One drawable id serves as the loading, empty and failure image.
     */
    public ImageLoaderManager(int default_pic_id) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(default_pic_id)
                .showImageForEmptyUri(default_pic_id)
                .showImageOnFail(default_pic_id)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public ImageLoaderManager(int default_pic_id, int radius) {
        // -1 is the only sentinel. It sets null images, so nothing is shown while loading or on
        // failure, yet corners are still rounded by radius pixels.
        if (default_pic_id == -1)//-1  默认图片数null，但是要有圆角
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null)
                    .showImageForEmptyUri(null)
                    .showImageOnFail(null)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
        else
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(default_pic_id)
                    .showImageForEmptyUri(default_pic_id)
                    .showImageOnFail(default_pic_id)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
    }

    public ImageLoaderManager(DisplayImageOptions displayImageOptionss) {
        this.options = displayImageOptionss;
    }

    /**
     * this(default_pic_id) must run first because it builds the options. The listener is then
     * replaced, so show() calls the given listener instead of the fade-in.
     */
    public ImageLoaderManager(int default_pic_id, ImageLoadingListener animateFirstListener) {
        this(default_pic_id);
        this.animateFirstListener = animateFirstListener;
    }


    public void show(String url, ImageView img) {
        ImageLoader.getInstance().displayImage(url, img, options, animateFirstListener);
    }


    //固定高度，宽度自适应
    public void showByHigh(String url, ImageView img, final int high) {

        // The callback resizes the view after the image loads, so the width follows the image's
        // aspect ratio at the fixed height.
        ImageLoader.getInstance().displayImage(url, img, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int h = loadedImage.getHeight();
                int w = loadedImage.getWidth();
                //根据规定高度适配图片
                int new_w = w * high / h;
                ImageView img = (ImageView) view;
                // Fresh LinearLayout params replace the view's existing ones, so any earlier
                // margins or weights on it are dropped.
                LinearLayout.LayoutParams imagebtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                imagebtnParams.height = high;
                imagebtnParams.width = new_w;
                img.setLayoutParams(imagebtnParams);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    //固定宽度，高度自适应
    public void showByWidth(String url, ImageView img, final int width) {
        ImageLoader.getInstance().displayImage(url, img, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1,
                                        FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1,
                                          Bitmap bitmap) {
                int h = bitmap.getHeight();
                int w = bitmap.getWidth();
                // For example, an image 600 wide and 900 high with width 300 gives 900*300/600 =
                // 450.
                int new_h = h * width / w;
                ImageView img = (ImageView) arg1;
                // 获取imageView的LayoutParams
                if (img != null) {
                    // Unlike showByHigh, this edits the existing params in place, so the view's
                    // other layout settings survive.
                    ViewGroup.LayoutParams layoutParams = img
                            .getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = new_h;
                    img.setLayoutParams(layoutParams);
                }

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

//    固定高宽相等
    public void showSqure(String url, ImageView img, final int screenWidth) {

        // The params are built once per call and captured by the callback, which only sets their
        // size.
        final LinearLayout.LayoutParams imagebtnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageLoader.getInstance().displayImage(url, img, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1,
                                        FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1,
                                          Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // Both sides come from screenWidth, so the view becomes a square of that size
                // whatever the image's shape, and CENTER_CROP trims the overflow.
                int height = screenWidth;
                int width = screenWidth;
                ImageView img = (ImageView) arg1;
                imagebtnParams.height = height;
                imagebtnParams.width = width;
                img.setLayoutParams(imagebtnParams);
                //当图片过大时，截取效果
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }


    /**
     * Returns height divided by width of the first memory-cached bitmap for the URI. For example,
     * 400 wide and 800 high gives 2.0. With no cached entry it returns 1, and the disk cache is
     * not consulted.
     */
    public static float getCacheImageScale(String imgUri) {
        List<String> key = MemoryCacheUtils.findCacheKeysForImageUri(imgUri, ImageLoader.getInstance().getMemoryCache());// 从缓存中获取
        if (key != null && key.size() > 0) {
            Bitmap loadedImage = ImageLoader.getInstance().getMemoryCache().get(key.get(0));
            int h = loadedImage.getHeight();
            int w = loadedImage.getWidth();
            return ((float) h) / ((float) w);
        }
        return 1;
    }


    /**
     * Fades an image in over 400 ms only the first time its URI completes loading; later displays
     * of the same URI appear without animation. A null bitmap is ignored and not recorded.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 400);
                    displayedImages.add(imageUri);// 将图片的URL存入到displayedImages中
                }
            }
        }
    }
}
