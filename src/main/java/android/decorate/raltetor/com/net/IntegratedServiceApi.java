/*
 * Declares the Retrofit endpoints for shared app data: the module list, app info and URLs, contact
 * details, launch and recommended ads, the free service count and push token uploads. Each call
 * returns an RxJava 1 Observable of BaseResponse, and IntegratedServiceBiz supplies the schedulers
 * and the result handling. The two @FormUrlEncoded POSTs send form bodies, so
 * HttpHeaderInterceptor adds the device fields and a sign to them. The GET query maps travel in
 * the URL and get none of these fields.
 */
package android.decorate.raltetor.com.net;

import android.decorate.raltetor.com.bean.AdvertData;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.bean.AppUrlInfo;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.ContactUsItem;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.bean.Photo;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * fetchAppUrl serves both the registration note and the user policy, chosen by the site and type
 * values that IntegratedServiceBiz puts in the query map. getModularList returns an untyped
 * BaseResponse.
 */
public interface IntegratedServiceApi {

    /**
     * 获取模块列表
     */
    @GET("decohome/app/common/modular/list/v2")
    Observable<BaseResponse> getModularList(@QueryMap Map<String, String> paramsMap);

    /**
     * 获取应用信息
     */
    @GET("decohome/app/common/app/get")
    Observable<BaseResponse<AppInfo>> fetchAppInfo();

    /**
     * 获取应用URL (用户协议,注册须知等)
     *
     * @param paramsMap site-网站 type-网址类型
     */
    @GET("decohome/app/common/app/url")
    Observable<BaseResponse<AppUrlInfo>> fetchAppUrl(@QueryMap Map<String, String> paramsMap);

    /**
     * 获取联系我们的信息
     */
    @GET("decohome/app/common/about/contactus")
    Observable<BaseResponse<List<ContactUsItem>>> fetchContactUsInfo();

    /**
     * 获取启用页广告
     */
    @GET("decohome/app/common/advertisement/list")
    Observable<BaseResponse<List<AdvertData>>> fetchStartingAd(@QueryMap Map<String, String> params);

    /**
     * 获取免费服务数量
     */
    @GET("decohome/app/common/service/num")
    Observable<BaseResponse<FreeServiceInfo>> getServiceNum();

    /**
     * 上传PushToken
     */
    @FormUrlEncoded
    @POST("decohome/app/common/firstaccess/store")
    Observable<BaseResponse> uploadPushToken(@FieldMap Map<String, String> params);

    /**
     * 上传用户Token
     */
    @FormUrlEncoded
    @POST("decohome/user/app/home/add_user_push")
    Observable<BaseResponse> uploadUserPush(@FieldMap Map<String, String> params);

    /**
     * 获取推荐广告
     */
    @GET("decohome/app/homenet/common/recommendadlist")
    Observable<BaseResponse<List<Photo>>> getRecommendAdList(@QueryMap Map<String, String> params);
}
