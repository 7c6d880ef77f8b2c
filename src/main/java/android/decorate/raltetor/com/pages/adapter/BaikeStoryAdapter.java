/*
 * Binds a category's story beans to the same item_baike_list layout that BaikeItemAdapter uses,
 * but without the trailing spacer. Each row requests its cover through ImageLoaderManager, sets
 * the title, summary and date, and opens the story link in WebViewActivity on tap.
 * BaikeIndexAdapter creates one of these per category row and fills it with setData.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaikeIndexStoryListBean;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.utils.ImageLoaderManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaikeStoryAdapter extends BaseListAdapter<BaikeIndexStoryListBean> {
	
	public BaikeStoryAdapter(Context context) {
		super(context);
	}
	
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return new BaikeStoryViewHolder(view);
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, int position) {
		BaikeStoryViewHolder holder = (BaikeStoryViewHolder) holder1;
		final BaikeIndexStoryListBean item = data.get(position);
		// The image is requested on every bind because the view may be recycled from another
		// story.
		ImageLoaderManager.getInstance().show(item.getImg_url(), holder.coverView);
		holder.titleView.setText(item.getTitle());
		holder.descView.setText(item.getShort_summary());
		holder.dateView.setText(item.getDate());
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty strings are passed for the last two launch arguments, as in
				// BaikeItemAdapter.
				WebViewActivity.launch(context, item.getLink(), "", "");
			}
		});
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_baike_list;
	}
	
	/**
	 * Looks up the same view ids as BaikeItemViewHolder, minus the spacer.
	 */
	public static class BaikeStoryViewHolder extends BaseViewHolder {
		public View rootView;
		private ImageView coverView;
		private TextView titleView;
		private TextView descView;
		private TextView dateView;
		private RelativeLayout container;
		
		public BaikeStoryViewHolder(View view) {
			super(view);
			this.rootView = view;
			coverView = (ImageView) view.findViewById(R.id.iv_cover);
			titleView = (TextView) view.findViewById(R.id.title);
			descView = (TextView) view.findViewById(R.id.tv_des);
			dateView = (TextView) view.findViewById(R.id.tv_date);
			container = (RelativeLayout) view.findViewById(R.id.rl_container);
		}
	}
}
