/*
 * Covers the profile page and every page it launches; each sub-screen is built from the Intent the
 * page really started, and its result is returned with receiveResult. logIn registers a user on
 * the server and saves the returned login the way the login screen does, so pages open as that
 * user without the login screens. start then waits until the page shows the user's phone, so the
 * profile has loaded before any step. Phone numbers, typing and request-log helpers come from
 * LoginActivityTest, and its server field is set here so since() reads this server's log. Avatar
 * tests write real PNG files for the page and the crop screen to read.
 */
package android.decorate.raltetor.com.pages.mine.login;

import static android.app.Activity.RESULT_OK;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.app;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.launchLogin;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.newPhone;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.press;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.requestCode;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.since;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.text;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.type;
import static android.decorate.raltetor.com.pages.mine.login.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.LoginResult;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.avatorselect.ClipImageActivity;
import android.decorate.raltetor.com.utils.CameraUtils;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/**
 * The profile page and the pages it opens (city picker, crop, change password, change phone), log
 * out and the forced re-login when the server answers "1004".
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        // since() reads LoginActivityTest.server, so it must point at this server even when this
        // class runs without LoginActivityTest.
        server = LoginActivityTest.server = Server.startOnce();
    }

    /** A user with a password, logged in on this install as the login screen leaves it; its phone. */
    private static String logIn() {
        String phone = newPhone();
        // addUser's JSON reply is converted to a LoginResult and saved, which LoginUtil then
        // treats as a logged-in user.
        LoginUtil.saveLoginResult(app(), JSON.toJavaObject(server.addUser(phone, "secret123"), LoginResult.class));
        return phone;
    }

    /** The profile page as UserInfoActivity.start opens it from the Mine tab, its user shown. */
    private static UserInfoActivity start(String phone) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoActivity.start(caller);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The phone appears only after the profile arrives from the server; waiting for it keeps
        // later steps from racing the load.
        idleUntil(() -> phone.equals(text(page, R.id.text_phone)));
        assertEquals(phone, text(page, R.id.text_phone));
        return page;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static IntentForResult startedForResult(Activity from, int requestCode) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Hands the result page finished with back to the page that started it. */
    private static void returnResult(Activity to, IntentForResult started, Activity from) {
        // Whatever code and Intent the sub-screen set when it finished are passed on unchanged, so
        // the page sees exactly what that screen returned.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks item i of the chooser dialog the avatar row opens (0 相机, 1 图库). */
    private static void chooseAvatarSource(Activity page, int i) {
        press(page, R.id.rl_logo);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
        // performItemClick with a null view still runs the list's item click listener for position
        // i.
        items.performItemClick(null, i, i);
    }

    private static void writePhoto(OutputStream out) throws Exception {
        // A blank 64x48 RGB image is enough to decode and crop; closing the stream here means the
        // file is complete before the page reads it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", out);
        out.close();
    }

    /**
     * Gives each gallery photo its own file name within the run, so one test never overwrites
     * another's file.
     */
    private static final AtomicInteger PHOTOS = new AtomicInteger();

    @Test
    public void editNicknameCityAndAGalleryAvatarThenSave() throws Exception {
        String phone = logIn();
        UserInfoActivity page = start(phone);

        press(page, R.id.rl_nickname);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("新名字");
        editor.findViewById(R.id.dialog_left_btn).performClick();
        assertEquals("新名字", text(page, R.id.text_nickname));

        press(page, R.id.rl_location);
        // The location row must start the city picker with SELECT_CITY_REQUEST, or the returned
        // result would not be matched.
        IntentForResult cityPick = startedForResult(page, SelectLocationActivity.SELECT_CITY_REQUEST);
        SelectLocationActivity picker = open(SelectLocationActivity.class, cityPick.intent);
        ListAdapter cities = ((ListView) picker.findViewById(R.id.listview_all_city)).getAdapter();
        // Cities load asynchronously; the wait needs at least three entries because position 2 is
        // picked.
        idleUntil(() -> cities.getCount() > 2);
        // getView builds a fresh row for position 2 outside the list; clicking its name picks that
        // city, and the picker's result is then handed back.
        TextView city = cities.getView(2, null, null).findViewById(R.id.tv_item_city_listview_name);
        String cityName = city.getText().toString();
        city.performClick();
        returnResult(page, cityPick, picker);
        // Only the ending is compared, so any prefix the page puts before the city name does not
        // matter.
        assertTrue(text(page, R.id.text_location).endsWith(cityName));

        // Granting storage first lets the chooser go straight to the gallery, which must then be
        // started with ACTION_PICK and request code 34.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseAvatarSource(page, 1);
        IntentForResult gallery = startedForResult(page, 34);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = new File(page.getCacheDir(), "picked" + PHOTOS.incrementAndGet() + ".png");
        writePhoto(new FileOutputStream(photo));
        // The picked photo is returned as a file Uri, after which the page must start the crop
        // screen with request code 36.
        shadowOf(page).receiveResult(gallery.intent, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = startedForResult(page, 36);
        ClipImageActivity clip = open(ClipImageActivity.class, crop.intent);
        press(clip, R.id.head_right_text);
        assertEquals(RESULT_OK, shadowOf(clip).getResultCode());
        int n = server.requests.size();
        returnResult(page, crop, clip);
        // The latest dialog being hidden is taken as the upload having finished; only then is the
        // upload request looked for.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(since(n).contains("POST /decohome/user/app/home/uploadimgfile"));

        press(page, R.id.btn_save_userInfo);
        waitForToast("资料已保存");
        assertEquals("新名字", LoginUtil.getUserInfo(app()).getNickname());
        // After saving, the stored avatar is a path the server handed back under /static/avatars/.
        assertTrue(LoginUtil.getUserInfo(app()).getImgfile().contains("/static/avatars/"));
        // the city went to the server: the page opened again shows it
        assertTrue(text(start(phone), R.id.text_location).endsWith(cityName));
    }

    @Test
    public void aCameraPhotoIsTakenThroughTheFileProviderAndCropped() throws Exception {
        UserInfoActivity page = start(logIn());
        // Granting CAMERA first skips the permission request that the next test sees.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseAvatarSource(page, 0);
        IntentForResult camera = startedForResult(page, 101);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT must be the provider's content Uri for the file name of
        // CameraUtils.photoPath under camera/, not a file Uri.
        assertEquals("content://android.decorate.raltetor.com/camera/" + new File(CameraUtils.photoPath).getName(),
                output.toString());
        // the camera app writes its photo to the file the provider gives out
        writePhoto(new FileOutputStream(CameraUtils.photoPath));
        // A camera that wrote to EXTRA_OUTPUT returns no data Intent, so the page has to crop from
        // photoPath itself.
        shadowOf(page).receiveResult(camera.intent, RESULT_OK, null);
        ClipImageActivity clip = open(ClipImageActivity.class, startedForResult(page, 36).intent);
        press(clip, R.id.head_right_text);
        // The crop result names a file path in crop_image; a length above zero shows a cropped
        // image was written there.
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("crop_image")).length() > 0);
    }

    @Test
    public void aCameraPermissionRequestCutShortOpensNoCamera() throws Exception {
        UserInfoActivity page = start(logIn());
        // Without CAMERA granted, choosing the camera asks for the permission, which Robolectric
        // records as an activity started for result with code 37.
        chooseAvatarSource(page, 0);
        startedForResult(page, 37);
        // an interrupted request is answered with empty arrays
        page.onRequestPermissionsResult(37, new String[0], new int[0]);
        assertEquals(page.getString(R.string.text_no_camera_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        String phone = logIn();
        UserInfoActivity page = start(phone);
        press(page, R.id.rl_modify_pwd);
        UpdatePwdActivity update = open(UpdatePwdActivity.class, shadowOf(page).getNextStartedActivity());
        type(update, R.id.text_old_pwd, "secret123");
        type(update, R.id.text_new_pwd, "changed99");
        type(update, R.id.text_new_pwd_again, "changed99");
        press(update, R.id.btn_reset_pwd);
        idleUntil(update::isFinishing);
        assertTrue(update.isFinishing());

        // Logging in on a fresh login screen with the new password shows the server stored the
        // change.
        LoginActivity login = launchLogin().get();
        press(login, R.id.tv_login_by_pwd);
        type(login, R.id.text_phone, phone);
        type(login, R.id.text_password, "changed99");
        press(login, R.id.tv_login);
        idleUntil(login::isFinishing);
        assertTrue(LoginUtil.isUserLogin(app()));
    }

    @Test
    public void changePhoneAndThePageShowsItMasked() throws Exception {
        UserInfoActivity page = start(logIn());
        press(page, R.id.rl_phone);
        IntentForResult started = startedForResult(page, 2);
        ResetPhoneActivity reset = open(ResetPhoneActivity.class, started.intent);
        String phone = newPhone();
        type(reset, R.id.et_new_phone_num, phone);
        type(reset, R.id.et_telcode, requestCode(reset));
        press(reset, R.id.btn_reset_phone);
        idleUntil(reset::isFinishing);
        returnResult(page, started, reset);
        // Masked as the first three digits, four stars and the last four: 13912345678 shows as
        // 139****5678.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals(masked, text(page, R.id.text_phone));
        assertEquals(masked, LoginUtil.getUserInfo(app()).getPhone());
        // the server has the new number
        assertEquals(phone, text(start(phone), R.id.text_phone));
    }

    @Test
    public void logOutClosesThePageAndTellsTheServer() throws Exception {
        UserInfoActivity page = start(logIn());
        press(page, R.id.btn_login_out);
        // n is taken after the confirm dialog opens, so only the request sent on confirming is
        // looked for.
        int n = server.requests.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn).performClick();
        // Checked before any idling: login state is cleared as soon as the dialog is confirmed,
        // before the server's reply.
        assertFalse(LoginUtil.isUserLogin(app()));
        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertTrue(since(n).contains("POST /decohome/user/app/login_out"));
    }

    @Test
    public void anExpiredLoginOpensTheLoginScreenEachTimeTheServerSays1004() throws Exception {
        String phone = newPhone();
        LoginResult stale = JSON.toJavaObject(server.addUser(phone, "secret123"), LoginResult.class);
        // A saved login whose token the server does not accept, so the next authenticated request
        // is answered "1004".
        stale.setAuth_token("expired");
        LoginUtil.saveLoginResult(app(), stale);
        // Both pages start from one caller: the reset-phone page first, kept aside, then the
        // profile, whose load is answered "1004".
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ResetPhoneActivity.launch(caller);
        ResetPhoneActivity reset = open(ResetPhoneActivity.class, startedForResult(caller, 2).intent);
        UserInfoActivity.start(caller);
        UserInfoActivity page = open(UserInfoActivity.class, shadowOf(caller).getNextStartedActivity());

        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertFalse(LoginUtil.isUserLogin(app()));
        Intent relogin = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // The re-login Intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((relogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the other page still open asks too and is answered "1004" again
        type(reset, R.id.et_new_phone_num, newPhone());
        type(reset, R.id.et_telcode, "123456");
        // Cleared first so the wait below sees only the login screen this press starts; peek
        // leaves the Intent for the get that follows.
        shadowOf(reset).clearNextStartedActivities();
        press(reset, R.id.btn_reset_phone);
        idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changesTheServerRefusesOrThePagesCatchFirst() throws Exception {
        UserInfoActivity page = start(logIn());
        press(page, R.id.rl_phone);
        ResetPhoneActivity reset = open(ResetPhoneActivity.class, startedForResult(page, 2).intent);
        int n = server.requests.size();
        // A five-digit number is rejected before any code request, as the unchanged log size
        // shows.
        type(reset, R.id.et_new_phone_num, "12345");
        press(reset, R.id.btn_regain_code);
        assertEquals(reset.getString(R.string.phone_number_invald), ShadowToast.getTextOfLatestToast());
        assertEquals(n, server.requests.size());
        type(reset, R.id.et_new_phone_num, newPhone());
        String code = requestCode(reset);
        // Same choice of a certainly wrong code as in the login tests; the server refuses it and
        // the page stays open.
        type(reset, R.id.et_telcode, code.equals("000000") ? "000001" : "000000");
        press(reset, R.id.btn_reset_phone);
        waitForToast("验证码错误或已过期");
        assertFalse(reset.isFinishing());

        press(page, R.id.rl_modify_pwd);
        UpdatePwdActivity update = open(UpdatePwdActivity.class, shadowOf(page).getNextStartedActivity());
        type(update, R.id.text_old_pwd, "secret123");
        type(update, R.id.text_new_pwd, "changed99");
        // Mismatched new passwords are caught by the page itself with a toast.
        type(update, R.id.text_new_pwd_again, "changed98");
        press(update, R.id.btn_reset_pwd);
        assertEquals(update.getString(R.string.new_password_different), ShadowToast.getTextOfLatestToast());
        // With the repeat fixed but the old password wrong, the request reaches the server, which
        // refuses it.
        type(update, R.id.text_old_pwd, "notmine1");
        type(update, R.id.text_new_pwd_again, "changed99");
        press(update, R.id.btn_reset_pwd);
        waitForToast("原密码错误");
        assertFalse(update.isFinishing());
    }
}
