package android.decorate.raltetor.com.view.photoview;

/**
 * Interface definition for a callback to be invoked when attached ImageView scale changes
 *
 */
public interface OnScaleChangedListener {

	/**
	 * Reports the scale factor together with the focus point it is applied around.
	 */
	void onScaleChange(float scaleFactor, float focusX, float focusY);
}
