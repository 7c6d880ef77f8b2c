/*
 * Wraps IntegratedServiceApi in one shared instance. Each method builds the request parameters,
 * subscribes on the io scheduler and delivers results on the Android main thread. Most methods
 * check for response code "1000" and store the data through AppInfoSPUtil; fetchStartingAD and
 * getRecommendAdList pass the stream to the caller's Observer instead. Some methods take a
 * Runnable that runs when the request finishes, so callers can order follow-up work after the data
 * is saved. Every method except fetchAppInfo stores its Subscription in the inherited subscription
 * field, which therefore holds only the latest of those requests.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.bean.AdvertData;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.bean.AppUrlInfo;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.FreeServiceInfo;
import android.decorate.raltetor.com.bean.Photo;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

public class IntegratedServiceBiz extends BaseBiz {

    /**
     * Created on the first getInstance call; the context from that call is the one every later
     * call uses.
     */
    private static IntegratedServiceBiz singleton;
    /**
     * This is the Retrofit proxy from ServerApiManager, created once in the constructor and shared
     * by all methods.
     */
    private IntegratedServiceApi integratedServiceApi;

    private IntegratedServiceBiz(Context context) {
        super(context);
        integratedServiceApi = ServerApiManager.getInstance(context).getApi(IntegratedServiceApi.class);
    }

    public static IntegratedServiceBiz getInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (IntegratedServiceBiz.class) {
                if (singleton == null) {
                    singleton = new IntegratedServiceBiz(context);
                }
            }
        }
        return singleton;
    }

    /**
     * 获取应用信息
     */
    public void fetchAppInfo(final Runnable runnable) {
        // Unlike the other methods, this one does not store its Subscription in the subscription
        // field.
        integratedServiceApi.fetchAppInfo()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppInfo>>() {
                    @Override
                    public void onCompleted() {
                        // The runnable runs on both completion and error, so a waiting caller
                        // continues even when the request fails. On success it runs after onNext
                        // has saved the data.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchAppinfo", e.toString());
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<AppInfo> response) {
                        // Any code other than "1000" is ignored without a log message, and a null
                        // code would throw here.
                        if (response.getCode().equals("1000")) {
                            // The app info is saved first, and then the ja_url from the same data
                            // becomes the analytics base URL.
                            AppInfoSPUtil.saveAppInfo(context, response.getData());
                            //更新analyzeAgent服务器的地址
                            AnalyzeAgent.getInstance().setBaseUrl(response.getData().getJa_url());

                        }
                    }
                });
    }

    /**
     * 获取注册须知
     */
    public void fetchRegNote(final Runnable runnable) {
        // site "1" with type "1" asks for the registration note; fetchUserPolicy sends type "2"
        // for the user policy.
        Map<String, String> map = new HashMap<>();
        map.put("site", "1");
        map.put("type", "1");
        subscription = integratedServiceApi.fetchAppUrl(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppUrlInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        JLog.e("fetchAppUrl", e.toString());
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<AppUrlInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveRegNoteInfo(context, response.getData());
                        }
                    }
                });
    }

    /**
     * 获取用户协议
     */
    public void fetchUserPolicy(final Runnable runnable) {
        Map<String, String> map = new HashMap<>();
        map.put("site", "1");
        map.put("type", "2");
        subscription = integratedServiceApi.fetchAppUrl(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<AppUrlInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike fetchRegNote, an error here only logs, and the runnable does not
                        // run.
                        JLog.e("fetchAppUrl", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<AppUrlInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveUserPolicy(context, response.getData());
                        }
                    }
                });
    }

    /**
     * 上传PushToken
     */
    public void uploadPushToken(String deviceToken) {
        Map<String, String> map = new HashMap<>();
        map.put("device_token", deviceToken);
        subscription = integratedServiceApi.uploadPushToken(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        JLog.e("push token error", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only the server's description is logged; nothing is stored.
                        JLog.e("push token", response.getDescription());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 上传用户Token
     */
    public void uploadUserPush(String deviceToken) {
        Map<String, String> map = new HashMap<>();
        map.put("device_token", deviceToken);
        // Without a user id the method returns before any request is made, and the map built above
        // is discarded.
        if (TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            return;
        }
        map.put("user_base_id", LoginUtil.getUserId(context));
        subscription = integratedServiceApi.uploadUserPush(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        JLog.e("push token error", e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        JLog.e("push token", response.getDescription());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 请求启动页的广告数据
     */
    public void fetchStartingAD(Map<String, String> map, Observer<BaseResponse<List<AdvertData>>> callback) {
        // The caller's Observer receives every event on the main thread, including errors and
        // responses with codes other than "1000".
        subscription = integratedServiceApi.fetchStartingAd(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 获取模块列表
     */
    public void getModularList() {
        // pos "161" and the current user id are sent as query parameters, so HttpHeaderInterceptor
        // adds no signed fields to this GET.
        Map<String, String> requestParamMap = new HashMap<>();
        requestParamMap.put("pos", "161");
        requestParamMap.put("user_base_id", LoginUtil.getUserId(context));
        subscription = integratedServiceApi
                .getModularList(requestParamMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are dropped without logging, and the stored modular data keeps its
                    // previous value.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getCode().equals("1000")) {
                            // The untyped data is turned back into a JSON string before it is
                            // stored.
                            AppInfoSPUtil.saveModular(context, JsonConverter.toJsonString(response.getData()));
                        }
                    }
                });
    }

    /**
     * 获取服务数量
     */
    public void getServiceNum(final Runnable runnable) {
        subscription = integratedServiceApi
                .getServiceNum()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<FreeServiceInfo>>() {
                    @Override
                    public void onCompleted() {
                        // The runnable runs only on completion; an error ends the stream without
                        // calling it.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(BaseResponse<FreeServiceInfo> response) {
                        if (response.getCode().equals("1000")) {
                            AppInfoSPUtil.saveFreeServiceInfo(context, response.getData());
                        }
                    }
                });
    }

    /**
     * 获取推荐广告
     */
    public void getRecommendAdList(Map<String, String> params, Observer<BaseResponse<List<Photo>>> callback) {
        // Like fetchStartingAD, this passes all results, errors included, to the caller's
        // Observer.
        subscription = integratedServiceApi.getRecommendAdList(params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
