/*
 * Supplies an AdapterView with one cover image and title per GuidesSubIconBean. It reuses rows
 * through convertView and a holder stored as the view's tag.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class GuidesSubIconAdapter extends BaseAdapter {
    private final Context context;
    private final List<GuidesSubIconBean> icons;
    private final LayoutInflater inflater;
    /**
     * The shared ImageLoaderManager instance is fetched once here instead of on every bind.
     */
    private ImageLoaderManager imageLoader;

    public GuidesSubIconAdapter(Context context, List<GuidesSubIconBean> icons) {
        this.context = context;
        this.icons = icons;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoaderManager.getInstance();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public Object getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each position doubles as its item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuidesSubIconViewHolder viewHolder = null;
        GuidesSubIconBean bean = icons.get(position);
        View view = convertView;
        // A new row is inflated and its child lookups cached in a holder set as the view's tag; a
        // recycled view returns that holder, so findViewById runs once per row.
        if (convertView == null) {
            viewHolder = new GuidesSubIconViewHolder();
            view = inflater.inflate(R.layout.item_guides_sub_icon, null);
            viewHolder.cover = (ImageView) view.findViewById(R.id.iv_cover);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GuidesSubIconViewHolder) convertView.getTag();
        }

        // The image and title are set on every call, so a recycled row always shows the current
        // bean rather than a stale one.
        imageLoader.show(bean.getImg3(), viewHolder.cover);
        viewHolder.title.setText(bean.getName());
        return view;
    }


    /**
     * Plain holder for the two child views; it is kept in the row's tag.
     */
    class GuidesSubIconViewHolder {
        private ImageView cover;
        private TextView title;
    }
}
