/*
 * Fills the subcategory grid inside each BaikeIndexAdapter row, one tappable title per
 * subcategory. Tapping opens DecorationBaikeListActivity with the parent category id, the
 * subcategory id and the subcategory name. The class is package-private, so only code in this
 * package can create it.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaikeIndexSubBean;
import android.decorate.raltetor.com.pages.guides.DecorationBaikeListActivity;
import android.view.View;
import android.widget.TextView;

class BaikeSubAdapter extends BaseListAdapter<BaikeIndexSubBean> {
	public BaikeSubAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return new BaikeSubViewHolder(view);
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, int position) {
		BaikeSubViewHolder holder = (BaikeSubViewHolder) holder1;
		final BaikeIndexSubBean item = data.get(position);
		holder.titleView.setText(item.getName());
		holder.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The parent id goes first, so the list screen gets the same category argument as
				// a top-level title tap. The subcategory id takes the place of "0".
				DecorationBaikeListActivity.start(context, item.getParent_id(), item.getId(), item.getName());
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_baike_index_sub;
	}
	
	public static class BaikeSubViewHolder extends BaseViewHolder {
		public View rootView;
		private TextView titleView;
		
		public BaikeSubViewHolder(View view) {
			super(view);
			this.rootView = view;
			titleView = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
