/*
 * Shows decoration cases in a RecyclerView as cards half the screen wide, each with a cover,
 * subject, favorite count and a heart that reflects whether the case is saved in local
 * preferences. Clicks and long clicks on a card, and clicks on the heart, all go to one
 * OnCaseClickListener with the bound position, and the passed view tells them apart. Every bind
 * also records the case's recommend algorithm under its id, and callers read these through
 * getRecommendAlgorithms.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.utils.SubjectLoveSPUtil;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorationCaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<DecorationCase> cases;
    private OnCaseClickListener listener;

    /**
     * Filled only as rows are bound, so it holds only cases that have been shown at least once;
     * binding the same id again overwrites the earlier value.
     */
    private Map<String, String> recommendAlgorithms = new HashMap<>();
    /**
     * The caller's list is stored as given, so the caller's later changes to it appear here once
     * the adapter is notified.
     */
    public DecorationCaseAdapter(Context context, List<DecorationCase> cases) {
        this.context = context;
        this.cases = cases;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * As with List.get, a position outside the list throws IndexOutOfBoundsException.
     */
    public DecorationCase getCase(int position) {
        return cases.get(position);
    }

    @Override
    public int getItemCount() {
        return cases.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DecorationCase decorationCase = this.cases.get(position);
        recommendAlgorithms.put(decorationCase.getId(), decorationCase.getRecommend_algorithm());
        CaseViewHolder viewHolder = (CaseViewHolder) holder;
        ViewGroup.LayoutParams params = viewHolder.cover.getLayoutParams();
        // Example: on a 1080 px screen where 20 dp is 60 px, width = (1080 - 60) / 2 = 510 px and
        // height = (int) (510 * 0.75) = 382 px, a 4:3 cover.
        int space = DensityUtil.dp2px(context, 20.0F);
        params.width = (ActivityUtil.getScreenWidth(context) - space) / 2;
        params.height = (int) (params.width * 0.75);
        viewHolder.cover.setLayoutParams(params);
        // TextUtils.isEmpty treats both null and "" as missing, and clearing with a null Uri stops
        // a recycled card from keeping the old cover.
        if (!TextUtils.isEmpty(decorationCase.getTitle_img())) {
            viewHolder.cover.setImageURI(Uri.parse(decorationCase.getTitle_img()));
        } else {
            viewHolder.cover.setImageURI((Uri) null);
        }
        viewHolder.subject.setText(decorationCase.getSubject());
        // Concatenating with "" turns the count into a String, so setText shows the number as text
        // instead of treating it as a resource id.
        viewHolder.favoriteCount.setText("" + decorationCase.getFavorite_num());
        // Card handlers are attached only if a listener is already set at bind time; rows bound
        // before setListener get none until they are bound again.
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, v);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(position, v);
                    // Returning false leaves the long press unconsumed, so the framework can still
                    // deliver an ordinary click when the press is released.
                    return false;
                }
            });
        }
        // Both branches set the icon, so a recycled row never keeps another case's heart state.
        if (SubjectLoveSPUtil.isSubjectLoved(context.getApplicationContext(), decorationCase.getId())) {
            viewHolder.loveIcon.setImageResource(R.mipmap.heart_select);
        }else {
            viewHolder.loveIcon.setImageResource(R.mipmap.heart_unselect);
        }
        // The id and label are stored under two tag keys, so a handler that only receives the
        // heart view can read which case it belongs to.
        viewHolder.loveIcon.setTag(R.id.tag_first,decorationCase.getId());
        viewHolder.loveIcon.setTag(R.id.tag_second,decorationCase.getLabel());
        // The heart reports through the same onItemClick as the card; the view passed is the heart
        // image, which is how callers tell the two apart.
        viewHolder.loveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the layout's own params apply while
        // RecyclerView attaches the view itself.
        View itemView = inflater.inflate(R.layout.list_item_4_similar_case, parent, false);
        return new CaseViewHolder(itemView);
    }

    public interface OnCaseClickListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);
    }

    /**
     * Holds each row's child views, looked up once when the row is inflated, so binding does not
     * call findViewById again.
     */
    class CaseViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView subject;
        TextView favoriteCount;
        ImageView loveIcon;

        public CaseViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.case_photo);
            subject = (TextView) itemView.findViewById(R.id.case_subject);
            favoriteCount = (TextView) itemView.findViewById(R.id.tv_collection_count);
            loveIcon = (ImageView) itemView.findViewById(R.id.img_love);

        }
    }

    public void setListener(OnCaseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live map that binding keeps filling, not a snapshot.
     */
    public Map<String, String> getRecommendAlgorithms() {
        return recommendAlgorithms;
    }
}
