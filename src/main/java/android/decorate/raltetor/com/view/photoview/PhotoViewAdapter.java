/*
 * Serves one PhotoViewFragment per ImageModel to a ViewPager, passing the image as JSON plus an
 * optional parent photo id in the fragment arguments. setPrimaryItem tracks the visible fragment
 * and index for getCurrentFragment and getCurrentIndex. notifyDataSetChanged and getItemPosition
 * together make existing pages rebuild after a data change. Each fragment receives this adapter
 * and calls switchFooter, exitFullScreen or onLong, which relay to the ImageViewClickInterface
 * given at construction.
 */
package android.decorate.raltetor.com.view.photoview;

import android.content.Context;
import android.decorate.raltetor.com.bean.ImageModel;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.List;

/**
 * Creates a Factory method for instantiating PhotoViewFragments for display in a ViewPager.
 */
public class PhotoViewAdapter extends FragmentStatePagerAdapter {

    /**
     * Null when the four-argument constructor is used; copied into every fragment's arguments
     * under PARENTS_PHOTO_ID.
     */
    String parentsPhotoId;
    private Context mContext;

    private List<ImageModel> photoList;

    private PhotoViewFragment mCurrentFragment;

    /**
     * Countdown of child pages that must still report POSITION_NONE after a data change.
     */
    private int mChildCount = 0;

    private int mPosition;

    ImageViewClickInterface viewClickInterface;

    public PhotoViewAdapter(FragmentManager fm, Context context, List<ImageModel> photoList,ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = photoList;
        this.mContext  = context;
        this.viewClickInterface = viewClickInterface;
    }

    public PhotoViewAdapter(FragmentManager fm, Context context, List<ImageModel> photoList,String parentsPhotoId, ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = photoList;
        this.mContext  = context;
        this.viewClickInterface = viewClickInterface;
        this.parentsPhotoId = parentsPhotoId;
    }
    /**
     * Notifies the ViewPager that new data has changed, and that its children views should be
     * completely refreshed.
     */
    @Override
    public void notifyDataSetChanged() {
        // Set before super, because the ViewPager asks getItemPosition for each live page during
        // super.notifyDataSetChanged.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * After a data change, reports each current child as POSITION_NONE so that the ViewPager
     * recreates it.
     */
    @Override
    public int getItemPosition(Object object) {
        // With 5 photos the next 5 calls return POSITION_NONE and are recreated; once the count
        // reaches 0 the default answer applies.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount(){
        return photoList.size();
    }

    /**
     * Returns a new PhotoViewFragment for the image at the specific ViewPager index.
     */
    @Override
    public Fragment getItem(int i){
        PhotoViewFragment fragment = new PhotoViewFragment();
        // Gives the fragment a route back to the relay methods below.
        fragment.setAdapter(this);
        ImageModel image = photoList.get(i);
        Bundle args = new Bundle();
        // The image travels as a JSON string in the Bundle.
        args.putString("image_data", JsonConverter.toJsonString(image));
        args.putString("PARENTS_PHOTO_ID",parentsPhotoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever returns PhotoViewFragment; until the first call
        // this stays null and the index 0.
        mCurrentFragment = (PhotoViewFragment) object;
        mPosition = position;
    }

    public PhotoViewFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentIndex() {
        return mPosition;
    }


    public void switchFooter(){
        // Forwards a photo tap so the host can toggle its footer.
        viewClickInterface.onGestureImageViewClick();
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen(){
        viewClickInterface.onClickExitFullScreen();
    }

    public void onLong(){
        viewClickInterface.onLong();
    }
}
