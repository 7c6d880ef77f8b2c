/*
 * Binds company records into list rows: logo, short name, address, a formatted distance and, for
 * authenticated companies only, case and designer counts. getLayoutId and onCreateViewHolder
 * supply the row layout and holder, and onBindViewHolder fills the holder for each position. The
 * second constructor lets a caller swap the row layout, and newHolder lets a subclass supply its
 * own holder.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CompanyListAdapter extends BaseListAdapter<CompanyInfo> {

    public static class ViewHolder extends BaseViewHolder {

        public SimpleDraweeView logo;
        public TextView name;
        public TextView caseCount;
        public TextView memberCount;
        public ImageView locationIcon;
        public TextView distance;
        public TextView location;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_company_photo);
            name = itemView.findViewById(R.id.tv_compnay_name);
            caseCount = itemView.findViewById(R.id.tv_compnay_case_count);
            memberCount = itemView.findViewById(R.id.tv_compnay_teammember_count);
            locationIcon = itemView.findViewById(R.id.iv_location);
            distance = itemView.findViewById(R.id.tv_compnay_distance);
            location = itemView.findViewById(R.id.tv_compnay_location);
        }
    }


    /**
     * Row layout returned by getLayoutId. The two-argument constructor replaces it, and the
     * replacement must contain every id the ViewHolder looks up.
     */
    int layoutRes = R.layout.layout_4_company_item;

    public CompanyListAdapter(Context context) {
        super(context);
    }

    public CompanyListAdapter(Context context, int layoutRes) {
        super(context);
        this.layoutRes = layoutRes;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return newHolder(itemView);
    }

    /**
     * Overridable hook for a holder subclass. onBindViewHolder casts to this ViewHolder, so any
     * holder returned here must extend it.
     */
    protected ViewHolder newHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        CompanyInfo company = getItem(position);
        // A null item leaves the recycled row as it was.
        if (company != null) {
            if (!TextUtils.isEmpty(company.getLogo())) {
                vh.logo.setImageURI(Uri.parse(company.getLogo()));
            } else {
                // Clearing the URI keeps a recycled row from showing the previous company's logo.
                vh.logo.setImageURI((Uri) null);
            }

            vh.name.setText(company.getShort_name());
            vh.location.setText(company.getAddress());

            String distanceText = "";
            try {
                // Distance is parsed as whole metres: 1500 shows as "(1.5 km)" and 350 as "(350
                // m)". Negative, null or unparsable values leave the text empty.
                int distance = Integer.parseInt(company.getDistance());
                if (distance >= 1000) {
                    distanceText = String.format("(%.1f km)", distance / 1000f);
                } else if (distance >= 0) {
                    distanceText = String.format("(%d m)", distance);
                }
            } catch (Exception e) {
            }
            vh.distance.setText(distanceText);

            // Counts show only when authentication equals 1; any other value hides both views.
            if (1 == company.getAuthentication()) {
                vh.caseCount.setVisibility(View.VISIBLE);
                vh.memberCount.setVisibility(View.VISIBLE);

                // An empty count clears the view's text.
                if (!TextUtils.isEmpty(company.getSubject_count())) {
                    // The resource text is used as a format pattern, and the filled result is
                    // rendered as HTML.
                    vh.caseCount.setText(Html.fromHtml(String.format(context.getString(R.string.text_case_num), company.getSubject_count())));
                } else {
                    vh.caseCount.setText("");
                }

                if (!TextUtils.isEmpty(company.getDesigner_count())) {
                    vh.memberCount.setText(Html.fromHtml(String.format(context.getString(R.string.text_designer_num), company.getDesigner_count())));
                } else {
                    vh.memberCount.setText("");
                }
            } else {
                vh.caseCount.setVisibility(View.GONE);
                vh.memberCount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return layoutRes;
    }
}
