/*
 * Opens NewFreeDesignApplyActivity as a case page does, fills in name and phone, and submits. One
 * test checks the applied-count digits, the lead the Server records and its fields, that the form
 * finishes and stores the finish flag, and the message on the FinishActivity started next. The
 * other walks through each validation failure and checks that nothing is started or recorded. The
 * calculator and tab tests also use saveSelectedCity to get a saved province and city.
 */
package android.decorate.raltetor.com.pages.freeapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.utils.sputil.AppGuiSPUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.Server;

/**
 * The free-design application, sent to the server stand-in, and the finish screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFreeDesignApplyActivityTest {

    /**
     * Shared by every test in the class, so lead counts are taken relative to leadsBefore.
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

    /** The form as a case detail page opens it ("2", the case id). */
    private static NewFreeDesignApplyActivity openFromCase(String caseId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is fixed at 2 and the third is caseId; for caseId 1 the lead's des
        // reads 案例ID:1.
        NewFreeDesignApplyActivity.start(caller, "2", caseId);
        return Robolectric.buildActivity(NewFreeDesignApplyActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void fill(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone1)).setText(phone);
    }

    /** Guangzhou, Guangdong, as the location picker keeps a picked city. */
    static void saveSelectedCity() {
        City city = new City();
        city.setCity_id("440100");
        city.setCity_name("广州");
        city.setProvince_id("440000");
        city.setProvince_name("广东省");
        // City and province ids are both set because the form sends both and its location line
        // shows 广东省 广州.
        LocationSPUtil.saveSelectCity(RuntimeEnvironment.getApplication(), city);
    }

    @Test
    public void anApplicationFromACaseIsRecordedAndTheFinishScreenShowsTheServersMessage() throws Exception {
        saveSelectedCity();
        NewFreeDesignApplyActivity form = openFromCase("1");
        assertEquals("广东省 广州", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        // the applied count, one digit a cell
        LinearLayout digits = form.findViewById(R.id.ll_container);
        // The digit cells are added after loading; each child shows one digit in R.id.text, and
        // joined they must equal the service number in the saved free-service info.
        idleUntil(() -> digits.getChildCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            shown.append(((TextView) digits.getChildAt(i).findViewById(R.id.text)).getText());
        }
        assertEquals(AppInfoSPUtil.getFreeServiceInfo(form).getServiceNum(), shown.toString());
        fill(form, "王女士", "13800138000");
        form.findViewById(R.id.tv_submit_apply).performClick();

        // A started activity marks the end of the request, and only then are the Server's leads
        // read.
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        List<JSONObject> leads = server.leads();
        assertEquals(leadsBefore + 1, leads.size());
        // The newest lead is the last in the list.
        JSONObject lead = leads.get(leads.size() - 1);
        assertEquals("apply", lead.getString("kind"));
        assertEquals("案例ID:1", lead.getString("des"));
        assertEquals("王女士", lead.getString("name"));
        assertEquals("13800138000", lead.getString("phone"));
        assertEquals("440100", lead.getString("city"));
        assertEquals("440000", lead.getString("province"));
        assertTrue(form.isFinishing());
        assertTrue(AppGuiSPUtil.getFinishDesign(form));

        Intent finishIntent = shadowOf(form).getNextStartedActivity();
        // FinishActivity is built from the intent the form started, so the message it shows comes
        // through that intent.
        Activity finish = Robolectric.buildActivity(FinishActivity.class, finishIntent).setup().get();
        assertEquals("申请成功，设计师会尽快与您联系",
                ((TextView) finish.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void eachCheckOfTheFormStopsTheApplicationWithItsMessage() throws Exception {
        // No city is saved yet, so the location check fails first even though name and phone are
        // valid.
        NewFreeDesignApplyActivity form = openFromCase("1");
        fill(form, "王女士", "13800138000");

        // no city saved or picked yet
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        saveSelectedCity();
        form = openFromCase("1");
        // A ten-digit phone fails the phone check.
        fill(form, "王女士", "1380013800");
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // A name that is only a space is rejected as no name.
        fill(form, " ", "13800138000");
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        fill(form, "王女士", "13800138000");
        form.findViewById(R.id.iv_policy_check).performClick();
        form.findViewById(R.id.tv_submit_apply).performClick();
        assertEquals("您需要先同意《用户协议》才能预约", ShadowToast.getTextOfLatestToast());

        // After a short wait and an idle, nothing has been started and no lead has been added.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).peekNextStartedActivity());
        assertEquals(leadsBefore, server.leads().size());
    }
}
