/*
 * Drives the feedback page through Robolectric against the Server started once for the class.
 * start() reproduces the launch from a plain caller Activity. Each test fills the phone and
 * message fields, clicks submit, then checks the page, the latest toast and the server's request
 * log. Requests are counted from a size saved just before acting, so entries logged by other tests
 * in the same run never count.
 */
package android.decorate.raltetor.com.pages.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.decorate.raltetor.com.R;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** Feedback, sent to the server stand-in; the checks made before sending. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    /**
     * Set once in startServer and read by both tests, which is why each compares against a saved
     * size rather than against an empty log.
     */
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    /** The page as SuggestionActivity.start opens it from the Mine tab. */
    private static SuggestionActivity start() {
        // SuggestionActivity.start needs a live Activity to start from; the caller's shadow
        // records the Intent it started, and that Intent builds the real page so it carries
        // exactly the extras start put in.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SuggestionActivity.start(caller);
        return Robolectric.buildActivity(SuggestionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static EditText field(Activity page, int id) {
        return (EditText) page.findViewById(id);
    }

    @Test
    public void sendFeedbackAndThePageCloses() throws Exception {
        SuggestionActivity page = start();
        field(page, R.id.et_phone).setText("13800138000");
        field(page, R.id.et_suggestion).setText("希望增加更多北欧风格的案例");
        // Snapshot of the log size; the sublist from n onward holds only what this submit sent.
        int n = server.requests.size();
        page.findViewById(R.id.btn_submit_suggestion).performClick();
        // The submit is answered asynchronously, so the main looper runs until the page finishes
        // itself; the assertion then reports the case where the wait ended without that.
        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(server.requests.subList(n, server.requests.size()).contains("POST /raltetor/app/common/feedback/store"));
    }

    @Test
    public void anInvalidPhoneOrNoMessageIsNotSentAndTooLongTextIsCut() throws Exception {
        SuggestionActivity page = start();
        EditText message = field(page, R.id.et_suggestion);
        int n = server.requests.size();
        // A seven-digit number is rejected with the format toast.
        field(page, R.id.et_phone).setText("1380013");
        message.setText("好");
        page.findViewById(R.id.btn_submit_suggestion).performClick();
        assertEquals(page.getString(R.string.text_phone_format_invalid), ShadowToast.getTextOfLatestToast());

        // With both fields empty the page asks for a suggestion; n unchanged shows that neither
        // click reached the server.
        field(page, R.id.et_phone).setText("");
        message.setText("");
        page.findViewById(R.id.btn_submit_suggestion).performClick();
        assertEquals(page.getString(R.string.text_input_suggestion_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(n, server.requests.size());
        assertFalse(page.isFinishing());

        // 300 units, a Chinese character counting 2: 150 of them fit, the 151st is cut
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 151; i++) {
            text.append('字');
        }
        // Worked example: 151 characters at 2 units each make 302 units, over 300, so the field
        // keeps the first 150 (300 units) and shows the too-large toast.
        message.setText(text);
        assertEquals(text.substring(0, 150), message.getText().toString());
        assertEquals(page.getString(R.string.text_suggest_word_number_too_large), ShadowToast.getTextOfLatestToast());
        // Mixed text: "a" (1) plus 149 characters (298) is 299 units, "b" brings it to 300 and "c"
        // would make 301, so only the "c" is dropped.
        message.setText("a" + text.substring(0, 149) + "bc");
        assertEquals("a" + text.substring(0, 149) + "b", message.getText().toString());
    }
}
