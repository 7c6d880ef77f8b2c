/*
 * Sets up process-wide services when the app process starts, and counts started activities to
 * report app start and end to the analytics agent. onCreate publishes the static appContext and
 * instance first. It then initialises logging, the map SDK with a LocationService, runtime
 * constants, push and statistics, two image loaders and the analytics agent. Next it registers
 * itself for activity callbacks, fires several prefetch requests and finally installs the Weibo
 * SDK. The started-activity counter is kept by the onActivityStarted and onActivityStopped pair.
 */
package android.decorate.raltetor.com;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.decorate.raltetor.com.baiduMap.LocationService;
import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.raltetor.base.common.utils.ChannelUtil;
import com.raltetor.base.common.utils.JLog;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.AnalyzelibConfiguration;
import com.jiajuol.analyticslib.GenerateAnalyzeData;
import com.jiajuol.analyticslib.contacts.Contacts;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.net.URL;
import java.net.URLConnection;

public class JApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate, so getInstance returns null if called before the Application's
     * onCreate has run.
     */
    private static JApplication instance;
    /**
     * Created once in onCreate with the application context, right after
     * SDKInitializer.initialize.
     */
    public LocationService locationService; //百度定位

    /**
     * Number of activities currently between onStart and onStop; its 0-to-1 and 1-to-0 transitions
     * are what trigger onAppStart and onAppEnd.
     */
    private int activityStartCount = 0;
    /**
     * Counts activities created minus activities destroyed.
     */
    private int activityCount = 0;

    /**
     * Statically published application context; the push register callback hands it to
     * AppInfoSPUtil when saving the device token.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext and instance are set before anything else so that callbacks created further
        // down, such as the push register callback, can use them.
        appContext = this;
        instance = this;
        syncServerTime();
        JLog.init(getApplicationContext());
        MultiDex.install(this);
        SDKInitializer.initialize(getApplicationContext());
        locationService = new LocationService(getApplicationContext());
        // Runs before the push, analytics and Weibo set-up, which all read RunTimeConstant keys.
        RunTimeConstant.init(this);
        initUmengPush();
        initImageLoader();
        initAnalytics();
        // From here on, the onActivity callbacks below are invoked for each activity in the
        // process.
        registerActivityLifecycleCallbacks(this);

        //后台服务各种初始化
        prefetchServiceData();

        Contacts.initialize(this);

        // Any exception while installing the Weibo SDK is caught and dropped, so the rest of
        // start-up is unaffected.
        try {
            WbSdk.install(this,
                    new AuthInfo(this, RunTimeConstant.SINA_APP_KEY, RunTimeConstant.SINA_REDIRECT_URL,
                            "email,direct_messages_read,direct_messages_write,"
                                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                    + "follow_app_official_microblog"));
        } catch (Exception e) {
        }
    }

    /**
     * Opens a connection to RunTimeConstant.HOST and reads the response Date header; any exception
     * is printed and swallowed, so onCreate carries on.
     */
    private void syncServerTime() {
        try {
            URL url = new URL(RunTimeConstant.HOST);//取得资源对象
            URLConnection uc = url.openConnection();//生成连接对象
            uc.connect(); //发出连接
            uc.getDate(); //取得网站日期时间
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static JApplication getInstance() {
        return instance;
    }

    /**
     * 预请求服务端数据
     */
    private void prefetchServiceData() {
        // The three IntegratedServiceBiz requests are passed null instead of a listener, and the
        // favourite-ids request takes no argument.
        IntegratedServiceBiz.getInstance(getApplicationContext()).fetchAppInfo(null);
        //请求注册须知
        IntegratedServiceBiz.getInstance(getApplicationContext()).fetchRegNote(null);
        //请求服务数量
        IntegratedServiceBiz.getInstance(getApplicationContext()).getServiceNum(null);
        //请求用户收藏id
        DecorationBiz.getInstance(getApplicationContext()).getUserFavoriteIds();
    }

    /**
     * 初始化友盟统计和推送
     */
    private void initUmengPush() {
        // The same ChannelUtil channel string is used here, for the push message channel, and in
        // the analytics configuration.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, RunTimeConstant.UMENG_APPID, ChannelUtil.getChannel(this)));
        // disable the automatic activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        //umeng message push
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setMessageChannel(ChannelUtil.getChannel(this));
        mPushAgent.setAppkeyAndSecret(RunTimeConstant.UMENG_APPID,
                RunTimeConstant.UMENG_MESSAGE_SECRET);

        //generate and record device token
        JLog.e("umeng deviceToken:", "注册有盟推送");
        // Registration is asynchronous; the device token arrives later through onSuccess, or the
        // two error strings through onFailure.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                JLog.e("umeng deviceToken:", deviceToken);
                // The token is saved locally first, then uploaded twice to the business server:
                // once as the push token and once with the user push info.
                AppInfoSPUtil.saveDeviceToken(appContext, deviceToken);
                //上传设备token值至业务服务器
                IntegratedServiceBiz.getInstance(instance).uploadPushToken(deviceToken);
                //上传用户推送信息
                IntegratedServiceBiz.getInstance(instance).uploadUserPush(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                JLog.e("umeng register error:" + s, s1);
            }
        });
    }

    /**
     * 初始化分析统计相关
     */
    private void initAnalytics() {
        AnalyzelibConfiguration configuration = new AnalyzelibConfiguration.Builder(this).channel(ChannelUtil.getChannel(this))
                .app_id(RunTimeConstant.APP_ID_4_ANALYZE).debugEnable(false).build();
        // getUserId asks LoginUtil on every call, so each event carries whoever is logged in when
        // it is sent rather than at start-up.
        AnalyzeAgent.getInstance().init(configuration, new GenerateAnalyzeData.OnSendEventDataListenr() {
            @Override
            public String getUserId() {
                return LoginUtil.getUserId(getApplicationContext());
            }
        });
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
        // Memory LRU cache is 10 * 1024 * 1024 = 10,485,760 bytes, and the disk cache is 100 *
        // 1024 * 1024 = 104,857,600 bytes or 2000 files. denyCacheImageMultipleSizesInMemory keeps
        // one decoded size per image URI in memory. Tasks run first in, first out at one below
        // normal thread priority.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(
                Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)//设置图片下载和显示的工作队列排序
                .denyCacheImageMultipleSizesInMemory().memoryCache(
                        new LruMemoryCache(10 * 1024 * 1024))//缓存用强引用还是弱引用,这里使用的是LruMemoryCache
                .memoryCacheSize(10 * 1024 * 1024)//缓存空间的大小
                .memoryCacheSizePercentage(13)//设置当前的最大内存占用为最大可用内存的13%
                .diskCacheSize(100 * 1024 * 1024)//设置磁盘缓存大小
                .diskCacheFileCount(2000)//磁盘缓存文件数目
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())//用URI的HASHCODE生成缓存文件名
                .imageDecoder(new BaseImageDecoder(true))//设置图片的解码类
                .writeDebugLogs()
                .build();
        // ImageLoader must be initialised before any display call uses it; Fresco is set up right
        // after, so both loaders are ready once onCreate returns.
        ImageLoader.getInstance().init(config);

        //初始化Fresco (Java memory and transcoder: no native libraries here)
        Fresco.initialize(getApplicationContext(), ImagePipelineConfig.newBuilder(getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int num = activityCount;
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, onAppStart), then B starts (1 to 2). Only the first start of
        // a foreground session reports.
        if (activityStartCount == 0) {
            AnalyzeAgent.getInstance().onAppStart();
        }
        activityStartCount++;
    }
    @Override
    public void onActivityResumed(Activity activity) { }
    @Override
    public void onActivityPaused(Activity activity) { }
    @Override
    public void onActivityStopped(Activity activity) {
        // Android calls the next activity's onStart before the previous one's onStop. Moving from
        // A to B therefore goes 1, 2, 1 and does not fire onAppEnd; only the final stop, 1 to 0,
        // reports the end.
        activityStartCount--;
        if (activityStartCount == 0) {
            AnalyzeAgent.getInstance().onAppEnd();
        }
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        int num = activityCount;
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
