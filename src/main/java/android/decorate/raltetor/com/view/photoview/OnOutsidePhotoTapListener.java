package android.decorate.raltetor.com.view.photoview;

import android.widget.ImageView;

/**
 * Callback when the user tapped outside of the photo
 */
public interface OnOutsidePhotoTapListener {

	/**
	 * Called with the ImageView when a tap lands outside the photo.
	 */
	void onOutsidePhotoTap(ImageView imageView);

}
