/*
 * Binds a list of ImageModel entries to photo cells, each sized to half the screen width minus
 * 20dp with a height taken from the image's own aspect ratio. Each bind loads the small image URL,
 * shows the favorite count and picks a filled or outline heart from PhotoLoveSPUtil. Each bind
 * also records the image id and its recommend_algorithm in idsMap, which callers read through
 * getIdsMap. Taps on the photo or its container and long presses on the photo go to the
 * OnItemClickListener with the bound position.
 */
package android.decorate.raltetor.com.view.photoview;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryLibraryRecyclerAdapter extends RecyclerView.Adapter<GalleryLibraryRecyclerAdapter.MyViewHolder> {

    private Context mContext;

    private LayoutInflater inflater;
    private List<ImageModel> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Maps image id to recommend_algorithm; it is filled only as cells are bound, and a repeated
     * id overwrites its earlier value with the latest bind.
     */
    private Map<String,String> idsMap = new HashMap<String, String>();

    /**
     * Returns the field itself, so callers see entries added by later binds.
     */
    public Map<String, String> getIdsMap() {
        return idsMap;
    }

    public GalleryLibraryRecyclerAdapter(Context mContext, List<ImageModel> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The same list given to the constructor, which getItemCount and onBindViewHolder also read.
     */
    public List<ImageModel> getData() {
        return mDatas;
    }

    /**
     * Looks up the four child views once per inflated cell so rebinding skips findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView photoView;
        TextView tv_collection_count;
        LinearLayout ll_container;
        ImageView iv_like;

        public MyViewHolder(View view)
        {
            super(view);
            photoView = (SimpleDraweeView) view
                    .findViewById(R.id.gallery_photo);
            tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // attachment to RecyclerView.
        View view = inflater.inflate(R.layout.list_item_4_gallery_library_photo,viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {

        ImageModel image = mDatas.get(i);
        //设置图片
        ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
        // For example, a 1080px screen with 20dp = 60px gives (1080 - 60) / 2 = 510px.
        int width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20.0F))/2;
        layoutParams.width = width;
        float wh_ratio = 0 ;
        // Ratio stays 0 unless both sides are known, which selects the square fallback below.
        if (image.getHeight() != 0 && image.getWidth() != 0) {
            wh_ratio = Float.valueOf(image.getHeight()) / Float.valueOf(image.getWidth());
        }
        // Height 800 and width 400 give ratio 2.0, so a 510px cell becomes 1020px tall; an
        // unusable ratio yields a square.
        if (wh_ratio != 0 && !Float.isInfinite(wh_ratio) && !Float.isNaN(wh_ratio)) {
            layoutParams.height = (int) (layoutParams.width * wh_ratio);
        } else {
            layoutParams.height = layoutParams.width;
        }
        idsMap.put(image.getId(),image.getRecommend_algorithm());
        JLog.e("width-height",wh_ratio+"-"+layoutParams.width+"-"+layoutParams.height);
        holder.photoView.setLayoutParams(layoutParams);

        holder.photoView.setImageURI(Uri.parse(image.getImgurl_small()));

        //设置点击事件
        if(mOnItemClickListener != null)
        {
            holder.photoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Uses i captured at bind time, so the position is that of the last bind of
                    // this holder.
                    mOnItemClickListener.onClick(i,view);
                }
            });
            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnItemClickListener.onLongClick(i,view);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
        //热门点赞数
        holder.tv_collection_count.setText(""+image.getFavorite_num());

        //item点击事件
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(i, v);
            }
        });

        //我的收藏点赞效果
        if (PhotoLoveSPUtil.isPhotoLoved(mContext,image.getId())){
            holder.iv_like.setImageResource(R.mipmap.ic_image_heart);
        }else{
            holder.iv_like.setImageResource(R.mipmap.ic_image_heart_normal);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onClick(int position, View view);
        void onLongClick(int position, View view);
    }

}
