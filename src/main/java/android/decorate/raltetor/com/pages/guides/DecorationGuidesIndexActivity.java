/*
 * Builds the guides home screen: a paged grid of guide icons and a grid of encyclopedia columns,
 * both read from column data stored through SPUtilColumn, plus a news list fetched from the
 * server. The icons are split into pages of eight, and each page is wrapped in a GridFragment
 * inside a ViewPager with a circle indicator; the pager height comes from the first page's row
 * count. The news response is a list of columns, each holding news items, and it is flattened into
 * one list in which the first item of each column carries that column's header data. The header
 * layouts and entry rows send their clicks through onClick to the guide list or encyclopedia
 * screens.
 */
package android.decorate.raltetor.com.pages.guides;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaikeColumnBean;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ColumnIndex;
import android.decorate.raltetor.com.bean.ColumnIndexNews;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.pages.adapter.BaikeColumnAdapter;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.pages.adapter.GuideNewsAdapter;
import android.decorate.raltetor.com.utils.DataUtils;
import android.decorate.raltetor.com.utils.sputil.SPUtilColumn;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.NoScrollListView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import rx.Observer;

public class DecorationGuidesIndexActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * headView and headBar are both bound to the same R.id.head_view view.
     */
    private HeadView headView, headBar;
    private LinearLayout guidesLayout,betterLayout,newsLayout,baikeLayout;
    private RelativeLayout guidesEntry,baikeEntry;
    private GuideNewsAdapter columnAdapter;
    private BaikeColumnAdapter baikeAdapter;
    private ImageView guidesImage;
    private NoScrollListView columnList;
    private NoScrollGridView baikeGrid;
    private TextView guidesText;
    private ViewPager iconPager;
    private CircleIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_guides);
        initViews();
    }
    private void initViews(){
        initHeadView();
        headBar = (HeadView) findViewById(R.id.head_view);
        guidesLayout = (LinearLayout) findViewById(R.id.ll_guides);
        betterLayout = (LinearLayout) findViewById(R.id.ll_better);
        newsLayout = (LinearLayout) findViewById(R.id.ll_news);
        guidesImage = (ImageView) findViewById(R.id.imageView);
        baikeLayout = (LinearLayout) findViewById(R.id.ll_baike);
        guidesEntry = (RelativeLayout) findViewById(R.id.rl_guides);
        guidesText = (TextView) findViewById(R.id.tv_guides);
        iconPager = (ViewPager) findViewById(R.id.gui_view_pager);
        pageIndicator = (CircleIndicator) findViewById(R.id.gui_indicator);
        columnList = (NoScrollListView) findViewById(R.id.grid_column);
        baikeEntry = (RelativeLayout) findViewById(R.id.rl_baike);
        baikeGrid = (NoScrollGridView) findViewById(R.id.grid_baike);

        columnAdapter = new GuideNewsAdapter(this);
        columnList.setAdapter(columnAdapter);

        baikeAdapter = new BaikeColumnAdapter(this);
        baikeGrid.setAdapter(baikeAdapter);
        guidesLayout.setOnClickListener(this);
        betterLayout.setOnClickListener(this);
        baikeLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        baikeEntry.setOnClickListener(this);
        guidesEntry.setOnClickListener(this);
        // Starts the news request; the loading dialog shown below is dismissed by that request's
        // onCompleted or onError.
        loadGuideIndex();
        initIconGrids();
        ProgressDialogUtil.showLoadingDialog(this,R.string.loading);

    }

    @Override
    public void onClick(View v) {
        // Paired ids share a destination, so a section's header layout and its entry row open the
        // same screen.
        switch (v.getId()){
            case R.id.ll_guides:
            case R.id.rl_guides:
                DecorationGuidesListActivity.launch(this,"装修攻略","","",true,"装修攻略");
                break;
            case R.id.ll_baike:
            case R.id.rl_baike:
                DecorationBaikeIndexActivity.start(this);
                break;
            case R.id.ll_better:
                DecorationGuidesListActivity.launch(this, "家居优品", "85",
                        "", false, "");
                break;
            case R.id.ll_news:
                DecorationGuidesListActivity.launch(this,"家居资讯","43","",false,"");
                break;
        }
    }

    private void initIconGrids(){
        List<GuidesSubIconBean> iconData = SPUtilColumn.getGuiIcon(this);
        List<List<GuidesSubIconBean>> listPage = new ArrayList<>();
        // Splits the stored icons with a page size of 8, and each resulting page becomes one pager
        // fragment.
        listPage = DataUtils.split(iconData, 8);
        // size the pager to the first page: 4 icons per row, 55dp per row
        for (int i=0;i<listPage.size();i++){
            // Only the first page sets the height. A page of 8 or 5 icons gives 2 rows, or 110dp;
            // a page of 3 gives 1 row. Later pages share this height.
            if(i==0){
                int rows;
                if(listPage.get(i).size() % 4 != 0){
                    rows = listPage.get(i).size() / 4 + 1;
                }else{
                    rows = listPage.get(i).size() / 4;
                }
                // The cast requires the pager's parent to be a LinearLayout; any other parent
                // throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconPager.getLayoutParams();
                layoutParams.height = rows * DensityUtil.dp2px(this, 55);
                iconPager.setLayoutParams(layoutParams);
            }
        }

        List<Fragment> pageViews = new ArrayList<>();
        for (int i=0;i<listPage.size();i++){
            GridFragment fragment = new GridFragment();
            Bundle bundle = new Bundle();
            // The cast requires each page list to be an ArrayList of Parcelable items. Each
            // fragment receives its page under the key "data".
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) listPage.get(i));
            fragment.setArguments(bundle);
            pageViews.add(fragment);
        }
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(),pageViews);
        iconPager.setAdapter(adapter);
        pageIndicator.setViewPager(iconPager);


        // final so that the click listener can index it; the grid adapter holds the same list, so
        // position maps directly into it.
        final List<BaikeColumnBean> baikeColumns = SPUtilColumn.getBaiKeIcon(this);
        baikeAdapter.setData(baikeColumns);
        baikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the column id as the parent id and an empty category id.
                // DecorationBaikeListActivity then takes its empty-category branch and loads the
                // list directly, without restoring a sub-selection.
                DecorationBaikeListActivity.start(DecorationGuidesIndexActivity.this,baikeColumns.get(position).getId(),"",baikeColumns.get(position).getName());
            }
        });
    }

    private void initHeadView(){
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setTextColor(R.color.head_view_text_color);
        headView.setTitle("装修攻略");
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    public static void start(Context context){

        Intent intent = new Intent(context,DecorationGuidesIndexActivity.class);
        context.startActivity(intent);
    }
    private void loadGuideIndex(){
        // The index request is sent with an empty parameter map.
        HashMap<String,String> params = new HashMap<String, String>();
        DecorationBiz.getInstance(getApplicationContext()).getStoryIndex(params, new Observer() {
            @Override
            public void onNext(Object o) {
                handleResponse((BaseResponse) o);

            }

            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(),e);
            }

            public void handleResponse(BaseResponse<List<ColumnIndex>> response){
                if ("1000".equals(response.getCode())) {
                    List<ColumnIndex> columnList = response.getData();
                    List<ColumnIndexNews> models = new ArrayList<>();
                    // flatten all columns; the first news item of each column carries the header
                    for (ColumnIndex column :columnList){
                        for (int i=0;i<column.getNewlist().size();i++){
                            // Only index 0 gets the header fields: the column title, id and
                            // sub_id. A column with an empty news list adds nothing, not even a
                            // header.
                            if(i==0){
                                column.getNewlist().get(i).setShowHeader(true);
                                column.getNewlist().get(i).setParentTitle(column.getColumns());
                                column.getNewlist().get(i).setPid(column.getId());
                                column.getNewlist().get(i).setSub_id(column.getSub_id());
                            }
                            models.add(column.getNewlist().get(i));
                        }
                    }

                    // Replaces the adapter's data with the flattened list of all columns in
                    // response order.
                    columnAdapter.setData(models);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported with a null event map, so unlike the list screen no filter fields
        // are attached.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    public String getPageId() {
        return "page_decorate_guide_index";
    }
}
