/*
 * Declares the Retrofit endpoints for account work: fast, normal and third-party login,
 * registration, SMS codes, password and phone changes, user info, logout and uploads. Form POSTs
 * go through HttpHeaderInterceptor, which adds device and login fields and a sign. @Multipart
 * calls keep their parts as given, with no added fields or sign. getUserInfo sends its map as
 * query parameters. Each call returns an RxJava 1 Observable of BaseResponse, typed with
 * LoginResult for the calls that yield a login.
 */
package android.decorate.raltetor.com.net;

import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.bean.UpLoadPhotoBean;
import android.decorate.raltetor.com.bean.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Several methods share a path. doFindPwd and doModifyPwd both post to find_pwd, and doupdatePhone
 * and bindPhone both post to update_phone. updateImg and uploadFile both post to common/upload and
 * differ only in whether a separate image part is sent. loginByThird puts loginType into
 * {login_type} in the path, so one method serves every third-party login type. updateUserInfo
 * takes a HashMap rather than a Map. Because the interceptor signs only form bodies, the three
 * upload methods send nothing beyond their own parts.
 */
public interface LoginApi {

    /**
     * 请求登录
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/fast_login")
    Observable<BaseResponse<LoginResult>> doFastLogin(@FieldMap Map<String, String> params);

    /**
     * 申请短信验证
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/app/common/get_tel_code")
    Observable<BaseResponse> getTelcode(@FieldMap Map<String, String> params);

    /**
     * 提交用户注册
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/register")
    Observable<BaseResponse<LoginResult>> doRegister(@FieldMap Map<String, String> params);

    /**
     * 提交找回密码
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/find_pwd")
    Observable<BaseResponse> doFindPwd(@FieldMap Map<String, String> params);

    /**
     * 提交修改密码
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/find_pwd")
    Observable<BaseResponse> doModifyPwd(@FieldMap Map<String, String> params);


    /**
     * 提交登录
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/login")
    Observable<BaseResponse<LoginResult>> doNormalLogin(@FieldMap Map<String, String> params);

    /**
     * 修改密码
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/home/update_pwd")
    Observable<BaseResponse> doUpdatePwd(@FieldMap Map<String, String> params);

    /**
     * 修改手机号
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/home/update_phone")
    Observable<BaseResponse> doupdatePhone(@FieldMap Map<String, String> params);

    /**
     * 获取用户当前信息资料
     *
     * @param params 参数
     */
    @GET("decohome/user/app/home/get_user_info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * 修改用户资料
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/home/updateinfo")
    Observable<BaseResponse> updateUserInfo(@FieldMap HashMap<String, String> params);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("decohome/user/app/login/{login_type}")
    Observable<BaseResponse<LoginResult>> loginByThird(
            @Path("login_type") String loginType,
            @FieldMap Map<String, String> params);

    /**
     * 绑定手机
     *
     * @param params 参数
     */
    @FormUrlEncoded
    @POST("decohome/user/app/home/update_phone")
    Observable<BaseResponse> bindPhone(@FieldMap Map<String, String> params);

    /**
     * 注销
     */
    @FormUrlEncoded
    @POST("decohome/user/app/login_out")
    Observable<BaseResponse> logout(@FieldMap Map<String, String> params);


    /**
     * 修改用户资料上传图片
     */
    @Multipart
    @POST("decohome/user/app/home/uploadimgfile")
    Observable<BaseResponse> updateUserImg(@PartMap Map<String, RequestBody> params,@Part MultipartBody.Part image);


    /**
     * 上传图片
     */
    @Multipart
    @POST("decohome/app/common/upload")
    Observable<BaseResponse<List<UpLoadPhotoBean>>> updateImg(@PartMap Map<String, RequestBody> params,
                                                              @Part MultipartBody.Part image);
    /**
     * 上传文件
     */
    @Multipart
    @POST("decohome/app/common/upload")
    Observable<BaseResponse<List<UpLoadPhotoBean>>> uploadFile(@PartMap Map<String, RequestBody> params);
}
