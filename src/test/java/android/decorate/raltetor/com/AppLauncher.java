package android.decorate.raltetor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.Server;

/**
 * The start command, not a test: runs the app in Robolectric, its host here, against the server
 * stand-in. It launches the manifest's launcher activity, follows the screens the app opens by
 * itself (start-up, then the first-run guide, or the start-up ad and the main tabs) and prints
 * what each screen shows. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName() + " of " + app.getPackageName()
                + "; server " + RunTimeConstant.HOST);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(app, name);
        for (int screens = 0; intent != null && screens < 5; screens++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // the screen's own clock: animations, count-downs, the server's answers
            for (int ms = 0; ms < 6000 && intent == null && !activity.isFinishing(); ms += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                intent = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("== " + cls.getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            if (intent == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (intent != null) {
                System.out.println("  -> " + intent.getComponent().getShortClassName());
            }
        }
    }

    /** The texts and web pages of the shown views, in screen order. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println(indent + "[web] " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
