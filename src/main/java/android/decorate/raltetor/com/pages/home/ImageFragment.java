/*
 * Shows a two-column grid of image items taken from the "data" parcelable list in the fragment
 * arguments. Tapping an item switches MainActivity's tab and posts an EventBus event, the same way
 * the home gallery does. The inner adapter binds each cell's cover through ImageLoaderManager and
 * reuses cell views through a ViewHolder stored in the view tag.
 */
package android.decorate.raltetor.com.pages.home;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.HomeImageBean;
import android.decorate.raltetor.com.callback.KeyValuePair;
import android.decorate.raltetor.com.callback.StringPair;
import android.decorate.raltetor.com.pages.MainActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.pages.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageFragment extends BaseFragment {

    GridView gridView;
    List<HomeImageBean> images;

    @Override
    protected void initView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.grid);
        gridView.setNumColumns(2);
        Bundle b = getArguments();
        // Without arguments the grid gets no adapter and no click listener, so it stays empty.
        if (b != null) {
            images = b.getParcelableArrayList("data");
            ImageAdapter adapter = new ImageAdapter(mContext, images);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type "pic" opens tab (3, 1) and posts a KeyValuePair of the item's id and
                    // key; any other type opens tab (3, 0) and posts a StringPair.
                    if ("pic".equals(images.get(position).getType())) {
                        ((MainActivity) getActivity()).selectTab(3, 1);
                        EventBus.getDefault().post(new KeyValuePair(images.get(position).getId(), images.get(position).getKey()));
                    } else {
                        ((MainActivity) getActivity()).selectTab(3, 0);
                        EventBus.getDefault().post(new StringPair(images.get(position).getId(), images.get(position).getKey()));
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_self_fun_img;
    }

    public class ImageAdapter extends BaseAdapter {

        private final Context context;// 上下文环境
        private final List<HomeImageBean> images;// 图片集合
        private final LayoutInflater inflater;
        private ImageLoaderManager imageLoader;

        public ImageAdapter(Context context, List<HomeImageBean> images) {
            this.context = context;
            this.images = images;
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoaderManager.getInstance();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HomeImageBean imageItem = images.get(position);
            ViewHolder viewHolder = null;
            // A new cell is inflated only when no recycled view is offered; its holder goes in the
            // tag so later calls skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_home_image, null);
                /** 封面 */
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                /** 名称 */
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every call rebinds cover and title, because a recycled cell may still show another
            // position's item.
            imageLoader.show(imageItem.getSrc(), viewHolder.cover);
            viewHolder.title.setText(imageItem.getName());
            return convertView;
        }

        class ViewHolder {
            private ImageView cover;
            private TextView title;
        }
    }
}
