/*
 * Saves a remote picture to the public pictures folder. saveImage asks Universal Image Loader for
 * the bitmap, and its completion callback writes it through saveBitmapToFile. A failed load or a
 * write error ends in a failure toast instead of a saved file.
 */
package android.decorate.raltetor.com.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.ToastView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtil {

    /**
     * Loads the image at url and saves it as a JPEG in the pictures folder, then tells the media
     * scanner and the user where it went (or that saving failed).
     */
    public static void saveImage(final Context context, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Each save is named from the current time in ms, so saving the same url twice
                // makes two files rather than overwriting one.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                File file = new File(dir, "raltetor_" + System.currentTimeMillis() + ".jpg");
                try {
                    saveBitmapToFile(loadedImage, file.getPath());
                } catch (IOException e) {
                    JLog.e("ImageFileUtil", e.toString());
                    ToastView.showAutoDismiss(context, "图片保存失败");
                    return;
                }
                // The scan broadcast lets the gallery and other media apps list the new file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastView.showAutoDismiss(context, "图片已保存至" + file.getPath());
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastView.showAutoDismiss(context, "图片保存失败");
            }
        });
    }

    /** Writes the bitmap as a JPEG (quality 100) to path, making its folder when missing. */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // A bare file name has no parent, so the folder step is skipped; mkdirs on a folder that
        // already exists does nothing.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
