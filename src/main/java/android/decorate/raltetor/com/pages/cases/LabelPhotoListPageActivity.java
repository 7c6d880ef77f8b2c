/*
 * Hosts a label-filtered list screen: start() puts a key and id into the intent, and onCreate
 * reads them, attaches a list fragment that receives the same pair as arguments, then sets up the
 * header. The header's filter button passes the pair to the fragment's openFilter.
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

public class LabelPhotoListPageActivity extends AppBaseActivity{

    private String categoryId;


    private HeadView headView;
    private FragmentManager supportFragmentManager;
    private LabelPhotoListPageFragment listFragment;

    private String listKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_case_list_page);
        readExtras();
    }


    /**
     * The key and id given here become both the intent extras and the fragment arguments.
     */
    public static void start(Context context,String key, String id) {

        Intent intent = new Intent(context, LabelPhotoListPageActivity.class);
        intent.putExtra("key",key);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    /**
     * showFragment runs before initHeadView, so listFragment is already set when the filter button
     * can call it.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        listKey = extras.getString("key");
        categoryId = extras.getString("id");
        showFragment();
        initHeadView();
    }

    private void showFragment() {
        supportFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the tagged fragment; reusing it
        // avoids adding a second copy, and it keeps the arguments saved with it.
        listFragment = (LabelPhotoListPageFragment) supportFragmentManager.findFragmentByTag("homePageFragment");
        if (listFragment != null) {
            return;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        listFragment = new LabelPhotoListPageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("key",listKey);
        bundle.putString("id",categoryId);
        listFragment.setArguments(bundle);

        transaction.add(R.id.main_content, listFragment, "homePageFragment");
        transaction.show(listFragment);
        transaction.commit();
    }

    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTitle("图库");
        headView.setRightOneBtn(R.mipmap.icon_style, new HeadView.OnButtonClickListener() {
            @Override public void onClick(View view) {
                listFragment.openFilter(listKey, categoryId);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override public String getPageId() {
        return null;
    }

}
