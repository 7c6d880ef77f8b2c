/*
 * Lists a designer's decoration cases as cards. Each card has a screen-wide cover, a title, a " |
 * "-joined label line, favourite and picture counts, and a heart showing whether the case is loved
 * in local storage. updateFavoriteCounts patches counts in place and refreshes. Taps on the heart
 * or cover go to the listener from setListener with the row position, so the listener must be set
 * before rows can be tapped.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DesignerCaseListAdapter extends BaseListAdapter<DecorationCase> {

    public static class ViewHolder extends BaseViewHolder {

        private ImageView favIcon;
        private SimpleDraweeView cover;
        private TextView picNum;
        private TextView likeNum;
        private TextView title;
        private TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            favIcon = itemView.findViewById(R.id.iv_user_fav);
            cover = itemView.findViewById(R.id.iv_cover);
            picNum = itemView.findViewById(R.id.tv_pic_num);
            likeNum = itemView.findViewById(R.id.tv_like_num);
            title = itemView.findViewById(R.id.tv_title);
            label = itemView.findViewById(R.id.tv_lable);
        }
    }

    private ArrayList<String> selectedIds = new ArrayList<>();

    private OnItemClickListener2 listener;

    /**
     * Every listed case that has an entry in countMap takes that count.
     */
    public void updateFavoriteCounts(Map<String, Integer> countMap) {
        // Matches cases to map entries by case id. A null value counts the same as no entry. For
        // example, a map of {"12": 5} sets case 12 to 5 and leaves the others alone. One refresh
        // follows all the updates.
        for (DecorationCase dc : data) {
            if (countMap.get(dc.getId()) != null) {
                dc.setFavorite_num(countMap.get(dc.getId()));
            }
        }
        notifyDataSetChanged();
    }

    public DesignerCaseListAdapter(Context context) {
        super(context);
    }

    public void setListener(OnItemClickListener2 l) {
        this.listener = l;
    }

    /**
     * Returns the adapter's own backing list, so changes to it affect what is shown.
     */
    public List<DecorationCase> getCases() {
        return data;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_designer_case;
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;
        final DecorationCase dc = data.get(position);

        // Every cover takes the screen width and a 4:3 height measured from the width less 30dp,
        // whatever the image's real size.
        final ViewGroup.LayoutParams l = vh.cover.getLayoutParams();
        l.width = ActivityUtil.getScreenWidth(context);
        l.height = (int) ((l.width - DensityUtil.dp2px(context, 30)) * 0.75);
        vh.cover.setLayoutParams(l);
        if (!TextUtils.isEmpty(dc.getTitle_img())) {
            vh.cover.setImageURI(Uri.parse(dc.getTitle_img()));
        } else {
            // An empty URI clears the recycled cover.
            vh.cover.setImageURI("");
        }

        vh.title.setText(dc.getSubject());

        // Labels are joined in style, house type, area, price order, and empty ones are skipped.
        // For example, only a style A and an area C give "A | C".
        List<String> labels = new ArrayList<>();
        if (!TextUtils.isEmpty(dc.getStyle())) {
            labels.add(dc.getStyle());
        }
        if (!TextUtils.isEmpty(dc.getHousetype())) {
            labels.add(dc.getHousetype());
        }
        if (!TextUtils.isEmpty(dc.getArea())) {
            labels.add(dc.getArea());
        }
        if (!TextUtils.isEmpty(dc.getPrice())) {
            labels.add(dc.getPrice());
        }
        vh.label.setText(TextUtils.join(" | ", labels));

        // Concatenating with "" turns the count into text.
        vh.likeNum.setText(dc.getFavorite_num() + "");
        vh.picNum.setText(dc.getNums());

        // The loved state is read from local storage on every bind, so changes show only after a
        // refresh.
        if (SubjectLoveSPUtil.isSubjectLoved(context, dc.getId())) {
            vh.favIcon.setImageResource(R.mipmap.heart_select);
        } else {
            vh.favIcon.setImageResource(R.mipmap.heart_hui);
        }

        // Both listeners pass the tapped view, so the receiver can tell heart from cover. position
        // is the value captured at bind time.
        vh.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });

        vh.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }
}
