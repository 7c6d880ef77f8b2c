/*
 * Builds one OkHttp client and a Retrofit instance on RunTimeConstant.HOST, and hands out API
 * proxies cached by interface class. Every request passes through a CommonParamsInterceptor fed by
 * getCommonMap, then through a body-level logger that writes to JLog. getResetInstance clears the
 * proxy cache and rebuilds Retrofit on the same client, so later getApi calls use the current
 * HOST. Proxies that callers already hold keep the Retrofit they were created from.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * ServerApiManager to create API implementation with the same base url
 */
public class ServerApiManager {
    private static ServerApiManager serverApiManager;
    /**
     * Created once per manager and reused each time Retrofit is rebuilt.
     */
    protected CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();
    private Retrofit retrofit;
    /**
     * Proxy cache keyed by interface class; reset empties it so proxies are not reused across
     * Retrofit rebuilds.
     */
    private Map<Class<?>, Object> allApis = new HashMap<>();
    /**
     * The application context is kept, so this long-lived singleton does not hold on to the
     * caller's component.
     */
    private Context context;
    private final OkHttpClient.Builder builder;
    private final OkHttpClient okHttpClient;

    private ServerApiManager(Context context) {
        this.context = context.getApplicationContext();

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                JLog.d("ServerApiManager", message, null);
            }
        });
        // BODY level logs headers and full request and response bodies, including multipart
        // uploads.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Each of the three overrides calls getCommonMap and so builds a new map. Values such as
        // the timestamp and login state are read whenever the interceptor asks, not once at
        // construction.
        builder = new OkHttpClient.Builder().sslSocketFactory(HttpsUtil.getSSLSocketFactory(), HttpsUtil.getTrustManager()).hostnameVerifier(HttpsUtil.getHostnameVerifier()) // 添加SSL证书
                .addInterceptor(new CommonParamsInterceptor() {
                    @Override
                    public Map<String, String> getHeaderMap() {
                        return getCommonMap();
                    }

                    @Override
                    public Map<String, String> getQueryParamMap() {
                        return getCommonMap();
                    }

                    @Override
                    public Map<String, String> getFormBodyParamMap() {
                        return getCommonMap();
                    }
                }).addInterceptor(logging).connectTimeout(15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS);

        okHttpClient = builder.build();
        initRetrofit(true);
    }

    /**
     * Null runtime constants are skipped. The timestamp is always added, wj_uid only while a user
     * is logged in, and auth_token only when the stored token is non-empty. The timestamp is in
     * milliseconds, unlike the seconds value that LoginBiz signs.
     */
    private Map<String, String> getCommonMap() {
        Map<String, String> params = new HashMap<>();
        if (RunTimeConstant.DEVICE_IMEI != null) {
            params.put("imei", RunTimeConstant.DEVICE_IMEI);
        }
        if (RunTimeConstant.DEVICE_ANDROIDID != null) {
            params.put("android_id", RunTimeConstant.DEVICE_ANDROIDID);
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            params.put("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (RunTimeConstant.APP_IDENTIFIER != null) {
            params.put("app_identifier", RunTimeConstant.APP_IDENTIFIER);
        }
        if (RunTimeConstant.APP_VERSION != null) {
            params.put("app_version", RunTimeConstant.APP_VERSION);
        }
        if (RunTimeConstant.SERVER_VERSION != null) {
            params.put("app_server_version", RunTimeConstant.SERVER_VERSION);
        }
        if (RunTimeConstant.DEVICE_IMEI != null) {
            params.put("device_uuid", RunTimeConstant.DEVICE_IMEI);
        }
        if (RunTimeConstant.DEVICE_MODEL != null) {
            params.put("device_model", RunTimeConstant.DEVICE_MODEL);
        }
        if (RunTimeConstant.ROM_NAME != null) {
            params.put("system_name", RunTimeConstant.ROM_NAME);
        }
        if (RunTimeConstant.ROM_VERSION != null) {
            params.put("system_version", RunTimeConstant.ROM_VERSION);
        }
        if (RunTimeConstant.OS_NAME != null) {
            params.put("os_name", RunTimeConstant.OS_NAME);
        }
        if (RunTimeConstant.OS_VERSION != null) {
            params.put("os_version", RunTimeConstant.OS_VERSION);
        }
        if (RunTimeConstant.NET_TYPE != null) {
            params.put("net_type", RunTimeConstant.NET_TYPE);
        }
        if (RunTimeConstant.APP_NAME != null) {
            params.put("app_name", RunTimeConstant.APP_NAME);
        }
        if (LoginUtil.isUserLogin(context)) {
            params.put("wj_uid", LoginUtil.getUserId(context));
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            params.put("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
        }
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            params.put("auth_token", LoginUtil.getAppToken(context));
        }
        return params;
    }

    /**
     * Both callers pass true, so every call builds a new Retrofit from the current HOST on the
     * existing client.
     */
    private void initRetrofit(boolean update) {
        if (retrofit == null || update) {
            retrofit = new Retrofit.Builder().client(okHttpClient).baseUrl(RunTimeConstant.HOST).addConverterFactory(com.baronzhang.retrofit2.converter.FastJsonConverterFactory.create()).addCallAdapterFactory(rxJavaCallAdapterFactory).build();
        }
    }

    /**
     * Being static synchronized, this holds the same class lock that getInstance uses for
     * creation. On first use it simply creates the manager; otherwise it resets the existing one.
     */
    public static synchronized ServerApiManager getResetInstance(Context context) {
        if (serverApiManager == null) {
            return getInstance(context);
        } else {
            return serverApiManager.reset();
        }
    }

    public static ServerApiManager getInstance(Context context) {
        if (serverApiManager == null) {
            synchronized (ServerApiManager.class) {
                if (serverApiManager == null) {
                    serverApiManager = new ServerApiManager(context);
                }
            }
        }

        return serverApiManager;
    }

    /**
     * The cache is cleared before the rebuild, so getApi cannot return a proxy bound to the
     * previous Retrofit.
     */
    private ServerApiManager reset() {
        allApis.clear();

        initRetrofit(true);

        return this;
    }

    private <T> void putApi(Class<T> api, T apiObj) {
        if (api == null) {
            throw new NullPointerException("Type is null");
        }

        allApis.put(api, apiObj);
    }

    /**
     * A missing entry casts to null. An entry of the wrong type makes cast throw, which is logged,
     * and either way a new proxy is created and stored over the old entry.
     */
    public <T> T getApi(Class<T> api) {
        T apiInstance = null;

        try {
            apiInstance = api.cast(allApis.get(api));
        } catch (Exception e) {
            JLog.e("ServerApiManager#getBiz:", e.toString());
        }

        if (apiInstance == null) {
            apiInstance = retrofit.create(api);
            putApi(api, apiInstance);
        }

        return apiInstance;
    }
}
