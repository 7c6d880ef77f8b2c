/*
 * Shows a case's images as full-width rows whose heights follow each image's aspect ratio. The
 * first planCount rows are labelled as floor plans, and the rest are numbered from 1. Tapping a
 * photo builds an ImageModel list from all items and opens PhotoPageActivity at the tapped
 * position. setPlanCount does not redraw, so it should be called before the data is shown.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.CaseDetailImage;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.pages.PhotoPageActivity;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailAdapter extends BaseListAdapter<CaseDetailImage> {
	/**
	 * Number of leading items that are floor plans. It is 0 by default, so every row gets a
	 * number.
	 */
	private int planCount = 0;
	private CaseDetailViewHolder holder;
	
	public CaseDetailAdapter(Context context) {
		super(context);
	}
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return new CaseDetailViewHolder(view);
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, final int position) {
		holder = (CaseDetailViewHolder) holder1;
		final CaseDetailImage item = data.get(position);
		ViewGroup.LayoutParams layoutParams = holder.photoView.getLayoutParams();
		// Missing or "0" dimensions fall back to a 4:3 box. The width is the full screen width,
		// but the ratio is applied to the screen width minus 30dp. For example, on a 1080px screen
		// where 30dp is 90px, the height is (1080 - 90) * 0.75 = 742.
		if (TextUtils.isEmpty(item.getWidth()) || TextUtils.isEmpty(item.getHeight()) || item.getWidth().equals("0")|| item.getHeight().equals("0")) {
			layoutParams.width = ActivityUtil.getScreenWidth(context);
			layoutParams.height = (int) ((layoutParams.width - DensityUtil.dp2px(context,30)) * 0.75);
		} else {
			// For an image 1200 wide and 800 high, p ≈ 0.667, which gives about (1080 - 90) *
			// 0.667 ≈ 660 on the same screen. Dimension strings that are not numbers make
			// Float.valueOf throw.
			float p = Float.valueOf(item.getHeight()) / (Float.valueOf(item.getWidth()));
			layoutParams.width = ActivityUtil.getScreenWidth(context);
			layoutParams.height = (int) ((layoutParams.width - DensityUtil.dp2px(context, 30)) * p);
		}
		
		holder.photoView.setLayoutParams(layoutParams);
		if (!TextUtils.isEmpty(item.getPhoto_url())) {
			holder.photoView.setImageURI(Uri.parse(item.getPhoto_url()));
		} else {
			// A null URI is set so a recycled row does not keep the previous photo.
			holder.photoView.setImageURI((Uri) null);
		}
		// With planCount 2, positions 0 and 1 read "户型图". Position 2 shows a large red "1" before
		// its description, position 3 shows "2", and so on.
		if (position > planCount - 1) {
			String des = "<font color='#ff4049'><big><big>" + (position + 1 - planCount) + "</big></big></font>";
			holder.descView.setText(Html.fromHtml(des + " " + item.getPhoto_des()));
		} else {
			holder.descView.setText("户型图");
		}
		holder.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list is built at click time from the current data, so it includes items
				// added after this row was bound. position indexes it directly because data
				// indexes match adapter positions.
				List<ImageModel> imgList = new ArrayList<>();
				for (CaseDetailImage image : data) {
					ImageModel imageModel = new ImageModel();
					imageModel.setId(image.getPhoto_id());
					imageModel.setImgurl_big(image.getPhoto_url());
					imageModel.setImgurl_small(image.getPhoto_url());
					imageModel.setDes(image.getPhoto_des());
					imgList.add(imageModel);
				}
				PhotoPageActivity.start(context, imgList, position);
			}
		});
	}
	
	public void setPlanCount(int planCount) {
		this.planCount = planCount;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.item_case_detail;
	}
	
	public static class CaseDetailViewHolder extends BaseViewHolder {
		public View rootView;
		private SimpleDraweeView photoView;
		private TextView descView;
		
		public CaseDetailViewHolder(View view) {
			super(view);
			this.rootView = view;
			photoView = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
			descView = (TextView) view.findViewById(R.id.photo_description);
		}
	}
}
