package testhost;

import android.decorate.raltetor.com.net.DecorationBiz;
import android.decorate.raltetor.com.net.DownloadBiz;
import android.decorate.raltetor.com.net.IntegratedServiceBiz;
import android.decorate.raltetor.com.net.LoginBiz;
import android.decorate.raltetor.com.net.MineBiz;
import android.decorate.raltetor.com.net.ServerApiManager;
import android.decorate.raltetor.com.net.ServerBizManager;
import android.app.Dialog;

import com.raltetor.base.common.widget.AlertDialogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric makes a new JApplication for each test, while the app's request singletons (the Biz classes and
 * ServerApiManager) and the dialog AlertDialogUtil shows keep the context they were first given, as a process keeps its one Application. Before
 * each application is set up they are dropped, so each test runs as in a fresh process. A Robolectric plugin
 * (registered in META-INF/services), made before the sandbox is ready, so it lives outside the instrumented
 * android.* packages.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        for (Class<?> c : new Class<?>[] {DecorationBiz.class, DownloadBiz.class, IntegratedServiceBiz.class,
                LoginBiz.class, MineBiz.class, ServerApiManager.class, ServerBizManager.class, AlertDialogUtil.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (f.getType() == c || f.getType() == Dialog.class)) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
