/*
 * Binds designer profiles into list rows showing a photo, name, case count, description and price
 * text. The row layout defaults to layout_4_designer_item, and the second constructor lets a
 * caller pick another layout, which must hold the same view ids because DesignerHolder finds its
 * views by id. onCreateViewHolder goes through createHolder, so a subclass can override
 * createHolder to build its own holder.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class DesignerAdapter extends BaseListAdapter<DesignerDetail> {

    /**
     * getLayoutId returns this value; only the two-argument constructor replaces it.
     */
    int layoutId = R.layout.layout_4_designer_item;

    public DesignerAdapter(Context context) {
        super(context);
    }

    public DesignerAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    protected DesignerHolder createHolder(View view) {
        return new DesignerHolder(view);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int positioin) {
        final DesignerHolder temp = (DesignerHolder) holder;
        DesignerDetail designer = getItem(positioin);
        // A null or empty logo sets a null URI, so a reused row drops the previous designer's
        // photo.
        if (!TextUtils.isEmpty(designer.getLogo())) {
            temp.coverImage.setImageURI(Uri.parse(designer.getLogo()));
        } else {
            temp.coverImage.setImageURI((Uri) null);
        }
        // The case count is followed by a fixed suffix, so a count of 12 shows as "12案例".
        temp.caseCountView.setText(designer.getCase_num() + "案例");
        temp.conceptView.setText(designer.getDescription());
        temp.nameView.setText(designer.getName());
        // A price of "0", null or empty shows a fixed label. Any other price is put into the
        // text_designer_price format and parsed as HTML, so that resource string may carry markup;
        // for example, "300" fills the format's placeholder.
        if ("0".equals(designer.getPrice())  || TextUtils.isEmpty(designer.getPrice())) {
            temp.priceView.setText("面议");
        } else {
            temp.priceView.setText(
                Html.fromHtml(String.format(context.getString(R.string.text_designer_price), designer.getPrice())));
        }
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View view) {
        return createHolder(view);
    }

    public static class DesignerHolder extends BaseViewHolder {
        public SimpleDraweeView coverImage;
        public TextView nameView;
        public TextView caseCountView;
        public TextView conceptView;
        public TextView priceView;

        public DesignerHolder(View view) {
            super(view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_designer_photo);
            nameView = (TextView) view.findViewById(R.id.tv_designer_name);
            caseCountView = (TextView) view.findViewById(R.id.tv_case_count);
            conceptView = (TextView) view.findViewById(R.id.tv_design_concept);
            priceView = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
