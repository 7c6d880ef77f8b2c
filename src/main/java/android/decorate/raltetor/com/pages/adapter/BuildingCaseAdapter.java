/*
 * Binds housing-estate beans to rows showing an optional cover, the name, a distance-prefixed
 * address and a decoration-case count. The layout defaults to item_building. The second
 * constructor lets callers use another layout, which must contain the same view ids. Subclasses
 * can swap in a different holder by overriding createViewHolder.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class BuildingCaseAdapter extends BaseListAdapter<BuildingCaseBean> {
	int layoutId = R.layout.item_building;
	
	public BuildingCaseAdapter(Context context) {
		super(context);
	}
	
	public BuildingCaseAdapter(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
	}
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return createViewHolder(view);
	}
	
	/**
	 * onCreateViewHolder delegates here, so a subclass may return a holder subclass whose
	 * inherited fields this binding still fills.
	 */
	protected BuildingCaseViewHolder createViewHolder(View view) {
		return new BuildingCaseViewHolder(view);
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, int position) {
		BuildingCaseViewHolder holder = (BuildingCaseViewHolder) holder1;
		BuildingCaseBean bean = data.get(position);
		// An empty cover hides the image, and a non-empty one shows it again. This matters on
		// recycled rows.
		if (TextUtils.isEmpty(bean.getCover())) {
			holder.coverView.setVisibility(View.GONE);
		} else {
			holder.coverView.setVisibility(View.VISIBLE);
			holder.coverView.setImageURI(Uri.parse(bean.getCover()));
		}
		
		holder.titleView.setText(bean.getName());
		
		String distanceText = "";
		try {
			// Distance is a string of whole metres. For example, "1500" becomes "(1.5 km)" and
			// "420" becomes "(420 m)". Negative numbers, null and non-integer text leave the
			// prefix empty.
			int metres = Integer.parseInt(bean.getDistance());
			if (metres >= 1000) {
				distanceText = String.format("(%.1f km)", metres / 1000f);
			} else if (metres >= 0) {
				distanceText = String.format("(%d m)", metres);
			}
		} catch (Exception e) {
		}
		String address = distanceText + bean.getAddress();
		// The combined text goes through Html.fromHtml, so any markup in the address is rendered
		// rather than shown as text.
		holder.addressView.setText(Html.fromHtml(address));
		
		// A missing or "0" count hides the line. Otherwise, a count of "12" is shown after the
		// fixed label with the suffix 套.
		if (TextUtils.isEmpty(bean.getSubject_num()) || "0".equals(bean.getSubject_num())) {
			holder.caseCountView.setVisibility(View.GONE);
		} else {
			String caseNum = "装修案例 | " + bean.getSubject_num() + "套";
			holder.caseCountView.setText(Html.fromHtml(caseNum));
			holder.caseCountView.setVisibility(View.VISIBLE);
		}
		holder.titleView.setText(bean.getName());
	}
	
	@Override
	protected int getLayoutId() {
		return layoutId;
	}
	
	/**
	 * 装修楼盘Item
	 **/
	public static class BuildingCaseViewHolder extends BaseViewHolder {
		public View rootView;
		private TextView titleView;
		private TextView caseCountView;
		private TextView addressView;
		private SimpleDraweeView coverView;
		
		public BuildingCaseViewHolder(View view) {
			super(view);
			this.rootView = view;
			titleView = (TextView) view.findViewById(R.id.tv_title);
			caseCountView = (TextView) view.findViewById(R.id.tv_case);
			addressView = (TextView) view.findViewById(R.id.tv_address);
			coverView = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
		}
	}
}
