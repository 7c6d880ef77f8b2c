/*
 * Reads the image path from the intent, decodes a downscaled copy, cuts out its centred square and
 * displays it. Confirming writes that same bitmap to a timestamped file in the cache's crop folder
 * and returns with RESULT_OK. startForResult is the entry point that puts the path into the
 * intent. If the image cannot be read, the activity finishes inside onCreate, so the confirm
 * button can only act once the crop exists.
 */
package android.decorate.raltetor.com.pages.mine.avatorselect;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.utils.ImageFileUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raltetor.base.common.pages.BaseActivity;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.io.IOException;

/**
 * Crops an image to the square avatar: the largest centred square of the picture, shown for
 * confirmation. "确定" writes it as a JPEG to the cache and returns its path as "crop_image".
 */
public class ClipImageActivity extends BaseActivity {
    private static final String TAG = "ClipImageActivity";
    /** Longest side the picture is decoded at; the crop is taken from that copy. */
    private static final int MAX_SIDE = 1080;

    /**
     * Set once in onCreate and read by saveClip; the bitmap on screen is the one that gets saved.
     */
    private Bitmap clipped;

    public static void startForResult(Activity activity, String imagePath, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("image_path", imagePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle("裁剪头像");
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightText("确定", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
        // When clip returns null, the activity finishes before the image is set, so no later code
        // sees a null crop.
        clipped = clip(getIntent().getStringExtra("image_path"));
        if (clipped == null) {
            ToastView.showAutoDismiss(getApplicationContext(), "图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_clip)).setImageBitmap(clipped);
    }

    /** The centred square of the picture at path, or null when it can't be read. */
    private static Bitmap clip(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. outWidth or outHeight
        // stays at or below zero when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For example, 4000 x 3000 goes 4000,
        // 2000, 1000, stopping at inSampleSize 4 and about 1000 x 750 pixels.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        if (picture == null) {
            return null;
        }
        // The side of the square is the shorter edge, and the offsets split the surplus evenly.
        // For example, 1000 x 750 gives a side of 750, an x offset of 125 and a y offset of 0.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        return Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
    }

    private void saveClip() {
        // A millisecond timestamp in the name keeps successive saves from overwriting one another.
        File file = new File(new File(getCacheDir(), "crop"), System.currentTimeMillis() + ".jpg");
        try {
            ImageFileUtil.saveBitmapToFile(clipped, file.getPath());
        } catch (IOException e) {
            // On failure the activity stays open so the user can press confirm again.
            JLog.e(TAG, e.toString());
            ToastView.showAutoDismiss(getApplicationContext(), "图片保存失败");
            return;
        }
        // Only a successful write reaches this point, so RESULT_OK always comes with the path that
        // was just written.
        setResult(RESULT_OK, new Intent().putExtra("crop_image", file.getPath()));
        finish();
    }
}
