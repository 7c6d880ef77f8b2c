package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.HomeImageBean;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows home images in a RecyclerView, one cover and title per HomeImageBean. A tap on the cover
 * hands the bean to an OnImageClickListener. onCreateViewHolder and onBindViewHolder simply
 * delegate to the public createItemViewHolder and bindItemViewHolder.
 */
public class HomeImageAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<HomeImageBean> homeImages;
    private OnImageClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        bindItemViewHolder(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        ImageViewHolder viewHolder = createItemViewHolder(parent, position);
        return viewHolder;
    }

    public interface OnImageClickListener {
        void onImageClick(HomeImageBean bean);
    }

    /**
     * Its fields are filled by createItemViewHolder, not by this constructor, so a holder built
     * any other way has null views.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The list and listener are stored as given; the list is read live by getItemCount and
     * binding.
     */
    public HomeImageAdapter(Context context, List<HomeImageBean> homeImages, OnImageClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.homeImages = homeImages;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return homeImages.size();
    }

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int position) {
        // Inflating against the parent with attachToRoot false applies the layout's params and
        // lets RecyclerView attach the view.
        View view = inflater.inflate(R.layout.layout_4_home_image_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        holder.cover = (ImageView) view.findViewById(R.id.iv_cover);
        holder.title = (TextView) view.findViewById(R.id.title);
        return holder;
    }

    public void bindItemViewHolder(ImageViewHolder holder, int position) {
        final HomeImageBean bean = homeImages.get(position);
        ImageLoaderManager.getInstance().show(bean.getSrc(), holder.cover);
        holder.title.setText(bean.getName());
        // Only the cover image is clickable. The bean captured at bind time is what the tap
        // reports, so a rebound row reports its new item.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(bean);
            }
        });
    }
}
