/*
 * Binds decoration cases into BaseQuickAdapter rows. Each row has a cover, title, label line,
 * favourite and photo counts, designer avatar and name, and a loved heart read from local storage.
 * In edit mode, each row shows a selection marker based on selectedIds and hides layout1;
 * toggleSelected flips an id and refreshes. Taps on the heart, designer avatar and cover all go to
 * the listener with the row's layout position. updateFavoriteCounts patches counts across
 * getData().
 */
package android.decorate.raltetor.com.pages.adapter;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import android.decorate.raltetor.com.pages.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubjectListAdapter extends BaseQuickAdapter<DecorationCase, BaseViewHolder> {

    /**
     * Starts false. While true, rows show the selection marker and hide layout1.
     */
    private boolean inEditMode;
    private OnItemClickListener2 listener;

    /**
     * Ids of the cases selected in edit mode. Membership is checked on each bind, so a toggle
     * shows through the refresh in toggleSelected.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Every listed case that has an entry in countMap takes that count.
     */
    public void updateFavoriteCounts(Map<String, Integer> countMap) {
        for (DecorationCase dc : getData()) {
            if (countMap.get(dc.getId()) != null) {
                dc.setFavorite_num(countMap.get(dc.getId()));
            }
        }
        notifyDataSetChanged();
    }

    public SubjectListAdapter() {
        super(R.layout.item_case);
    }

    @Override
    protected void convert(BaseViewHolder holder, final DecorationCase caseItem) {
        // The position is the row's place in the RecyclerView layout at bind time. It can differ
        // from the index in getData() if other rows come before the data.
        final int position = holder.getLayoutPosition();
        ImageView loveIcon = (ImageView) holder.getView(R.id.iv_like);
        SimpleDraweeView subjectCover = (SimpleDraweeView) holder.getView(R.id.iv_title);
        LinearLayout layout1 = (LinearLayout) holder.getView(R.id.layout1);
        TextView photoNum = (TextView) holder.getView(R.id.tv_photo_num);
        TextView loveCount = (TextView) holder.getView(R.id.tv_like_num);
        TextView subjectTitle = (TextView) holder.getView(R.id.tv_name);
        TextView subjectLable = (TextView) holder.getView(R.id.tv_lable);
        SimpleDraweeView designerPhoto = (SimpleDraweeView) holder.getView(R.id.iv_designer_photo);
        TextView designerName = (TextView) holder.getView(R.id.tv_designer_name);
        ImageView subjectStatus = (ImageView) holder.getView(R.id.iv_subject_status);

        // An empty URI clears a recycled cover.
        if (!TextUtils.isEmpty(caseItem.getTitle_img())) {
            subjectCover.setImageURI(Uri.parse(caseItem.getTitle_img()));
        } else {
            subjectCover.setImageURI("");
        }

        subjectTitle.setText(caseItem.getSubject());

        // Labels go in house type, style, area, price order, and empty ones are skipped. For
        // example, a house type A and a price D give "A | D".
        List<String> texts = new ArrayList<>();
        if (!TextUtils.isEmpty(caseItem.getHousetype())) {
            texts.add(caseItem.getHousetype());
        }

        if (!TextUtils.isEmpty(caseItem.getStyle())) {
            texts.add(caseItem.getStyle());
        }

        if (!TextUtils.isEmpty(caseItem.getArea())) {
            texts.add(caseItem.getArea());
        }

        if (!TextUtils.isEmpty(caseItem.getPrice())) {
            texts.add(caseItem.getPrice());
        }

        subjectLable.setText(TextUtils.join(" | ", texts));
        loveCount.setText(caseItem.getFavorite_num() + "");
        photoNum.setText(caseItem.getNums());

        // caseItem.designer must be non-null. Without a logo, the avatar is set INVISIBLE rather
        // than GONE, so its space stays in the layout.
        if (!TextUtils.isEmpty(caseItem.designer.getLogo())) {
            designerPhoto.setImageURI(Uri.parse(caseItem.designer.getLogo()));//Fresco
            designerPhoto.setVisibility(View.VISIBLE);
        } else {
            designerPhoto.setImageURI(Uri.parse(""));
            designerPhoto.setVisibility(View.INVISIBLE);
        }

        // mContext is the context held by BaseQuickAdapter. The loved state is read on every bind.
        if (SubjectLoveSPUtil.isSubjectLoved(mContext, caseItem.getId())) {
            loveIcon.setImageResource(R.mipmap.shoucangyou);
        } else {
            loveIcon.setImageResource(R.mipmap.shoucang_wu);
        }

        // All three listeners pass the tapped view so the receiver can branch on it. The listener
        // must be set before any tap.
        loveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });



        designerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v, position);
            }
        });

        subjectCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemClick(v, position);
            }
        });

        designerName.setText(caseItem.designer.getName());

        // Both branches set the marker's selection and visibility and layout1's visibility, so
        // recycled rows never keep the other mode's state.
        if (inEditMode) {
            subjectStatus.setVisibility(View.VISIBLE);
            if (selectedIds.contains(caseItem.getId())) {
                subjectStatus.setSelected(true);
            } else {
                subjectStatus.setSelected(false);
            }
            layout1.setVisibility(View.GONE);
        } else {
            subjectStatus.setSelected(false);
            subjectStatus.setVisibility(View.GONE);
            layout1.setVisibility(View.VISIBLE);
        }


    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Adds the id if it is absent and removes it if present. The full refresh then rebinds every
     * row's marker.
     */
    public void toggleSelected(String id) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener2 l) {
        this.listener = l;
    }
}
