package android.decorate.raltetor.com.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens the camera app to take a photo into a new file of the app's cache; the caller gets request
 * code 101 back and reads the file at photoPath.
 */
public class CameraUtils {
    public static String photoPath;

    /**
     * authority is the FileProvider's (the manifest gives it the package name), through which the
     * camera app may write the file.
     */
    public static void takePhoto(Activity activity, String authority) {
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity, authority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 101);
    }
}
