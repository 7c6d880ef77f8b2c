/*
 * Renders each top-level encyclopedia category as one row holding its title, a grid of
 * subcategories and a list of stories. Every row nests its own BaikeSubAdapter and
 * BaikeStoryAdapter. BaseListAdapter inflates item_baike_index and calls onBindViewHolder. That
 * method sets the title, makes the title layout open the category list, and hands the category's
 * sub and story lists to fresh child adapters.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaikeIndexList;
import android.decorate.raltetor.com.pages.guides.DecorationBaikeListActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.NoScrollListView;

public class BaikeIndexAdapter extends BaseListAdapter<BaikeIndexList> {
	public BaikeIndexAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return new BaikeIndexViewHolder(view);
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, int position) {
		BaikeIndexViewHolder holder = (BaikeIndexViewHolder) holder1;
		final BaikeIndexList item = data.get(position);
		holder.guidesTitle.setText(item.getName());
		holder.guidesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes "0" as the second argument to open the whole category. The subcategory
				// grid instead passes the subcategory's own id in this slot, with the parent id
				// first.
				DecorationBaikeListActivity.start(context, item.getId(), "0", item.getName());
			}
		});
		//二级标题 - gridView布局
		BaikeSubAdapter baikeSubAdapter = new BaikeSubAdapter(context);
		// A new child adapter is built on every bind, so a recycled row never keeps the previous
		// category's subcategories. An empty sub list makes the grid show BaseListAdapter's single
		// empty-view cell.
		holder.subGridView.setAdapter(baikeSubAdapter);
		baikeSubAdapter.setData(item.getSub());
		/* 各个分类的详细介绍*/
		BaikeStoryAdapter storyAdapter = new BaikeStoryAdapter(context);
		// Story rows are bound the same way, through a fresh adapter per category row.
		holder.storyListView.setAdapter(storyAdapter);
		storyAdapter.setData(item.getStoryList());
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_baike_index;
	}

	public static class BaikeIndexViewHolder extends BaseViewHolder {
		public View rootView;
		private RelativeLayout guidesLayout;
		private TextView guidesTitle;
		private NoScrollGridView subGridView;
		private NoScrollListView storyListView;

		public BaikeIndexViewHolder(View view) {
			super(view);
			this.rootView = view;
			guidesLayout = (RelativeLayout) view.findViewById(R.id.rl_guides);
			guidesTitle = (TextView) view.findViewById(R.id.tv_guides);
			subGridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
			storyListView = (NoScrollListView) view.findViewById(R.id.list_view);
		}
	}
}
