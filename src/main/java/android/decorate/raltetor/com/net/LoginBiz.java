/*
 * Wraps the login and account calls of LoginApi behind one shared instance. Most public methods
 * add stored values (user id, device token) to the request map, call the inherited unsubscribe(),
 * and store the new call's subscription in the inherited field. Each call runs on the IO scheduler
 * and delivers to the caller's observer on the main thread. The avatar upload is different: it
 * sends multipart parts built from runtime device constants, the stored user id and token, and a
 * signature that getSign computes from the same name/value pairs.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.net.Uri;
import android.text.TextUtils;

import com.raltetor.base.common.utils.EncryptUtil;
import com.raltetor.base.common.utils.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * LoginBiz - biz for login
 */
public class LoginBiz extends BaseBiz {

    /**
     * Used as the media type for both the plain text parts and the uploaded file part.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Created lazily by getInstance and kept for the process; it holds whatever Context the first
     * caller passed.
     */
    private static LoginBiz singleton;
    /**
     * Fetched once in the constructor and kept for the life of the singleton, so later resets of
     * ServerApiManager do not replace it.
     */
    private LoginApi loginApi;

    private LoginBiz(Context context) {
        super(context);
        loginApi = ServerApiManager.getInstance(context).getApi(LoginApi.class);
    }

