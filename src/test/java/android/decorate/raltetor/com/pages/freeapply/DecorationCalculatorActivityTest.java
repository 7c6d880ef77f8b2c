/*
 * Opens DecorationCalculatorActivity through its start helper and drives its form: a house area, a
 * phone and the quotation button. One test checks the total and per-room figures shown after the
 * request, the cleared area field, and that only the first request with a given phone records a
 * lead on the Server. The other checks that each validation step shows its toast and sends
 * nothing. Leads are counted per test in countLeads because the Server is started once per class
 * and its lead list grows across tests.
 */
package android.decorate.raltetor.com.pages.freeapply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.decorate.raltetor.com.R;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/**
 * The decoration cost calculator against the server stand-in's rules (data.json "calculator").
 */
@RunWith(RobolectricTestRunner.class)
public class DecorationCalculatorActivityTest {

    /**
     * Shared by every test in the class, so assertions compare against leadsBefore rather than
     * absolute sizes.
     */
    private static Server server;
    private int leadsBefore;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    @Before
    public void countLeads() {
        leadsBefore = server.leads().size();
    }

    /** The calculator as the home page's shortcut opens it. */
    private static Activity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DecorationCalculatorActivity.start(caller);
        return Robolectric.buildActivity(DecorationCalculatorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void fill(Activity page, String area, String phone) {
        ((TextView) page.findViewById(R.id.tv_house_area)).setText(area);
        ((EditText) page.findViewById(R.id.tv_phone)).setText(phone);
    }

    @Test
    public void theResultOfAHundredSquareMetresShowsPerRoomAndInTotal() throws Exception {
        // Saving Guangzhou lets the location check pass and fills the location line with province
        // and city.
        NewFreeDesignApplyActivityTest.saveSelectedCity();
        Activity page = open();
        assertEquals("广东省 广州", text(page, R.id.tv_location));
        fill(page, "100", "13800138000");
        page.findViewById(R.id.tv_get_quotation).performClick();

        // The result text starts with ￥ only once the response has been applied, so the assertions
        // run after that.
        idleUntil(() -> text(page, R.id.tv_calculator_result).startsWith("￥"));
        // Worked sum: 27000 + 28000 + 15000 + 12800 + 8500 = 91300, the total for 100 square
        // metres.
        assertEquals("￥91300", text(page, R.id.tv_calculator_result));
        assertEquals("27000元", text(page, R.id.tv_parlour));
        assertEquals("28000元", text(page, R.id.tv_bedroom));
        assertEquals("15000元", text(page, R.id.tv_kitchen));
        assertEquals("12800元", text(page, R.id.tv_toilet));
        assertEquals("8500元", text(page, R.id.tv_other));
        // After a result the button reads 重新计算 and the area field is empty for the next entry.
        assertEquals("重新计算", text(page, R.id.tv_get_quotation));
        assertEquals("", text(page, R.id.tv_house_area));
        assertEquals(leadsBefore + 1, server.leads().size());
        assertEquals("calc", server.leads().get(leadsBefore).getString("kind"));

        // the same phone again is sent as is_more 1: a new result, no new lead
        fill(page, "50", "13800138000");
        page.findViewById(R.id.tv_get_quotation).performClick();
        // 45650 is half of 91300, matching half the area.
        idleUntil(() -> text(page, R.id.tv_calculator_result).equals("￥45650"));
        assertEquals("￥45650", text(page, R.id.tv_calculator_result));
        assertEquals(leadsBefore + 1, server.leads().size());
    }

    @Test
    public void eachCheckOfTheCalculatorStopsTheRequestWithItsMessage() throws Exception {
        // The location check comes first because no city has been saved yet in this test.
        Activity page = open();
        fill(page, "100", "13800138000");
        page.findViewById(R.id.tv_get_quotation).performClick();
        assertEquals(page.getString(R.string.text_location_empty), ShadowToast.getTextOfLatestToast());

        NewFreeDesignApplyActivityTest.saveSelectedCity();
        page = open();
        fill(page, "", "13800138000");
        page.findViewById(R.id.tv_get_quotation).performClick();
        assertEquals(page.getString(R.string.text_area_empty), ShadowToast.getTextOfLatestToast());

        // A nine-digit phone fails the format check.
        fill(page, "100", "138001380");
        page.findViewById(R.id.tv_get_quotation).performClick();
        assertEquals(page.getString(R.string.text_phone_format_invalid), ShadowToast.getTextOfLatestToast());

        fill(page, "100", "13800138000");
        // One click on the policy box makes the request fail its agreement check, so the box
        // starts out checked.
        page.findViewById(R.id.iv_policy_check).performClick();
        page.findViewById(R.id.tv_get_quotation).performClick();
        assertEquals("您需要先同意《用户协议》才能获取详细报价", ShadowToast.getTextOfLatestToast());

        // The sleep and idle give a delayed callback time to run. The result stays empty and no
        // lead is added, so none of the four attempts reached the Server.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(page, R.id.tv_calculator_result));
        assertEquals(leadsBefore, server.leads().size());
    }
}
