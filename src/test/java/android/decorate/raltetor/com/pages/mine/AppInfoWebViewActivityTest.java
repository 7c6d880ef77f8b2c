package android.decorate.raltetor.com.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.AppUrlInfo;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J34: the registration note and the user agreement, shown from the app info saved at start. A plain
 * Application stands in for JApplication so that its start-up fetch of this info cannot overwrite
 * what the test saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInfoWebViewActivityTest {

    private static AppUrlInfo info(String url, String title) {
        AppUrlInfo info = new AppUrlInfo();
        info.setUrl(url);
        info.setTitle(title);
        return info;
    }

    /** Starts the page with the intent AppInfoWebViewActivity.start makes for a caller. */
    private static Activity startFrom(boolean isRegNote) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfoWebViewActivity.start(caller, isRegNote);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AppInfoWebViewActivity.class, intent).setup().get();
    }

    private static void assertShows(Activity page, String url, String title) {
        WebView webView = page.findViewById(R.id.myWebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.head_text_title)).getText().toString());
    }

    @Test
    public void registerShowsTheRegistrationNoteAndPolicyLinksTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfoSPUtil.saveRegNoteInfo(app, info("http://127.0.0.1:8787/h5/reg_note.html", "注册须知"));
        AppInfoSPUtil.saveUserPolicy(app, info("http://127.0.0.1:8787/h5/policy.html", "用户协议"));

        assertShows(startFrom(true), "http://127.0.0.1:8787/h5/reg_note.html", "注册须知");
        assertShows(startFrom(false), "http://127.0.0.1:8787/h5/policy.html", "用户协议");
    }
}