    /**
     * Double-checked creation under the class lock; after the first call the context argument is
     * ignored.
     */
    public static LoginBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (LoginBiz.class) {
                if (singleton == null) {
                    singleton = new LoginBiz(context);
                }
            }
        }

        return singleton;
    }

    /**
     * Sends the caller's map unchanged; nothing is added here.
     */
    public void getTelCode(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        subscription = loginApi.getTelcode(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * Builds a fresh map holding only the stored user id, so callers pass no parameters.
     */
    public void getUserInfo(Observer<BaseResponse<UserInfo>> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_base_id", LoginUtil.getUserId(context));

        unsubscribe();

        subscription = loginApi.getUserInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * Builds the part map at call time, so the signature's timestamp is computed fresh for each
     * upload; the file goes in the part named imgfile.
     */
    public void updateUserImg(String filePath, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        subscription = loginApi.updateUserImg(getPartMap(), prepareFilePart("imgfile", filePath)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * getSign hashes the same name=value pairs read from the same sources. A field added or
     * changed here without the same change in getSign (or the reverse) makes the sign no longer
     * match the other parts.
     */
    private Map<String, RequestBody> getPartMap() {
        Map<String, RequestBody> partMap = new HashMap<>();
        RequestBody app_identifier = createPartFromString(RunTimeConstant.APP_IDENTIFIER);
        RequestBody app_version = createPartFromString(RunTimeConstant.APP_VERSION);
        RequestBody app_server_version = createPartFromString(RunTimeConstant.SERVER_VERSION);
        // device_uuid and imei both carry DEVICE_IMEI, and android_mac_id and wlan_address both
        // carry ANDROID_MAC_ID.
        RequestBody device_uuid = createPartFromString(RunTimeConstant.DEVICE_IMEI);
        RequestBody android_mac_id = createPartFromString(RunTimeConstant.ANDROID_MAC_ID);
        // wj_uid is always added, even when the stored user id is empty; user_base_id below is
        // added only when it is not.
        RequestBody wj_uid = createPartFromString(LoginUtil.getUserId(context));
        RequestBody device_model = createPartFromString(RunTimeConstant.DEVICE_MODEL);
        RequestBody system_name = createPartFromString(RunTimeConstant.ROM_NAME);
        RequestBody system_version = createPartFromString(RunTimeConstant.ROM_VERSION);
        RequestBody os_name = createPartFromString(RunTimeConstant.OS_NAME);
        RequestBody os_version = createPartFromString(RunTimeConstant.OS_VERSION);
        RequestBody net_type = createPartFromString(RunTimeConstant.NET_TYPE);
        RequestBody app_name = createPartFromString(RunTimeConstant.APP_NAME);
        RequestBody imei = createPartFromString(RunTimeConstant.DEVICE_IMEI);
        RequestBody android_id = createPartFromString(RunTimeConstant.DEVICE_ANDROIDID);
        RequestBody wlan_address = createPartFromString(RunTimeConstant.ANDROID_MAC_ID);

        partMap.put("imei", imei);
        partMap.put("android_id", android_id);
        partMap.put("wlan_address", wlan_address);
        partMap.put("app_identifier", app_identifier);
        partMap.put("app_version", app_version);
        partMap.put("app_server_version", app_server_version);
        partMap.put("device_uuid", device_uuid);
        partMap.put("device_model", device_model);
        partMap.put("system_name", system_name);
        partMap.put("system_version", system_version);
        partMap.put("os_name", os_name);
        partMap.put("os_version", os_version);
        partMap.put("net_type", net_type);
        partMap.put("app_name", app_name);
        partMap.put("wj_uid", wj_uid);
        partMap.put("android_mac_id", android_mac_id);
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context)))
            partMap.put("user_base_id", createPartFromString(LoginUtil.getUserId(context)));

        // getAppToken returns an empty string when the lookup fails, and in that case auth_token
        // is left out.
        if (!TextUtils.isEmpty(getAppToken()))
            partMap.put("auth_token", createPartFromString(getAppToken()));

        // The sign is added after the other entries, but it reads the same constants and stored
        // values again rather than this map.
        partMap.put("sign", createPartFromString(getSign()));
        return partMap;
    }

    /**
     * Wraps a text value as a request body that carries the multipart media type.
     */
    private RequestBody createPartFromString(String descriptionString) {

        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    /**
     * The path is not checked here. The file body reads the file only when the request is written,
     * so a missing file fails at send time. The part's file name is the last segment of the path.
     */
    private MultipartBody.Part prepareFilePart(String partName, String mFileTemp) {

        File file = new File(mFileTemp);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MULTIPART_FORM_DATA),
                        file);

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }


    /**
     * Any exception from the stored-result lookup or getAuth_token is logged, and an empty string
     * is returned instead. A null stored result, for example, raises a NullPointerException that
     * lands here. A null token is passed through, and TextUtils.isEmpty treats it as empty.
     */
    public String getAppToken() {
        try {
            LoginResult result = LoginUtil.getLoginResult(context);
            return result.getAuth_token();
        } catch (Exception e) {
            JLog.e("RequestParams getAppToken", e.toString());
        }
        return "";
    }

    /**
     * Collects the same name=value pairs as getPartMap and sorts them. It prefixes SIGN_KEY and a
     * seconds timestamp, hashes the result with MD5, and returns 8 characters of the hash followed
     * by the timestamp digits.
     */
    private String getSign() {
        List<String> params = new ArrayList<>();
        params.add("imei=" + RunTimeConstant.DEVICE_IMEI);
        params.add("android_id=" + RunTimeConstant.DEVICE_ANDROIDID);
        params.add("wlan_address=" + RunTimeConstant.ANDROID_MAC_ID);
        params.add("app_identifier=" + RunTimeConstant.APP_IDENTIFIER);
        params.add("app_version=" + RunTimeConstant.APP_VERSION);
        params.add("app_server_version=" + RunTimeConstant.SERVER_VERSION);
        params.add("device_uuid=" + RunTimeConstant.DEVICE_IMEI);
        params.add("device_model=" + RunTimeConstant.DEVICE_MODEL);
        params.add("system_name=" + RunTimeConstant.ROM_NAME);
        params.add("system_version=" + RunTimeConstant.ROM_VERSION);
        params.add("os_name=" + RunTimeConstant.OS_NAME);
        params.add("os_version=" + RunTimeConstant.OS_VERSION);
        params.add("net_type=" + RunTimeConstant.NET_TYPE);
        params.add("app_name=" + RunTimeConstant.APP_NAME);
        params.add("wj_uid=" + LoginUtil.getUserId(context));
        params.add("android_mac_id=" + RunTimeConstant.ANDROID_MAC_ID);
        // The optional pairs follow the same rules as in getPartMap: user_base_id only with a
        // non-empty id, and auth_token only with a non-empty token.
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context)))
            params.add("user_base_id=" + LoginUtil.getUserId(context));

        if (!TextUtils.isEmpty(getAppToken()))
            params.add("auth_token=" + getAppToken());

        // Plain String.compareTo ordering makes the joined string independent of insertion order.
        // For example, "android_id=..." sorts before "app_identifier=..." because 'n' < 'p'.
        Collections.sort(params, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // Adds the SYNCH_TIMESTAMP offset to the clock, converts to seconds and adds 15. For
        // example, 1,000,000,000,500 ms becomes 1,000,000,000 s plus 15, which is 1,000,000,015.
        long time = (System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000 + 15;
        // The layout is key, then time, then the sorted pairs, all separated by "&". The same time
        // value is appended to the returned sign, so it travels with the request.
        String append = RunTimeConstant.SIGN_KEY + "&" + time + "&" + HttpHeaderInterceptor.join(params.toArray(), "&");
        // The string is percent-decoded before hashing, so any encoded values are hashed in
        // decoded form.
        String sign = EncryptUtil.encrypt(Uri.decode(append), "MD5");
        // substring(12, 20) takes 8 characters and needs a hash string of at least 20 characters,
        // or it throws.
        String signCin = sign.substring(12, 20);

        return signCin + time;

    }

    /**
     * Adds device_token to the caller's map, so the map must be mutable and is changed for the
     * caller too.
     */
    public void doNormalLogin(Map<String, String> params, Observer<BaseResponse<LoginResult>> responseCallback) {
        unsubscribe();

        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doNormalLogin(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void doFastLogin(Map<String, String> params, Observer<BaseResponse<LoginResult>> responseCallback) {
        unsubscribe();

        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doFastLogin(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * Overwrites any user_base_id in the caller's map with the stored user id.
     */
    public void doUpdatePwd(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.doUpdatePwd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * Builds its own map from the stored user id and device token, so the caller supplies only the
     * observer.
     */
    public void userLogout(Observer<BaseResponse> responseCallback) {
        unsubscribe();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_base_id", LoginUtil.getUserId(context));
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.logout(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void doRegister(Map<String, String> params, Observer<BaseResponse<LoginResult>> responseCallback) {
        unsubscribe();

        subscription = loginApi.doRegister(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void doFindPwd(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        subscription = loginApi.doFindPwd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void doupdatePhone(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.doupdatePhone(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void doModifyPwd(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        subscription = loginApi.doModifyPwd(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * The three third-party logins share one endpoint. They differ only in the first argument
     * given to loginByThird, and each adds device_token to the caller's map first.
     */
    public void loginByQQ(Map<String, String> params, Observer<BaseResponse<LoginResult>> responseCallback) {
        unsubscribe();
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.loginByThird("qq", params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void loginByWeChat(Map<String, String> params, Observer<BaseResponse<LoginResult>> responseCallback) {
        unsubscribe();
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.loginByThird("weixin", params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    public void loginByWeibo(Map<String, String> params, Observer<BaseResponse<LoginResult>> responseCallback) {
        unsubscribe();
        params.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.loginByThird("weibo", params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * Like doUpdatePwd, this puts the stored user id into the caller's map before sending.
     */
    public void bindPhone(Map<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.bindPhone(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

    /**
     * Takes a HashMap rather than a Map, but fills it the same way as bindPhone.
     */
    public void updateUserInfo(HashMap<String, String> params, Observer<BaseResponse> responseCallback) {
        unsubscribe();

        params.put("user_base_id", LoginUtil.getUserId(context));
        subscription = loginApi.updateUserInfo(params).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(responseCallback);
    }

}
