/*
 * Checks the update offer against the shared server. Before the class, version 1.1.0 is published
 * with the flag "1", and after it the data values are put back. fetchedAppInfo waits until the app
 * info saved through AppInfoSPUtil shows the flag. resumeMain then calls showUpdateIfPublished
 * from a plain activity and returns the intent it started, or null when nothing is offered. The
 * dialog's buttons are clicked and the next started activity is checked: the browser on the
 * download page, or the home screen, each of which finishes the page.
 */
package android.decorate.raltetor.com.pages.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.decorate.raltetor.com.bean.AppInfo;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Server;

/** The server publishes a version newer than the installed 1.0.0; the main screen offers it on resume. */
@RunWith(RobolectricTestRunner.class)
public class VersionDialogActivityTest {

    private static Server server;

    @BeforeClass
    public static void publishANewerVersion() throws Exception {
        server = Server.startOnce();
        // The "1" here is the value fetchedAppInfo waits to see as is_publish.
        server.publishAppVersion("1.1.0", "1");
    }

    @AfterClass
    public static void publishTheDataVersionAgain() {
        // Later test classes use the same server, so the values these tests changed are restored.
        server.publishAppVersion("1.0", "0");
    }

    /** The main screen's resume: VersionDialogActivity.showUpdateIfPublished with the app info JApplication fetched. */
    private static Intent resumeMain(AppInfo appInfo) {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        VersionDialogActivity.showUpdateIfPublished(main, appInfo);
        return shadowOf(main).getNextStartedActivity();
    }

    private static AppInfo fetchedAppInfo() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The app info is saved asynchronously; if 10 s pass without the flag, idleUntil returns
        // anyway and the later assertions fail instead.
        idleUntil(() -> "1".equals(AppInfoSPUtil.getAppInfo(app).getIs_publish()));
        return AppInfoSPUtil.getAppInfo(app);
    }

    private static VersionDialogActivity offerUpdate() throws InterruptedException {
        Intent intent = resumeMain(fetchedAppInfo());
        // The AND is non-zero only when the NEW_TASK bit is set, since the offer is started from
        // outside the page's own task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(VersionDialogActivity.class, intent).setup().get();
    }

    @Test
    public void aPublishedNewerVersionMustBeDownloadedInTheBrowser() throws Exception {
        VersionDialogActivity page = offerUpdate();

        // updateDialog is read directly so that its message and buttons can be reached without
        // searching the window.
        AlertDialog dialog = (AlertDialog) page.updateDialog;
        assertTrue(dialog.isShowing());
        assertEquals("新功能新体验，赶快更新吧！",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper is idled before the started browser intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download page lives under the same HOST as the app's other requests.
        assertEquals(RunTimeConstant.HOST + "h5/doc/download", browser.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelLeavesForTheHomeScreen() throws Exception {
        VersionDialogActivity page = offerUpdate();

        ((AlertDialog) page.updateDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewerVersionNotPublishedOrThePublishedInstalledOneIsNotOffered() throws Exception {
        AppInfo appInfo = fetchedAppInfo();
        // Unpublished with the newer version: nothing may be offered.
        appInfo.setIs_publish("0");

        assertNull(resumeMain(appInfo));
        appInfo.setIs_publish("1");
        // Published, but with version 1.0, which is not newer than the installed version; it is
        // saved back so the stored info matches what is passed in.
        appInfo.setApp_version("1.0");
        AppInfoSPUtil.saveAppInfo(RuntimeEnvironment.getApplication(), appInfo);
        assertNull(resumeMain(appInfo));
    }
}
