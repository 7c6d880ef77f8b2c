/*
 * Caches business objects by class and creates them on first request. create recognises only
 * IntegratedServiceBiz and returns null for any other class. That null is stored and returned, and
 * since a null entry counts as missing, the next call tries again. resetBiz empties this cache and
 * resets ServerApiManager's proxies and Retrofit.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;

import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.Map;

/**
 * ServerBizManager - manager for server biz
 */
public class ServerBizManager {
    private static ServerBizManager serverBizManager;

    private Map<Class<?>, Object> allBiz = new HashMap<>();

    private Context context;

    private ServerBizManager(Context context) {
        // Only the application context is kept, so this singleton does not hold the caller's
        // component.
        this.context = context.getApplicationContext();

    }

    /**
     * Double-checked creation under the class lock; later context arguments are ignored.
     */
    public static ServerBizManager getInstance(Context context) {
        if (serverBizManager == null) {
            synchronized (ServerBizManager.class) {
                if (serverBizManager == null) {
                    serverBizManager = new ServerBizManager(context);
                }
            }
        }

        return serverBizManager;
    }

    /**
     * Clears this map and rebuilds the API manager. Objects come back through
     * IntegratedServiceBiz.getInstance, so whether a new object follows depends on that method.
     */
    public ServerBizManager resetBiz() {
        allBiz.clear();

        ServerApiManager.getResetInstance(context);

        return this;
    }

    private <T> void putBiz(Class<T> biz, T bizObj) {
        if (biz == null) {
            throw new NullPointerException("Biz ype is null");
        }

        allBiz.put(biz, bizObj);
    }

    /**
     * A missing or wrongly typed entry leads to create. The result, including null for unknown
     * classes, is cached and returned.
     */
    public <T> T getBiz(Class<T> biz) {
        T apiInstance = null;

        try {
            apiInstance = biz.cast(allBiz.get(biz));
        } catch (Exception e) {
            JLog.e("ServerBizManager#getBiz:", e.toString());
        }

        if (apiInstance == null) {
            apiInstance = create(biz);
            putBiz(biz, apiInstance);
        }

        return apiInstance;
    }

    /**
     * The cast to T is unchecked, so correctness rests on the class comparison just above.
     */
    private <T> T create(Class<T> biz) {
        T bizInstance = null;
        if (biz == IntegratedServiceBiz.class) {
            bizInstance = (T) IntegratedServiceBiz.getInstance(this.context);
        }

        return bizInstance;
    }
}
