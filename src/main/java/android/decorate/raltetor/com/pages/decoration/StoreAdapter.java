/*
 * Adapter that lists Store objects, each row being a text view with the store's name. Count and
 * items are read directly from the list given to the constructor, so later changes the caller
 * makes to that list show up after a data-set refresh. The item id is the row position, and
 * getView inflates a new row on every call.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.Store;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class StoreAdapter extends BaseAdapter {
	private Context context;
	private List<Store> mlist;

	public StoreAdapter(Context context, List<Store> list) {
		this.context = context;
		this.mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	public Store getStore(int position) {
		return mlist.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getStore(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_4_shop_locaion, parent, false);
		TextView mtextView1 = (TextView) convertView
				.findViewById(R.id.tv_shop_address);
		mtextView1.setText(getStore(position).getName());
		return convertView;
	}

}
