/*
 * Binds store records into rows of name, address and business hours. The whole hours block is
 * hidden when the hours are empty. newHolder is the hook for a subclass holder; onBindViewHolder
 * casts to this ViewHolder, so any replacement must extend it.
 */
package android.decorate.raltetor.com.pages.adapter;

import android.content.Context;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.Store;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShopListAdapter extends BaseListAdapter<Store> {

    public static class ViewHolder extends BaseViewHolder {

        public TextView name;
        public TextView address;
        public TextView businessHours;
        public LinearLayout hoursContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_shop_name);
            address = itemView.findViewById(R.id.tv_shop_location);
            businessHours = itemView.findViewById(R.id.tv_shop_opentime);
            hoursContainer = itemView.findViewById(R.id.ll_opentime_container);
        }
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(View itemView) {
        return newHolder(itemView);
    }

    protected ViewHolder newHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Store item = getItem(position);
        if (item == null) {
            // A null item leaves the recycled row unchanged.
            return;
        }

        vh.name.setText(item.getName());
        vh.address.setText(item.getAddress());
        // The hours text is always set, and both branches set the visibility, so a recycled row
        // never keeps another store's hours or visibility.
        vh.businessHours.setText(item.getBusiness_hours());
        if (TextUtils.isEmpty(item.getBusiness_hours())) {
            vh.hoursContainer.setVisibility(View.GONE);
        } else {
            vh.hoursContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_4_shop_item;
    }
}
