/*
 * Shows one image, fetched by URL with Universal Image Loader, in a zoomable PhotoView with a back
 * button that closes the screen. The URL arrives as the "image_url" extra set by start().
 */
package android.decorate.raltetor.com.pages;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.view.photoview.PhotoView;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SingleBigImageActivity extends AppBaseActivity {
    private String imageUrl;
    private PhotoView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString("image_url");
        }
        imageView = (PhotoView) findViewById(R.id.image_turn_show_gestureImageView);
        ((ImageView) findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // load one big image
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.big_page_default)
                .showImageOnFail(R.mipmap.big_page_error)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .build();
        // Shows the loading placeholder until the fetch ends, then the picture or the error image;
        // the bitmap is scaled exactly and kept in the memory cache.
        ImageLoader.getInstance().displayImage(imageUrl,
                imageView, options);
    }

    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent();
        intent.setClass(context, SingleBigImageActivity.class);
        intent.putExtra("image_url", imageUrl);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a Context that is not an Activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // Returns null, so this screen supplies no analytics page id.
        return null;
    }

}
