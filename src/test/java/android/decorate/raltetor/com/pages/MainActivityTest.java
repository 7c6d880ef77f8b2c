/*
 * Each test builds MainActivity in Robolectric against the shared test server, which is started
 * once per class, and reads the outcome from dialogs, started intents, toasts and the preferences
 * the app writes. The privacy consent is stored as is_agree in the "versioncode" preferences, and
 * every test except the refusal test stores it first through agreed(). Tests that need content for
 * a city call located() first.
 */
package android.decorate.raltetor.com.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.MainLooper.idleUntil;
import static testhost.MainLooper.runFor;
import static testhost.MainLooper.runUntil;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorate.raltetor.com.R;
import android.decorate.raltetor.com.bean.City;
import android.decorate.raltetor.com.pages.adapter.FragmentListAdapter;
import android.decorate.raltetor.com.pages.cases.CaseFragment;
import android.decorate.raltetor.com.pages.decoration.DecorationFragment;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignApplyActivity;
import android.decorate.raltetor.com.pages.freeapply.NewFreeDesignForServiceFragment;
import android.decorate.raltetor.com.pages.home.HomeFragment;
import android.decorate.raltetor.com.pages.hotcity.SelectLocationActivity;
import android.decorate.raltetor.com.pages.mine.AdRecommendActivity;
import android.decorate.raltetor.com.pages.mine.MineFragment;
import android.decorate.raltetor.com.utils.sputil.LocationSPUtil;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/**
 * The main shell's privacy consent, its five tabs, the located city, the
 * home tab's content from the server (a banner opens the recommended list) and the free-design popup.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startOnce();
    }

    private void agreed() {
        // commit rather than apply writes synchronously, so the flag is stored before the activity
        // built next reads it.
        app.getSharedPreferences("versioncode", Context.MODE_PRIVATE).edit().putBoolean("is_agree", true).commit();
    }

    /** A run of the shell with location allowed, until the located city is saved. */
    private City located() throws Exception {
        // Both permissions are granted on the shadow application before the activity is built, so
        // the shell already has them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The located city counts as saved once the selected city has a non-empty city_id; without
        // a location it stays empty, as the permission test shows.
        idleUntil(() -> !TextUtils.isEmpty(LocationSPUtil.getSelectCity(app).getCity_id()));
        return LocationSPUtil.getSelectCity(app);
    }

    private static Fragment page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return ((FragmentListAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void decliningThePrivacyAgreementClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without agreed(), the consent dialog is the latest dialog when setup returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The left button declines; the default of true in the read below makes the assertion
        // prove that false was stored, not merely that nothing was.
        dialog.findViewById(R.id.tv_dialog_left_btn).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertFalse(app.getSharedPreferences("versioncode", Context.MODE_PRIVATE).getBoolean("is_agree", true));
    }

    @Test
    public void eachTabOpensItsFragmentAndLaunchReachesTheRunningShell() {
        agreed();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Tabs and pages are paired by index: rb_case leads to DecorationFragment at index 1 and
        // rb_decoration to CaseFragment at index 3.
        int[] tabs = {R.id.rb_home, R.id.rb_case, R.id.rb_design, R.id.rb_decoration, R.id.rb_mine};
        Class<?>[] pages = {HomeFragment.class, DecorationFragment.class, NewFreeDesignForServiceFragment.class,
                CaseFragment.class, MineFragment.class};
        // Clicking from the last tab down to the first makes every click move the pager, so no
        // check can pass on the pager's starting position alone.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(main.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertTrue(pages[i].isInstance(page(main, i)));
            assertTrue(page(main, i).isResumed());
        }

        // launch starts MainActivity with a tab index and an inner page index; passing that intent
        // back through newIntent checks that a running shell switches to tab 3, checks its radio
        // button and sets the case page's own pager to page 1.
        MainActivity.launch(main, 3, 1);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(main.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(main.<RadioButton>findViewById(R.id.rb_decoration).isChecked());
        assertEquals(1, page(main, 3).getView().<ViewPager>findViewById(R.id.viewPager).getCurrentItem());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() throws Exception {
        agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(1600); // the host's clock starts near zero, a device's uptime is never that short
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        // After another 1600 ms the earlier press has expired, so the next back only warns again,
        // and the one right after it finishes the activity.
        runFor(1600);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        // Both down and up are sent, so the press counts whichever of the two the activity acts
        // on.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theLocatedCityIsSavedAndAChosenOneKept() throws Exception {
        agreed();
        City city = located();
        // The located city is saved both as the selected city and as the location, together with
        // the latitude from the same fix.
        assertEquals("110100", city.getCity_id());
        assertEquals("北京", city.getCity_name());
        assertEquals("110100", LocationSPUtil.getLocation(app).getCity_id());
        assertEquals("39.992403", LocationSPUtil.getLatitude(app));

        // A city the user chose and saved as the selected one must survive a later start-up that
        // locates again.
        city.setCity_id("310100");
        city.setCity_name("上海");
        LocationSPUtil.saveSelectCity(app, city);
        Robolectric.buildActivity(MainActivity.class).setup();
        runFor(2000);
        assertEquals("上海", LocationSPUtil.getSelectCity(app).getCity_name());
    }

    @Test
    public void withoutLocationPermissionTheShellAsksAndARefusalIsExplained() throws Exception {
        agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // 17 is the request code of the shell's location permission request; answering with two
        // denials plays the user refusing both permissions.
        assertEquals(17, asked.requestCode);
        main.onRequestPermissionsResult(17, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The explanation dialog uses the base library's dialog layout, so its title id comes from
        // com.raltetor.base.common.R.
        TextView title = ShadowDialog.getLatestDialog().findViewById(com.raltetor.base.common.R.id.dialog_title);
        assertEquals(main.getString(R.string.no_location_permission), title.getText().toString());
        runFor(2000);
        // Without the permission nothing is located, so no selected city is saved.
        assertTrue(TextUtils.isEmpty(LocationSPUtil.getSelectCity(app).getCity_id()));

        // the city picker, as the home tab's city button opens it, asks for a fix that fails without the permission
        Robolectric.buildActivity(SelectLocationActivity.class, new Intent().putExtra("save_city", true)).setup();
        runFor(2000);
        assertTrue(TextUtils.isEmpty(LocationSPUtil.getSelectCity(app).getCity_id()));
    }

    @Test
    public void theHomeTabShowsTheServersBannerAndChannelsForTheCity() throws Exception {
        agreed();
        located();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout sections = main.findViewById(R.id.ll_container);
        // Once the server answers, the home tab fills ll_container with five sections; the first
        // holds the city's cases and the second its companies, both titled with the located city's
        // name.
        runUntil(() -> sections.getChildCount() == 5);
        assertEquals("北京装修案例", ((TextView) sections.getChildAt(0).findViewById(R.id.tv_case)).getText().toString());
        assertEquals("北京装修公司", ((TextView) sections.getChildAt(1).findViewById(R.id.tv_company)).getText().toString());
        ViewPager cases = sections.getChildAt(0).findViewById(R.id.vp_case);
        assertEquals(4, cases.getAdapter().getCount());
        // The banner's pager is the first child of convenientBanner and holds three pages.
        ViewPager banner = (ViewPager) main.<ViewGroup>findViewById(R.id.convenientBanner).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        runFor(3000); // it turns by itself
        // The banner is on item 1 after 3000 ms of turning by itself; the view instantiated for
        // item 2 is then clicked and must start AdRecommendActivity.
        assertEquals(1, banner.getCurrentItem());
        ((View) banner.getAdapter().instantiateItem(banner, 2)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AdRecommendActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theFreeDesignPopupOpensTheApplicationAndOnceClosedStaysAway() throws Exception {
        agreed();
        located();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With consent stored and a city located, the latest dialog at start-up is the free-design
        // popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_design).performClick();
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFreeDesignApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("8", apply.getStringExtra("app_from"));

        // The popup is back on the next start after the design image was tapped; only iv_close
        // keeps it away.
        Robolectric.buildActivity(MainActivity.class).setup();
        popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.iv_close).performClick();
        assertFalse(popup.isShowing());

        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the closed popup, so the third start opened no new dialog
        // after iv_close.
        assertTrue(ShadowDialog.getLatestDialog() == popup);
    }
}
