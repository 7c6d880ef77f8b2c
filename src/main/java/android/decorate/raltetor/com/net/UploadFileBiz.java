/*
 * Sends image uploads as multipart form requests through LoginApi and passes each response, a list
 * of UpLoadPhotoBean, to the caller's Observer on the main thread. updateImg sends one file as a
 * separate part named file. uploadFile puts several files into the same part map as the text
 * fields. Both build that map with getPartMap, which adds fixed device, app and login fields, the
 * caller's params and a sign value from getSign. getSign rebuilds the same text fields as sorted
 * key=value strings and hashes them with a key and a timestamp, so the fields in the form and in
 * the signed string line up.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.UpLoadPhotoBean;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.net.Uri;
import android.text.TextUtils;

import com.raltetor.base.common.utils.EncryptUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * @description 上传的图片
 */

public class UploadFileBiz extends BaseBiz {
    /**
     * 表单采用此请求类型
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";

    /**
     * Service fetched from ServerApiManager in the constructor; both upload methods call through
     * it.
     */
    private LoginApi loginApi;


    public UploadFileBiz(Context context) {
        super(context);
        ServerApiManager manager = ServerApiManager.getInstance(context);
        loginApi = manager.getApi(LoginApi.class);
    }

    /**
     * Uploads the file at path as one part named file, with params and the fixed fields sent as
     * text parts. params must not be null, since getPartMap reads its key set, but an empty map is
     * fine. The request runs on the io scheduler and responseCallback is called on the Android
     * main thread.
     */
    public void updateImg(Map<String, String> params, String path, Observer
            <BaseResponse<List<UpLoadPhotoBean>>> responseCallback) {
        // Called before subscription is overwritten, so the earlier request goes to the base
        // class's unsubscribe rather than being dropped unseen.
        unsubscribe();
        subscription = loginApi.updateImg(getPartMap(params, null),
                prepareFilePart("file", path))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * Sends every path in images inside the part map itself, each keyed by its file name, rather
     * than as separate parts. A null list sends only the text fields.
     */
    public void uploadFile(Map<String, String> params, List<String> images,
                           Observer<BaseResponse<List<UpLoadPhotoBean>>> responseCallback) {
        unsubscribe();
        subscription = loginApi.uploadFile(getPartMap(params, images))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * 请求格式 Content-Type:multipart/form-data
     */
    private Map<String, RequestBody> getPartMap(Map<String, String> params, List<String> files) {
        // Parts are keyed by field name, so a later put with the same key replaces an earlier one.
        // A caller param with a fixed field's name, for example app_version, overrides that field
        // in the form.
        HashMap<String, RequestBody> map = new HashMap<>();
        RequestBody app_identifier = createPartFromString(RunTimeConstant.APP_IDENTIFIER);
        RequestBody app_version = createPartFromString(RunTimeConstant.APP_VERSION);
        RequestBody app_server_version = createPartFromString(RunTimeConstant.SERVER_VERSION);
        RequestBody device_uuid = createPartFromString(RunTimeConstant.DEVICE_IMEI);
        RequestBody android_mac_id = createPartFromString(RunTimeConstant.ANDROID_MAC_ID);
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
        map.put("imei", imei);
        map.put("android_id", android_id);
        map.put("wlan_address", wlan_address);
        map.put("app_identifier", app_identifier);
        map.put("app_version", app_version);
        map.put("app_server_version", app_server_version);
        map.put("device_uuid", device_uuid);
        map.put("android_mac_id", android_mac_id);
        map.put("wj_uid", wj_uid);
        map.put("device_model", device_model);
        map.put("system_name", system_name);
        map.put("system_version", system_version);
        map.put("os_name", os_name);
        map.put("os_version", os_version);
        map.put("net_type", net_type);
        map.put("app_name", app_name);
        // user_base_id and auth_token are sent only when the stored value is non-empty; getSign
        // applies the same test, so the signed fields match the form.
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            map.put("user_base_id", createPartFromString(LoginUtil.getUserId(context)));
        }
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            RequestBody auth_token = createPartFromString(LoginUtil.getAppToken(context));
            map.put("auth_token", auth_token);
        }

        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Entries with null values are skipped, here and in getSign alike.
            if (params.get(key) != null) {
                RequestBody part = createPartFromString(params.get(key));
                map.put(key, part);
            }
        }
        if (files != null) {
            for (String file : files) {
                File f = new File(file);
                RequestBody filePart = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), f);
                // The key closes the quoted field name and adds a filename attribute. When the key
                // is placed inside name="...", the part header reads name="file[]";
                // filename="a.jpg". Two paths with the same file name share one key, and only the
                // last one stays in the map.
                map.put("file[]\"; filename=\"" + f.getName() + "", filePart);
            }
        }
        // Signed from params and the fixed fields only; file parts are not part of the signature.
        String sign = getSign(params);
        RequestBody sign_key = createPartFromString(sign);
        map.put("sign", sign_key);
        return map;
    }

    /**
     * Wraps a text value as a part body; each text part carries multipart/form-data as its own
     * content type.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    /**
     * Builds a named part for one file, using the file's name as the uploaded filename. OkHttp
     * reads the file when the body is written, not here.
     */
    private MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        File file = new File(fileUri);
        RequestBody requestFile = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        MultipartBody.Part
                filePart =
                MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        return filePart;
    }

    /**
     * Returns eight characters of an MD5 digest followed by the timestamp that went into the
     * digest.
     */
    private String getSign (Map<String ,String> params){
        // Entries mirror the fixed parts in getPartMap, key for key and with the same values.
        List<String> temp = new ArrayList<String>();
        temp.add("imei=" + RunTimeConstant.DEVICE_IMEI);
        temp.add("android_id=" + RunTimeConstant.DEVICE_ANDROIDID);
        temp.add("wlan_address=" + RunTimeConstant.ANDROID_MAC_ID);
        temp.add("app_identifier=" + RunTimeConstant.APP_IDENTIFIER);
        temp.add("app_version=" + RunTimeConstant.APP_VERSION);
        temp.add("app_server_version=" + RunTimeConstant.SERVER_VERSION);
        temp.add("device_uuid=" + RunTimeConstant.DEVICE_IMEI);
        temp.add("android_mac_id=" + RunTimeConstant.ANDROID_MAC_ID);
        temp.add("wj_uid=" + LoginUtil.getUserId(context));
        temp.add("device_model=" + RunTimeConstant.DEVICE_MODEL);
        temp.add("system_name=" + RunTimeConstant.ROM_NAME);
        temp.add("system_version=" + RunTimeConstant.ROM_VERSION);
        temp.add("os_name=" + RunTimeConstant.OS_NAME);
        temp.add("os_version=" + RunTimeConstant.OS_VERSION);
        temp.add("net_type=" + RunTimeConstant.NET_TYPE);
        temp.add("app_name=" + RunTimeConstant.APP_NAME);
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            temp.add("user_base_id=" + LoginUtil.getUserId(context));
        }
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            temp.add("auth_token=" + LoginUtil.getAppToken(context));
        }
        // A caller key that repeats a fixed key adds a second entry here, while the form keeps
        // only the caller's value.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (params.get(key) != null) {
                temp.add(key + "=" + params.get(key));
            }
        }

        // Sorts whole key=value strings with String.compareTo, so the order follows the keys. For
        // example, android_id=… comes before app_identifier=… because 'n' sorts before 'p'.
        Collections.sort(temp, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }

        });

        // Converts to seconds after adding SYNCH_TIMESTAMP milliseconds, then adds 15. With now
        // plus offset at 9,400 ms this gives 9 + 15 = 24.
        String timestamp = String.valueOf((System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000 + 15);
        // Joins SIGN_KEY, the timestamp and the sorted entries with &; Uri.decode then turns any
        // percent-escapes in the result back into plain characters before hashing.
        String dota = Uri.decode(RunTimeConstant.SIGN_KEY + "&" + timestamp + "&" +
                HttpHeaderInterceptor.join(temp.toArray(), "&"));
        String sign_key = EncryptUtil.encrypt(dota, "MD5");
        // Takes characters 12 through 19 of the digest string and appends the timestamp, so with
        // the example above the sign is eight digest characters followed by 24.
        return (sign_key.substring(12, 20) + timestamp);

    }
}
