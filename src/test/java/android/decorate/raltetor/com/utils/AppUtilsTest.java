package android.decorate.raltetor.com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update prompt's rule: the saved app info names a later version than the installed 1.0.0. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static boolean latestAfterSaving(String version) {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo info = new AppInfo();
        info.setApp_version(version);
        AppInfoSPUtil.saveAppInfo(app, info);
        return AppUtils.isLatestVersion(app);
    }

    @Test
    public void aLaterVersionComparesNumberByNumber() {
        assertFalse(AppUtils.isLatestVersion(RuntimeEnvironment.getApplication()));
        assertTrue(latestAfterSaving("1.0.10"));
        assertTrue(latestAfterSaving("1.1"));
        assertFalse(latestAfterSaving("1.0.0"));
        assertFalse(latestAfterSaving("1.0"));
        assertFalse(latestAfterSaving("0.9.9"));
    }
}
