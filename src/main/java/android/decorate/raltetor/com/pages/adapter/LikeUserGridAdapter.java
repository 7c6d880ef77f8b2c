/*
 * Shows the users who liked an item as a grid of avatars, capped at maxCount cells. When the grid
 * is full, its last cell shows a fixed drawable resource instead of an avatar.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class LikeUserGridAdapter extends BaseListAdapter<LikeUserBean> {

    /**
     * Cap on grid cells. With 20 users, getCount returns 14 and position 13 shows the fixed image,
     * so avatars 0 to 12 appear.
     */
    private int maxCount = 14;

    public LikeUserGridAdapter(Context context) {
        super(context);
    }

    public List<LikeUserBean> getLikeUsers() {
        return data;
    }

    public static class ViewHolder extends BaseViewHolder {

        private ImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_like_user;
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // the last slot shows a "more" image instead of an avatar
        if(position==maxCount-1){
            viewHolder.cover.setImageURI(Uri.parse("res://android.decorate.raltetor.com/2131492987"));
        }else{
            viewHolder.cover.setImageURI(Uri.parse(data.get(position).getAvatar()));
        }
    }


    @Override
    public int getCount() {
        // With fewer than maxCount users, all of them are shown and the fixed image never appears,
        // because position maxCount-1 is never reached.
        if (data != null && data.size() >= maxCount) {
            return maxCount;
        }
        return data.size();
    }

    public int getMaxCount() {
        return maxCount;
    }
}
