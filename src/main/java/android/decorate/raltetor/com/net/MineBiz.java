/*
 * Exposes the MineApi endpoints through one shared instance. Each method builds or extends a
 * parameter map, then calls the inherited unsubscribe(). It starts the call on the IO scheduler
 * with delivery on the main thread and stores the result in the inherited subscription field.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.Province;
import android.decorate.raltetor.com.pages.hotcity.CityData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * MineBiz - biz for mine
 */
public class MineBiz extends BaseBiz {

    /**
     * Created lazily by getInstance under the class lock; later context arguments are ignored.
     */
    private static MineBiz singleton;

    private MineApi mineApi;

    private MineBiz(Context context) {
        super(context);

        // Fetched once from ServerApiManager and not refreshed if that manager is reset later.
        mineApi = ServerApiManager.getInstance(context).getApi(MineApi.class);
    }

    public static MineBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (MineBiz.class) {
                if (singleton == null) {
                    singleton = new MineBiz(context);
                }
            }
        }

        return singleton;
    }

    public void submitSuggestion(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        subscription = mineApi.submitSuggestion(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * Sends a map holding only the given city code under baidu_city_id; a null code is put into
     * the map as is.
     */
    public void getCityIdByBaiduCode(String baiduCityId, Observer<BaseResponse<City>> responseCallback) {
        unsubscribe();
        HashMap<String, String> params = new HashMap<>();
        params.put("baidu_city_id", baiduCityId);

        subscription = mineApi.getCityIdByBaiduCode(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * Forces resource and source_site to "1" in the caller's map, overwriting any values the
     * caller set.
     */
    public void applyDesign(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();
        params.put("resource","1");
        params.put("source_site","1");

        subscription = mineApi.applyDesign(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * Adds the same two fixed fields as applyDesign before calling the company endpoint.
     */
    public void applyDesignCompany(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();
        params.put("resource","1");
        params.put("source_site","1");

        subscription = mineApi.applyDesignCompany(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * Sends an empty field map, so the body holds only what the common interceptor adds.
     */
    public void getProvinceCity(Observer<BaseResponse<List<Province>>> responseCallback) {
        Map<String, String> params = new HashMap<>();

        unsubscribe();

        subscription = mineApi.getProvinceCity(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * A GET with no arguments; only the interceptor's common parameters go with it.
     */
    public void getCityList(Observer<BaseResponse<CityData>> responseCallback) {

        unsubscribe();

        subscription = mineApi.getCityList().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

}
