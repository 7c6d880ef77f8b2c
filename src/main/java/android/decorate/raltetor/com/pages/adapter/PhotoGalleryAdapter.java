/*
 * Shows gallery photos with a thumbnail, description, like count and a heart showing local
 * favorite state. It also has a selection mode where each row shows a selection mark instead of
 * the like count. Callers fill the list with addPhotos and clearPhotos, which do not refresh the
 * view, so callers must notify afterwards. Selected photo ids live in one list that
 * toggleSelection, clearSelection and setSelectMode change, each followed by a full refresh. Taps
 * on the cover and the heart both reach OnGalleryClickListener with the position and the tapped
 * view.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.utils.PhotoLoveSPUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoGalleryAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter and starts empty; getPhotos hands out this same list.
     */
    private List<ImageModel> photos = new ArrayList<>();
    private Context context;
    private OnGalleryClickListener listener;
    private boolean selectMode;
    /**
     * Holds photo ids without duplicates, because toggleSelection removes an id that is already
     * present instead of adding it again.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public PhotoGalleryAdapter(Context context) {
        this.context = context;
    }

    /**
     * 更新收藏数量
     */
    public void updateFavoriteCounts(Map<String, Integer> counts) {
        // Counts are keyed by photo id, and photos absent from the map keep their old count.
        // Example: {"a": 5} sets photo a to 5 and leaves the rest alone, followed by one refresh.
        List<ImageModel> allPhotos = photos;
        for (ImageModel allPhoto : allPhotos) {
            if (counts.get(allPhoto.getId()) != null) {
                allPhoto.setFavorite_num(counts.get(allPhoto.getId()));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
        PhotoViewHolder viewHolder = new PhotoViewHolder(view);
        viewHolder.cover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
        viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.selectIcon = (ImageView) view.findViewById(R.id.iv_subject_status);
        viewHolder.favIcon = (ImageView) view.findViewById(R.id.iv_user_fav);
        viewHolder.likeNum = (TextView) view.findViewById(R.id.tv_like_num);
        viewHolder.likeContainer = (LinearLayout) view.findViewById(R.id.ll_like_container);
        // The holder is also stored as the view's tag, so code that has only the view can reach
        // its children.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        final ImageModel model = photos.get(position);
        // Null and empty thumbnail strings both take the clearing branch, so a recycled row drops
        // its old image.
        if (!TextUtils.isEmpty(model.getImgurl_small())) {
            viewHolder.cover.setImageURI(Uri.parse(model.getImgurl_small()));
        } else {
            viewHolder.cover.setImageURI("");
        }
        viewHolder.title.setText(model.getDes());
        // Concatenating with "" makes the count a String, so setText shows it instead of treating
        // it as a resource id.
        viewHolder.likeNum.setText("" + model.getFavorite_num());
        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
        // Favorite state comes from PhotoLoveSPUtil keyed by photo id; any photo not marked shows
        // the grey heart.
        if (PhotoLoveSPUtil.isPhotoLoved(context, model.getId())) {
            viewHolder.favIcon.setImageResource(R.mipmap.heart_select);
        } else {
            viewHolder.favIcon.setImageResource(R.mipmap.heart_hui);
        }
        viewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
        // In select mode the mark is shown and the like area hidden. Outside it the mark is also
        // deselected, so a recycled row carries no leftover selection.
        if (selectMode) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            if (selectedIds.contains(model.getId())) {
                viewHolder.selectIcon.setSelected(true);
            } else {
                viewHolder.selectIcon.setSelected(false);
            }
            viewHolder.likeContainer.setVisibility(View.GONE);
        } else {
            viewHolder.selectIcon.setSelected(false);
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.likeContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void addPhotos(List<ImageModel> list) {
        // Appends without notifying; the caller must refresh the view after adding.
        photos.addAll(list);
    }

    public void clearPhotos() {
        photos.clear();
    }

    public List<ImageModel> getPhotos() {
        return photos;
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public void setSelectMode(boolean selectMode) {
        // An unchanged mode returns early to skip a needless refresh. Leaving select mode drops
        // every selection, so entering it again starts empty.
        if (this.selectMode == selectMode) {
            return;
        }
        this.selectMode = selectMode;
        if (!selectMode) {
            this.selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    /**
     * The argument is a photo id despite its name. Example: [] becomes ["x"] after toggling "x"
     * and [] again after a second toggle; each call redraws all rows.
     */
    public void toggleSelection(String model) {
        if (selectedIds.contains(model)) {
            selectedIds.remove(model);
        } else {
            selectedIds.add(model);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later toggles show up in what the caller holds.
     */
    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public void setListener(OnGalleryClickListener listener) {
        this.listener = listener;
    }

    public interface OnGalleryClickListener {
        void onItemClick(int position, View view);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public TextView title;
        public ImageView selectIcon;
        public ImageView favIcon;
        public TextView likeNum;
        public LinearLayout likeContainer;

        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
