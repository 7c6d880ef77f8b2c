/*
 * Calls JsBridge.jumpTo directly on a plain Robolectric activity and checks, through the shadow's
 * queue of started intents, which page a JSON text opens and with which extras.
 */
package android.decorate.raltetor.com.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.pages.WebViewActivity;
import android.decorate.raltetor.com.utils.RunTimeConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What a web page asks of the app through window.wjkjNative.jumpTo (ModularJumpUtil's links). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void openNativeOpensTheNamedPageWithItsExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The page value names the activity without its leading package, and url and title are
        // expected back as string extras under the same keys.
        new JsBridge(activity).jumpTo("{\"wjapp_open_native\":{\"page\":\"pages.WebViewActivity\","
                + "\"url\":\"" + RunTimeConstant.HOST + "h5/a.html\",\"title\":\"装修百科\"}}");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RunTimeConstant.HOST + "h5/a.html", intent.getStringExtra("url"));
        assertEquals("装修百科", intent.getStringExtra("title"));
    }

    @Test
    public void unknownPagesOtherKeysAndUnreadableTextOpenNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridge bridge = new JsBridge(activity);
        // In order: a page with no class behind it, an object without a page key, two objects
        // under other top-level keys, text that is not JSON, and null; none of them may throw or
        // start an activity.
        bridge.jumpTo("{\"wjapp_open_native\":{\"page\":\"pages.NoSuchActivity\"}}");
        bridge.jumpTo("{\"wjapp_open_native\":{\"url\":\"" + RunTimeConstant.HOST + "\"}}");
        bridge.jumpTo("{\"other\":{\"page\":\"pages.WebViewActivity\"}}");
        bridge.jumpTo("{\"open\":{\"page\":\"pages.WebViewActivity\"}}");
        bridge.jumpTo("not json");
        bridge.jumpTo(null);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
