/*
 * Shows the case list for one label. It hosts a LabelCaseListPageFragment in main_content under
 * the tag "homePageFragment" and passes it the label key and id as arguments. The header's back
 * button finishes the activity, and its style button passes the same key and id to the fragment's
 * openFilter. readExtras runs after setContentView because it adds the fragment and finds the
 * header view.
 */
package android.decorate.raltetor.com.pages.cases;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.raltetor.base.common.widget.HeadView;

public class LabelCaseListPageActivity extends AppBaseActivity {
    private FragmentManager fragmentManager;
    private LabelCaseListPageFragment fragment;
    private HeadView headView;
    private String labelId;
    private String labelKey;
    private String labelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_label_case_list_page);
        readExtras();
    }

    /**
     * Supplies only "key" and "id", so labelName is null when the activity is opened this way.
     */
    public static void start(Context context, String key, String id) {
        Intent i = new Intent(context, LabelCaseListPageActivity.class);
        i.putExtra("key", key);
        i.putExtra("id", id);
        context.startActivity(i);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // The extras bundle is used directly, so every launch must carry extras, as start does.
        labelKey = bundle.getString("key");
        labelId = bundle.getString("id");
        labelName = bundle.getString("name");
        // The fragment is set up before the header, so the style button's handler finds the
        // fragment field filled.
        showFragment();
        initHeadView();
    }


    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTitle("案例");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtn(R.mipmap.icon_style, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openFilter(labelKey, labelId);
            }
        });
    }

    private void showFragment() {
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag. It is reused
        // and no second copy is added.
        fragment = (LabelCaseListPageFragment) fragmentManager.findFragmentByTag("homePageFragment");
        if (fragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new LabelCaseListPageFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the label key and id as its arguments.
        bundle.putString("key", labelKey);
        bundle.putString("id", labelId);
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.main_content, fragment, "homePageFragment");
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
