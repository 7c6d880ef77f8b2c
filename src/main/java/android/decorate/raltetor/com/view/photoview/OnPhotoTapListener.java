package android.decorate.raltetor.com.view.photoview;

import android.widget.ImageView;

/**
 * Callback when the user tapped the photo
 */
public interface OnPhotoTapListener {
	/**
	 * Receives the tapped ImageView and the x and y of the tap.
	 */
	void onPhotoTap(ImageView view, float x, float y);
}
