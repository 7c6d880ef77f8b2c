/*
 * Base class for the list and grid adapters in this package. It owns the item list, inflates the
 * subclass's layout, and reuses views through a holder kept in each view's tag. When there are no
 * items it shows a single empty view instead. Subclasses supply getLayoutId, onCreateViewHolder
 * and onBindViewHolder. getView calls the first two only when no reusable holder exists, and calls
 * onBindViewHolder for every data row. setData replaces the items and addData appends them; each
 * then calls notifyDataSetChanged.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.raltetor.base.common.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	/**
	 * The reference is final, so subclasses always work on this one list. setData copies the given
	 * items into it rather than keeping the caller's list.
	 */
	protected final ArrayList<T> data;
	protected Context context;
	protected LayoutInflater inflater;
	
	private View emptyView;
	private boolean emptyWrapContent = false;
	
	public BaseListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context.getApplicationContext());
		data = new ArrayList<>();
	}
	
	public void setData(List<T> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	public void addData(List<T> data) {
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// With zero items the count is 1, so the list still has a row for the empty view.
		// getDataCount gives the real number of items.
		if (data.size() == 0) {
			return 1; // 无数据时显示一个 empty view
		}
		return data.size();
	}
	
	public int getDataCount() {
		return data.size();
	}
	
	@Override
	public T getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// Type 2 marks the empty-view row and type 1 marks every data row. The choice depends only
		// on whether data is empty, never on position.
		if (data.size() == 0) {
			viewType = 2;
		} else {
			viewType = 1;
		}
		return viewType;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 1: {
				BaseViewHolder holder;
				if (view == null) {
					view = inflater.inflate(getLayoutId(), parent, false);
					holder = onCreateViewHolder(view);
					view.setTag(holder);
				} else {
					// A recycled view whose tag is not a holder, such as the empty view, is
					// dropped and a fresh row is inflated.
					if (view.getTag() instanceof BaseViewHolder) {
						holder = (BaseViewHolder) view.getTag();
					} else {
						view = inflater.inflate(getLayoutId(), parent, false);
						holder = onCreateViewHolder(view);
						view.setTag(holder);
					}
				}
				onBindViewHolder(holder, position);
				break;
			}
			case 2:
				if (emptyView != null) {
					view = emptyView;
				} else {
					view = new EmptyView(context);
				}
				// When emptyWrapContent is false, the empty view is sized to the parent's measured
				// height so it fills the list. If the parent has not been measured yet, that
				// height is 0.
				view.setLayoutParams(emptyWrapContent ? new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT) : new AbsListView
						.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getMeasuredHeight()));
				break;
		}
		return view;
	}
	
	/**
	 * 如果NoData, 使用empty view
	 */
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}
	
	protected abstract int getLayoutId();
	
	protected abstract BaseViewHolder onCreateViewHolder(View view);
	
	protected abstract void onBindViewHolder(BaseViewHolder holder, int position);
	
	/**
	 * Subclasses extend this with their own view fields. getView stores the holder as the row's
	 * tag so it can be reused.
	 */
	public static class BaseViewHolder {
		public View itemView;
		
		public BaseViewHolder(View view) {
			this.itemView = view;
		}
	}
}
