/*
 * Lists the users who liked an item, each row showing an avatar loaded from its URL and a
 * nickname. getLayoutId and onCreateViewHolder supply the row and holder, and onBindViewHolder
 * fills them by position from data.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LikeUserListAdapter extends BaseListAdapter<LikeUserBean> {

    public LikeUserListAdapter(Context context) {
        super(context);
    }

    public static class ViewHolder extends BaseViewHolder {

        private ImageView avatar;
        private TextView nickname;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_cover);
            nickname = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<LikeUserBean> getLikeUsers() {
        return data;
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Uri.parse needs a non-null avatar string.
        viewHolder.avatar.setImageURI(Uri.parse(data.get(position).getAvatar()));
        viewHolder.nickname.setText(data.get(position).getNickname());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_like_user_list;
    }
}
