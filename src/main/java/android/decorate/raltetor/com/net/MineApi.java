/*
 * Declares the Retrofit endpoints for feedback, city lookup and design applications, with paths
 * relative to the base URL that ServerApiManager configures. The POST methods send the given map
 * as a form-encoded body, and every request also passes through the shared client's
 * common-parameter interceptor.
 */
package android.decorate.raltetor.com.net;

import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.Province;
import android.decorate.raltetor.com.pages.hotcity.CityData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * MineApi - API interface for mine
 */
public interface MineApi {

    @FormUrlEncoded
    @POST("raltetor/app/common/feedback/store")
    Observable<BaseResponse> submitSuggestion(@FieldMap Map<String, String> params);

    @GET("raltetor/app/jiajuol/city/list")
    Observable<BaseResponse<CityData>> getCityList();

    /**
     * Shares the app/index.php path with getProvinceCity; the two calls differ only in the fields
     * sent and the response type parsed.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<City>> getCityIdByBaiduCode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("raltetor/app/common/apply/create")
    Observable<BaseResponse> applyDesign(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("raltetor/app/jiajuol/company/appoint")
    Observable<BaseResponse> applyDesignCompany(@FieldMap Map<String, String> params);

    /**
     * Same path as getCityIdByBaiduCode, but the response is parsed as a list of provinces.
     */
    @FormUrlEncoded
    @POST("app/index.php")
    Observable<BaseResponse<List<Province>>> getProvinceCity(@FieldMap Map<String, String> params);
}
