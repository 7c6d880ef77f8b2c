/*
 * Lets the user pick a city from a server-fetched list that includes hot cities, a side letter bar
 * for jumping through the list, and a row for the located city. onCreate builds the views,
 * subscribes to EventBus and reads the "save_city" flag. It then posts the list fetch and a
 * location restart so they run after onCreate returns. Location results arrive as CityPageHolder
 * events and update the adapter on the main thread. Picking a city returns its ids and names with
 * RESULT_OK, and stores the city through LocationSPUtil first when the flag is set.
 */
package android.decorate.raltetor.com.pages.hotcity;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.JApplication;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.callback.CityPageHolder;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.pages.AppBaseActivity;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SelectLocationActivity extends AppBaseActivity {

    /**
     * Request code that startActivityForResult below passes, so the launching activity can tell
     * this screen's result apart from its other requests.
     */
    public static final int SELECT_CITY_REQUEST = 0x113;

    private SwipyRefreshLayout swipeContainer;
    private HeadView headView;

    private ListView listviewAllCity;
    private TextView tvLetterOverlay;
    private SideLetterBar sideLetterBar;

    private CityListAdapter mCityAdapter;

    /**
     * Read from the "save_city" extra and stays false when the intent has no extras. When true,
     * the chosen city is also written through LocationSPUtil before returning.
     */
    boolean isSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.color_theme));
        }

        initView();
        // Registered after initView so onLocationSuccess always finds mCityAdapter; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSave = bundle.getBoolean("save_city");
        }
        // Posting to the head view's queue runs the fetch and the location restart on a later
        // main-thread pass, after onCreate has returned and the views are set up.
        headView.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
                JApplication.getInstance().locationService.reStart();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the analytics page span opened in onResume, tagged with this screen's page id.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static launcher that always sets "save_city" to true, so cities picked through this path are
     * persisted as well as returned.
     */
    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, SelectLocationActivity.class);
        intent.putExtra("save_city", true);
        activity.startActivityForResult(intent, SELECT_CITY_REQUEST);
    }

    /**
     * Builds the header, pull-to-refresh, city list and letter bar. It must finish before EventBus
     * registration and fetchData, because both use mCityAdapter and swipeContainer.
     */
    private void initView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_theme);
        headView.setLeftBtn(R.mipmap.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTitle(getString(R.string.text_select_location));
        headView.setTitleColor(R.color.color_black);

        swipeContainer = (SwipyRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction is ignored, and every pull reloads the whole city list.
                fetchData();
            }
        });

        listviewAllCity = (ListView) findViewById(R.id.listview_all_city);
        mCityAdapter = new CityListAdapter(getApplicationContext());
        mCityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(City city) {
                // The result carries four extras: "city_id", "cityName", "province_name" and
                // "province_id", all read from the clicked City.
                Intent intent = new Intent();
                intent.putExtra("city_id", city.getCity_id());
                intent.putExtra("cityName", city.getCity_name());
                intent.putExtra("province_name", city.getProvince_name());
                intent.putExtra("province_id", city.getProvince_id());
                // setResult must come before finish, or the caller would not receive these extras.
                setResult(RESULT_OK, intent);

                if (isSave) {
                    LocationSPUtil.saveSelectCity(SelectLocationActivity.this, city);
                }
                finish();
            }

            @Override
            public void onLocateCityClick(City city) {
                // The located city is returned exactly like a list pick, with the same extra keys
                // and the same optional save.
                Intent intent = new Intent();
                intent.putExtra("city_id", city.getCity_id());
                intent.putExtra("cityName", city.getCity_name());
                intent.putExtra("province_name", city.getProvince_name());
                intent.putExtra("province_id", city.getProvince_id());
                setResult(RESULT_OK, intent);

                if (isSave) {
                    LocationSPUtil.saveSelectCity(SelectLocationActivity.this, city);
                }
                finish();
            }

            @Override
            public void onLocateClick() {
                // Restarts location; the result arrives later through onLocationSuccess.
                JApplication.getInstance().locationService.reStart();
            }
        });
        listviewAllCity.setAdapter(mCityAdapter);

        tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new
                                                         SideLetterBar.OnLetterChangedListener() {
                                                             @Override
                                                             public void onLetterChanged(String letter) {
                                                                 // Maps the touched letter to the adapter row where
                                                                 // that letter's section starts, then jumps the list
                                                                 // to that row without animation.
                                                                 if (mCityAdapter != null) {
                                                                     int position = mCityAdapter.getLetterPosition(letter);
                                                                     listviewAllCity.setSelection(position);
                                                                 }
                                                             }
                                                         });
    }

    /**
     * Turns the spinner on and asks MineBiz for the city list. Both onCompleted and onError turn
     * the spinner off. A code of "1000" passes city_list and hot_city_list to the adapter and
     * caches the whole CityData. Any other code only shows the response description, and the list
     * stays as it was.
     */
    private void fetchData() {
        swipeContainer.setRefreshing(true);
        MineBiz.getInstance(getApplicationContext()).getCityList(new Observer<BaseResponse<CityData>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeContainer.setRefreshing(false);
                // Network failures only show a toast, so an earlier loaded list stays visible.
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<CityData> response) {
                if ("1000".equals(response.getCode())) {
                    mCityAdapter.addDatas(response.getData().getCity_list(), response.getData().getHot_city_list());

                    LocationSPUtil.saveAllCity(SelectLocationActivity.this, response.getData());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posted the event.
     * runOnUiThread moves the adapter update onto the main thread.
     */
    @Subscribe
    public void onLocationSuccess(final CityPageHolder holder) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCityAdapter.updateLocateState(holder.getLocateState(), holder.getCity());
            }
        });
    }

    @Override
    public String getPageId() {
        // Page id reported with each page-end analytics event from onPause.
        return "page_select_city";
    }
}
