/*
 * Binds article beans to item_baike_list rows that show a cover image, title, summary and date.
 * Tapping a row opens the article link in WebViewActivity. setShowSpace turns on an extra spacer
 * under the last row and redraws every row through notifyDataSetChanged.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaiKeItemBean;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaikeItemAdapter extends BaseListAdapter<BaiKeItemBean> {
	/**
	 * When true, only the row at the last data position shows the spacer view. It is false by
	 * default.
	 */
	private boolean showSpace = false;
	
	public BaikeItemAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return new BaikeItemViewHolder(view);
	}
	
	public void setShowSpace(boolean showSpace) {
		this.showSpace = showSpace;
		notifyDataSetChanged();
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, int position) {
		BaikeItemViewHolder holder = (BaikeItemViewHolder) holder1;
		final BaiKeItemBean item = data.get(position);
		ImageLoaderManager.getInstance().show(item.getImg_url(), holder.coverView);
		holder.titleView.setText(item.getTitle());
		holder.descView.setText(item.getShort_summary());
		holder.dateView.setText(item.getDate());
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured as final, so each listener opens the link of the row it was
				// bound to. A recycled view gets a new listener on its next bind.
				WebViewActivity.launch(context, item.getLink(), "", "");
			}
		});
		// Both branches set visibility because rows are recycled. Without the else branch, a view
		// that once held the last item would keep its spacer at another position. With three items
		// and showSpace on, only position 2 shows the spacer.
		if (showSpace && position == data.size() - 1) {
			holder.spaceView.setVisibility(View.VISIBLE);
		} else {
			holder.spaceView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_baike_list;
	}
	
	
	public static class BaikeItemViewHolder extends BaseViewHolder {
		public View rootView;
		private ImageView coverView;
		private TextView titleView;
		private TextView descView;
		private TextView dateView;
		private RelativeLayout container;
		private View spaceView;
		
		public BaikeItemViewHolder(View view) {
			super(view);
			this.rootView = view;
			coverView = (ImageView) view.findViewById(R.id.iv_cover);
			titleView = (TextView) view.findViewById(R.id.title);
			descView = (TextView) view.findViewById(R.id.tv_des);
			dateView = (TextView) view.findViewById(R.id.tv_date);
			container = (RelativeLayout) view.findViewById(R.id.rl_container);
			spaceView = view.findViewById(R.id.view_space);
		}
	}
}
