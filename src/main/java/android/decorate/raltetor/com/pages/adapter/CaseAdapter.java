/*
 * Binds decoration-case beans to cards showing the cover, title, joined labels, photo count, a
 * capped like count and the designer. It also supports an edit mode for selecting several cases.
 * Taps on the like icon, designer photo and cover all go to one OnItemClickListener2 with the view
 * and position, so the listener tells them apart by the view. Selection is kept as a list of case
 * ids and survives data changes; leaving edit mode clears it. The liked state is read from
 * SubjectLoveSPUtil on every bind, and updateFavoriteNum changes counts in place.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CaseAdapter extends BaseListAdapter<DecorationCase> {
	/**
	 * Must be set through setItemListener before any of the three tappable views is clicked,
	 * because the click handlers call it directly.
	 */
	private OnItemClickListener2 itemListener;
	/**
	 * Holds case ids rather than positions, so a selection follows its item when data is reordered
	 * or appended. toggleSelected keeps each id at most once.
	 */
	private ArrayList<String> selectedIds = new ArrayList<>();
	private boolean editMode; // 编辑模式 -- 多选
	private int layoutId = R.layout.item_case;
	
	public CaseAdapter(Context context) {
		super(context);
	}
	
	public CaseAdapter(Context context, int layoutId) {
		super(context);
		this.layoutId = layoutId;
	}
	
	@Override
	protected BaseViewHolder onCreateViewHolder(View view) {
		return new CaseViewHolder(view);
	}
	
	/**
	 * Only items whose id is a key in the map are updated; all others keep their old count. One
	 * notifyDataSetChanged runs after the whole loop.
	 */
	public void updateFavoriteNum(Map<String, Integer> favoritesNums) {
		for (DecorationCase item : data) {
			if (favoritesNums.get(item.getId()) != null) {
				item.setFavorite_num(favoritesNums.get(item.getId()));
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	protected void onBindViewHolder(BaseViewHolder holder1, final int position) {
		final CaseViewHolder holder = (CaseViewHolder) holder1;
		final DecorationCase item = data.get(position);
		if (!TextUtils.isEmpty(item.getTitle_img())) {
			holder.coverImage.setImageURI(Uri.parse(item.getTitle_img()));
		} else {
			// Rows are recycled, so the cover is reset even when this case has no image.
			holder.coverImage.setImageURI("");
		}
		
		holder.nameView.setText(item.getSubject());
		// Empty fields are skipped, so the separator never doubles or sits at an end. For example,
		// house type "A", an empty style, area "B" and price "C" give "A | B | C". If all four are
		// empty, the label is blank.
		List<String> labels = new ArrayList<>();
		if (!TextUtils.isEmpty(item.getHousetype())) {
			labels.add(item.getHousetype());
		}
		if (!TextUtils.isEmpty(item.getStyle())) {
			labels.add(item.getStyle());
		}
		if (!TextUtils.isEmpty(item.getArea())) {
			labels.add(item.getArea());
		}
		if (!TextUtils.isEmpty(item.getPrice())) {
			labels.add(item.getPrice());
		}
		holder.labelView.setText(TextUtils.join(" | ", labels));
		
		holder.photoNumView.setText(item.getNums());
		
		// Counts above 99 are capped: 100 shows "99+", while 99 shows "99".
		if (item.getFavorite_num() > 99) {
			holder.likeNumView.setText("99+");
		} else {
			holder.likeNumView.setText(item.getFavorite_num() + "");
		}
		
		// The designer field is read directly, so every case must carry a designer object.
		if (!TextUtils.isEmpty(item.designer.getLogo())) {
			holder.designerPhoto.setImageURI(Uri.parse(item.designer.getLogo()));
			holder.designerPhoto.setVisibility(View.VISIBLE);
		} else {
			holder.designerPhoto.setImageURI(Uri.parse(""));
			holder.designerPhoto.setVisibility(View.GONE);
		}
		if (SubjectLoveSPUtil.isSubjectLoved(context, item.getId())) {
			holder.likeIcon.setImageResource(R.mipmap.heart_select);
		} else {
			holder.likeIcon.setImageResource(R.mipmap.heart_unselect);
		}
		// Each listener captures the position of its current bind. A recycled view gets new
		// listeners carrying its new position.
		holder.likeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.onItemClick(view,position);
			}
		});
		holder.designerPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.onItemClick(view,position);
			}
		});
		holder.coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemListener.onItemClick(view,position);
			}
		});
		holder.designerNameView.setText(item.designer.getName());
		//编辑模式
		if (editMode) {
			holder.statusIcon.setVisibility(View.VISIBLE);
			if (selectedIds.contains(item.getId())) {
				holder.statusIcon.setSelected(true);
			} else {
				holder.statusIcon.setSelected(false);
			}
			holder.infoLayout.setVisibility(View.GONE);
		} else {
			holder.statusIcon.setSelected(false);
			holder.statusIcon.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setItemListener(OnItemClickListener2 itemListener) {
		this.itemListener = itemListener;
	}
	
	/**
	 * Setting the current mode again returns early with no redraw. Turning edit mode off discards
	 * the selection, so re-entering it starts with nothing selected.
	 */
	public void setEditMode(boolean editMode) {
		if (this.editMode == editMode) {
			return;
		}
		this.editMode = editMode;
		if (editMode == false) {
			selectedIds.clear();
		}
		notifyDataSetChanged();
	}
	
	public boolean isEditMode() {
		return this.editMode;
	}
	
	/**
	 * Adds or removes the id, then redraws every row. It also works outside edit mode, but markers
	 * only show in edit mode.
	 */
	public void toggleSelected(String id) {
		if (selectedIds.contains(id)) {
			selectedIds.remove(id);
		} else {
			selectedIds.add(id);
		}
		notifyDataSetChanged();
	}
	
	public void clearSelected() {
		selectedIds.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, not a copy. A caller that changes it changes the adapter's selection
	 * without a redraw.
	 */
	public ArrayList<String> getSelectedIds() {
		return selectedIds;
	}
	
	/**
	 * Likewise returns the backing list itself.
	 */
	public List<DecorationCase> getData() {
		return data;
	}
	
	@Override
	protected int getLayoutId() {
		return layoutId;
	}
	
	public static class CaseViewHolder extends BaseViewHolder {
		private SimpleDraweeView coverImage;
		private TextView nameView;
		private TextView labelView;
		private TextView likeNumView;
		private TextView photoNumView;
		private SimpleDraweeView designerPhoto;
		private TextView designerNameView;
		private ImageView likeIcon;
		private ImageView statusIcon;
		public View rootView;
		private final LinearLayout infoLayout;
		
		public CaseViewHolder(View view) {
			super(view);
			this.rootView = view;
			coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_title);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			labelView = (TextView) view.findViewById(R.id.tv_lable);
			likeNumView = (TextView) view.findViewById(R.id.tv_like_num);
			photoNumView = (TextView) view.findViewById(R.id.tv_photo_num);
			designerPhoto = (SimpleDraweeView) view.findViewById(R.id.iv_designer_photo);
			designerNameView = (TextView) view.findViewById(R.id.tv_designer_name);
			likeIcon = (ImageView) view.findViewById(R.id.iv_like);
			statusIcon = (ImageView) view.findViewById(R.id.iv_subject_status);
			infoLayout = (LinearLayout) view.findViewById(R.id.layout1);
		}
	}
}
