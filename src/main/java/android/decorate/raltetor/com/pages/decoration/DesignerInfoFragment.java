/*
 * Shows a designer's description, passed in the "description" argument, in a scrollable text view.
 * With no arguments or an empty string, the view keeps whatever text its layout gives it.
 */
package android.decorate.raltetor.com.pages.decoration;

import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * 设计师简介
 */
public class DesignerInfoFragment extends AppBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_designer_info;
    }

    @Override
    protected void initView(View contentView) {
        TextView descriptionView = (TextView) contentView.findViewById(R.id.tv_designer_description);
        // ScrollingMovementMethod lets the TextView scroll long text by itself, without a
        // surrounding scroll container.
        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
        Bundle args = getArguments();
        if(args != null){
            String descripition = args.getString("description");
            if(!TextUtils.isEmpty(descripition)){
                descriptionView.setText(descripition);
            }
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
