/*
 * Lists the companies passed in the arguments under "data" and opens a company detail page for a
 * tapped row. It uses the same list layout and ListView id as the building and designer fragments,
 * and the adapter is filled only when the argument list exists.
 */
package android.decorate.raltetor.com.pages.home;

import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.pages.AppBaseFragment;
import android.decorate.raltetor.com.pages.adapter.CompanyListAdapter;
import android.decorate.raltetor.com.pages.decoration.CompanyDetailActivity;
import android.decorate.raltetor.com.pages.decoration.CompanyDetailUncertActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class ItemCompanyFragment extends AppBaseFragment {

    private ListView listView;
    private CompanyListAdapter adapter;
    /**
     * Set by loadArguments from the "data" list; null when no arguments were supplied.
     */
    List<CompanyInfo> companies;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_company;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {
        loadArguments();
        listView = (ListView) view.findViewById(R.id.lv_company);
        adapter = new CompanyListAdapter(mContext, R.layout.layout_4_company_item_home);
        listView.setAdapter(adapter);

        if (companies != null) {
            adapter.setData(companies);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only an authentication value of exactly 1 leads to CompanyDetailActivity; every
                // other value, such as 0, opens CompanyDetailUncertActivity. Both receive the
                // company's id under the "company_id" extra.
                if (1 == ((CompanyInfo) adapter.getItem(position)).getAuthentication()) {
                    intent.setClass(getActivity(), CompanyDetailActivity.class);
                } else {
                    intent.setClass(getActivity(), CompanyDetailUncertActivity.class);
                }
                intent.putExtra("company_id", ((CompanyInfo) adapter.getItem(position)).getId());
                startActivity(intent);
            }
        });
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without a "data" entry leaves this null, which the check in initView
            // handles by leaving the list empty.
            companies = bundle.getParcelableArrayList("data");
        }
    }
}
