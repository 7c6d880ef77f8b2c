package android.decorate.raltetor.com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testhost.BizCall.call;
import static testhost.MainLooper.idleUntil;

import android.app.Application;
import android.decorate.raltetor.com.bean.AdvertData;
import android.decorate.raltetor.com.bean.BaseListResponseData;
import android.decorate.raltetor.com.bean.BaseResponse;
import android.decorate.raltetor.com.bean.CaseBaseAttrsList;
import android.decorate.raltetor.com.bean.DecorationCase;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.bean.UserInfo;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.sputil.AppInfoSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observer;
import stubs.server.Server;

/** The four Api groups through the app's Biz classes, against the server stand-in, on the rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BizTest {

    private static Server server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.startOnce();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Registers with the SMS code the server tells back (as RegisterActivity shows it). */
    private LoginResult register(String phone, String password) throws InterruptedException {
        LoginBiz login = LoginBiz.getInstance(app);
        BaseResponse sent = call(o -> login.getTelCode(map("phone", phone, "site_id", "1"), o));
        String code = sent.getDescription().replaceAll("\\D", "");
        BaseResponse<LoginResult> registered = call(o -> login.doRegister(map("phone", phone, "passwd", password,
                "telcode", code, "nickname", "小林", "device_token", AppInfoSPUtil.getDeviceToken(app)), o));
        assertEquals(registered.getDescription(), "1000", registered.getCode());
        return registered.getData();
    }

    @Test
    public void loginApiRegistersLogsInRefusesAWrongPasswordAndEndsTokensOnLogout() throws Exception {
        LoginBiz login = LoginBiz.getInstance(app);
        String userId = register("13800000001", "secret1").getUser_base_id();

        BaseResponse<LoginResult> wrong =
                call(o -> login.doNormalLogin(map("loginname", "13800000001", "passwd", "secret2"), o));
        assertEquals("1003", wrong.getCode());
        assertNull(wrong.getData());
        BaseResponse<LoginResult> right =
                call(o -> login.doNormalLogin(map("loginname", "13800000001", "passwd", "secret1"), o));
        assertEquals(userId, right.getData().getUser_base_id());
        LoginUtil.saveLoginResult(app, right.getData());
        BaseResponse<UserInfo> info = call(login::getUserInfo);
        assertEquals("13800000001", info.getData().getPhone());
        assertEquals("1", info.getData().getHas_password());

        // as UserInfoActivity: the login is cleared, then the server told; a token kept from before is refused
        LoginUtil.deleteAllWithoutLastUserName(app);
        BaseResponse loggedOut = call(login::userLogout);
        assertEquals("1000", loggedOut.getCode());
        LoginUtil.saveLoginResult(app, right.getData());
        BaseResponse<UserInfo> refused = call(login::getUserInfo);
        assertEquals("1004", refused.getCode());
    }

    private CaseBaseAttrsList<DecorationCase> cases(String... params) throws InterruptedException {
        BaseResponse<CaseBaseAttrsList<DecorationCase>> answer =
                call(o -> DecorationBiz.getInstance(app).getSubjectList(map(params), o));
        return answer.getData();
    }

    private BaseResponse favourite(String action, String caseId) throws InterruptedException {
        return call(o -> DecorationBiz.getInstance(app).operateUserFavoriteList(
                map("action", action, "type", "1", "collect_id", caseId), o));
    }

    private BaseListResponseData<DecorationCase> myCases() throws InterruptedException {
        BaseResponse<BaseListResponseData<DecorationCase>> answer =
                call(DecorationBiz.getInstance(app)::getUserSubjectList);
        return answer.getData();
    }

    @Test
    public void decorationApiPagesAFilteredListToItsTotalAndAddsThenRemovesAFavourite() throws Exception {
        // as ListCaseFragment: pages of a filtered list until as many were loaded as the total says
        List<DecorationCase> seen = new ArrayList<>();
        int total = -1;
        for (int page = 1; total != seen.size(); page++) {
            CaseBaseAttrsList<DecorationCase> data =
                    cases("page", "" + page, "page_size", "2", "city_id", "0", "style_id", "27");
            assertTrue(data.getList().size() <= 2 && !data.getList().isEmpty());
            total = data.getTotal();
            seen.addAll(data.getList());
        }
        for (DecorationCase c : seen) {
            assertEquals("现代简约", c.getStyle());
        }
        assertEquals(total, new HashSet<>(seen.stream().map(DecorationCase::getId).toList()).size());
        String past = "" + (total / 2 + 2);
        assertTrue(cases("page", past, "page_size", "2", "city_id", "0", "style_id", "27").getList().isEmpty());
        assertNotEquals(total, cases("page", "1", "page_size", "2", "city_id", "0").getTotal());

        // a favourite needs a login; added, it is in the user's list with the count one up; removed, gone
        DecorationCase liked = seen.get(0);
        assertEquals("1004", favourite("add", liked.getId()).getCode());
        LoginUtil.saveLoginResult(app, register("13800000002", "secret1"));
        assertEquals("1000", favourite("add", liked.getId()).getCode());
        BaseListResponseData<DecorationCase> mine = myCases();
        assertEquals(1, mine.getTotal());
        assertEquals(liked.getId(), mine.getList().get(0).getId());
        assertEquals(liked.getFavorite_num() + 1, (int) mine.getList().get(0).getFavorite_num());
        assertEquals("1000", favourite("del", liked.getId()).getCode());
        assertEquals(0, myCases().getTotal());
    }

    @Test
    public void integratedServiceApiGivesTheActiveStartUpAdAndBindsPushToTheLoggedInUser() throws Exception {
        IntegratedServiceBiz biz = IntegratedServiceBiz.getInstance(app);
        BaseResponse<List<AdvertData>> startup = call(o -> biz.fetchStartingAD(map("type", "startup"), o));
        // StartUpActivity parses end unguarded and shows the ad while it lies ahead
        assertTrue(Long.parseLong(startup.getData().get(0).getEnd()) > System.currentTimeMillis() / 1000);
        BaseResponse<List<AdvertData>> other = call(o -> biz.fetchStartingAD(map("type", "other"), o));
        assertTrue(other.getData().isEmpty());

        LoginResult user = register("13800000003", "secret1");
        LoginUtil.saveLoginResult(app, user);
        biz.uploadUserPush("push-token-3");
        idleUntil(() -> server.deviceUser("push-token-3") != null);
        assertEquals(user.getUser_base_id(), server.deviceUser("push-token-3"));
    }

    @Test
    public void mineApiRefusesABadPhoneAndCountsAnApplication() throws Exception {
        MineBiz mine = MineBiz.getInstance(app);
        IntegratedServiceBiz service = IntegratedServiceBiz.getInstance(app);
        Consumer<Observer<String>> countFetched = o -> service.getServiceNum(() -> o.onNext("saved"));
        call(countFetched);
        int before = Integer.parseInt(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum());

        Map<String, String> form = map("name", "林先生", "phone", "1380000", "userid", "", "city", "110100",
                "enter_type", "1", "des", "首页-免费设计", "source_site", "1");
        BaseResponse refused = call(o -> mine.applyDesign(form, o));
        assertEquals("1001", refused.getCode());
        assertEquals("请输入正确的手机号", refused.getDescription());
        form.put("phone", "13800000004");
        BaseResponse accepted = call(o -> mine.applyDesign(form, o));
        assertEquals("1000", accepted.getCode());

        call(countFetched);
        assertEquals(before + 1, Integer.parseInt(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum()));
    }
}
