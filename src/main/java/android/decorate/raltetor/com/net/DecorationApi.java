/*
 * Declares the app's HTTP endpoints as a Retrofit service. Each method maps to a relative path
 * resolved against the base URL and returns an RxJava Observable of a BaseResponse envelope, typed
 * by the data that endpoint carries. GET methods send their map as query parameters, and the three
 * POST methods are form-encoded, sending their map as form fields. Three paths are declared twice
 * with different response types, so one endpoint is parsed differently depending on which method a
 * caller picks. Retrofit rejects null keys or values in these maps.
 */
package android.decorate.raltetor.com.net;

import android.decorate.raltetor.com.bean.AppGuiListBean;
import android.decorate.raltetor.com.bean.BaiKeItemBean;
import android.decorate.raltetor.com.bean.BaikeColumnBean;
import android.decorate.raltetor.com.bean.BaikeIndexBean;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.BuildingCaseBean;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.CaseDetailNewBean;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.bean.ColumnIndex;
import android.decorate.raltetor.com.bean.CompanyInfo;
import android.decorate.raltetor.com.bean.DecorationCalculationResult;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.DesignerDetail;
import android.decorate.raltetor.com.bean.GuidesItemBean;
import android.decorate.raltetor.com.bean.GuidesSubIconBean;
import android.decorate.raltetor.com.bean.HomeIndexBean;
import android.decorate.raltetor.com.bean.ImageModel;
import android.decorate.raltetor.com.bean.LikeUserBean;
import android.decorate.raltetor.com.bean.ProductsBean;
import android.decorate.raltetor.com.bean.Store;
import android.decorate.raltetor.com.bean.TypeBean;
import android.decorate.raltetor.com.bean.TypeList;
import android.decorate.raltetor.com.bean.UserLikeIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DecorationApi {

    /**
     * Returns a plain list of TypeBean attribute groups, the same shape getPhotoAttr returns for
     * photos.
     */
    @GET("raltetor/app/jiajuol/subject/attr")
    Observable<BaseResponse<List<TypeBean>>> getCaseAttr(@QueryMap Map<String, String> map);

    /**
     * Wraps the cases in CaseBaseAttrsList rather than BaseListResponseData; getPhotoList and both
     * user-favorite lookups use that wrapper too.
     */
    @GET("raltetor/app/jiajuol/subject/list")
    Observable<BaseResponse<CaseBaseAttrsList<DecorationCase>>> getSubjectList(@QueryMap Map<String, String> map);

    @GET("raltetor/app/jiajuol/subject/similarlylist")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getSimilarlySubjectList(@QueryMap Map<String, String> map);

    /**
     * Same path as getGoodsList, but this method parses the items as ImageModel inside
     * CaseBaseAttrsList.
     */
    @GET("raltetor/app/jiajuol/photo/list")
    Observable<BaseResponse<CaseBaseAttrsList<ImageModel>>> getPhotoList(@QueryMap Map<String, String> map);

    @GET("raltetor/app/jiajuol/company/list")
    Observable<BaseResponse<BaseListResponseData<CompanyInfo>>> getCompanyList(@QueryMap Map<String, String> map);

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type;
     * getCityIdByBaiduCode and the calculator call do the same.
     */
    @GET("raltetor/app/jiajuol/company/store/list")
    Observable<BaseResponse<BaseListResponseData<Store>>> getCompanyStoreList(@QueryMap HashMap<String, String> stringStringHashMap);

    /**
     * Sits under common rather than jiajuol and returns a single City, not a list.
     */
    @GET("raltetor/app/common/city/locate")
    Observable<BaseResponse<City>> getCityIdByBaiduCode(@QueryMap HashMap<String, String> stringStringHashMap);

    @GET("raltetor/app/jiajuol/company/get")
    Observable<BaseResponse<CompanyInfo>> getCompanyDetail(@QueryMap Map<String, String> map);

    /**
     * Untyped BaseResponse, so callers get the envelope with no parsed data.
     */
    @GET("raltetor/app/jiajuol/subject/favorite")
    Observable<BaseResponse> getSubjectFavorite(@QueryMap Map<String, String> map);

    @GET("raltetor/app/jiajuol/subject/get")
    Observable<BaseResponse<CaseDetailNewBean>> getSubjectInfo(@QueryMap Map<String, String> subjectInfoParam);

    @GET("raltetor/app/jiajuol/photo/similarly")
    Observable<BaseResponse<BaseListResponseData<ImageModel>>> getSimilarlyPhotoList(@QueryMap Map<String, String> stringStringMap);

    /**
     * Same path as getFavoriteUserlist, but here the response data is parsed as UserLikeIds.
     */
    @GET("raltetor/app/jiajuol/subject/favorite/userlist")
    Observable<BaseResponse<UserLikeIds>> getUserFavoriteIds(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/designer/list")
    Observable<BaseResponse<BaseListResponseData<DesignerDetail>>> getDesignerList(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/designer/get")
    Observable<BaseResponse<DesignerDetail>> getDesignerDetail(@QueryMap Map<String, String> stringStringMap);

    /**
     * Parses the shared userlist path as a paged list of LikeUserBean instead.
     */
    @GET("raltetor/app/jiajuol/subject/favorite/userlist")
    Observable<BaseResponse<BaseListResponseData<LikeUserBean>>> getFavoriteUserlist(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/story/list")
    Observable<BaseResponse<BaseListResponseData<GuidesItemBean>>> getStoryList(@QueryMap Map<String, String> stringStringMap);

    /**
     * Column lists come back as TypeList entries, like getBaikeColumn.
     */
    @GET("raltetor/app/jiajuol/column/list")
    Observable<BaseResponse<List<TypeList>>> getColumnList(@QueryMap Map<String, String> stringStringMap);

    /**
     * Parses the photo/list response as DecorationCase items in BaseListResponseData, unlike
     * getPhotoList.
     */
    @GET("raltetor/app/jiajuol/photo/list")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getGoodsList(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/baike/column")
    Observable<BaseResponse<List<TypeList>>> getBaikeColumn(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/baike/index")
    Observable<BaseResponse<BaikeIndexBean>> getBaikeIndex(@QueryMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/baike/list")
    Observable<BaseResponse<BaseListResponseData<BaiKeItemBean>>> getBaikeList(@QueryMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/index/azx")
    Observable<BaseResponse<HomeIndexBean>> getJiajuolIndex(@QueryMap Map<String, String> stringStringMap);

    /**
     * Same collect/list path as getUserPhotoList, with the items parsed as DecorationCase.
     */
    @GET("raltetor/user/app/home/collect/list")
    Observable<BaseResponse<BaseListResponseData<DecorationCase>>> getUserSubjectList(@QueryMap Map<String, String> stringStringMap);

    /**
     * Parses the collect/list data as ImageModel items.
     */
    @GET("raltetor/user/app/home/collect/list")
    Observable<BaseResponse<BaseListResponseData<ImageModel>>> getUserPhotoList(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/photo/attr")
    Observable<BaseResponse<List<TypeBean>>> getPhotoAttr(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/subject/user/favorite")
    Observable<BaseResponse<CaseBaseAttrsList<DecorationCase>>> getSubjectUserFavorite(@QueryMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/photo/user/favorite")
    Observable<BaseResponse<CaseBaseAttrsList<ImageModel>>> getPhotoUserFavorite(@QueryMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/building/list")
    Observable<BaseResponse<BaseListResponseData<BuildingCaseBean>>> getBuildingList(@QueryMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/building/get")
    Observable<BaseResponse<BuildingCaseBean>> getDecorationBuildingDetail(@QueryMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/guidepage/dict/get")
    Observable<BaseResponse<AppGuiListBean>> getAppGuide(@QueryMap Map<String, String> stringHashMap);

    /**
     * Form-encoded POST: Retrofit builds a FormBody from the map, and the response carries no
     * typed data.
     */
    @FormUrlEncoded
    @POST("raltetor/app/jiajuol/guidelog/save")
    Observable<BaseResponse> saveAppGuide(@FieldMap Map<String, String> stringHashMap);

    /**
     * Also form-encoded with an untyped response, but under the user path rather than app.
     */
    @FormUrlEncoded
    @POST("raltetor/user/app/home/collect")
    Observable<BaseResponse> operateUserFavoriteList(@FieldMap Map<String, String> stringHashMap);

    @GET("raltetor/app/jiajuol/photo/productlist")
    Observable<BaseResponse<BaseListResponseData<ProductsBean>>> getProductList(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/photo/productsimilarlylist")
    Observable<BaseResponse<BaseListResponseData<ImageModel>>> getPhotoProductSimilarlyList(@QueryMap Map<String, String> stringStringMap);

    /**
     * Returns a plain list of icon columns rather than a paged wrapper.
     */
    @GET("raltetor/app/jiajuol/baike/icon/new/list")
    Observable<BaseResponse<List<BaikeColumnBean>>> getBaikeIcon(@QueryMap Map<String, String> stringStringMap);

    @GET("raltetor/app/jiajuol/story/icon/list")
    Observable<BaseResponse<List<GuidesSubIconBean>>> getStoryIconList(@QueryMap Map<String, String> stringStringMap);

    /**
     * Returns an unpaged list of ColumnIndex entries.
     */
    @GET("raltetor/app/jiajuol/story/index")
    Observable<BaseResponse<List<ColumnIndex>>> getStoryIndex(@QueryMap Map<String, String> stringStringMap);

    /**
     * The only POST with typed response data; the empty parentheses on FieldMap behave as the
     * plain annotation.
     */
    @FormUrlEncoded
    @POST("raltetor/app/common/apply/calculator")
    Observable<BaseResponse<DecorationCalculationResult>> getDecotaionCalculateResult(@FieldMap() HashMap<String, String> decotationCalculatorParams);

}
