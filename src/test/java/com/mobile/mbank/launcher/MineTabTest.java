/*
 * Robolectric tests of the Mine tab in MainActivity: the guest view with weather and placeholders,
 * which shortcuts send a guest to third-party login, the H5 app URLs the shortcuts open once
 * logged in, the dialogs for entries not available yet, and booking points reaching a destroyed
 * screen. Clicks and intents go through LoginTest's static helpers; building the screen with
 * LoginTest.mine() also sets LoginTest.ctrl, which the last test uses to destroy it.
 */
package com.mobile.mbank.launcher;

import static com.mobile.mbank.launcher.LoginTest.click;
import static com.mobile.mbank.launcher.LoginTest.next;
import static com.mobile.mbank.launcher.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.WebViewAct_;
import com.mobile.mbank.launcher.activity.login.LoginActivityZW_;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.mobile.mbank.launcher.fragment.MyFragmentZW;
import com.mobile.mbank.launcher.presenter.MainPresenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Base of the H5 app URLs; the expected URLs add the app's folder and page.
     */
    static final String APP = "http://127.0.0.1:18080/h5app/";

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Before
    public void loggedOut() {
        AppCache.getInstance().logoout(RuntimeEnvironment.getApplication());
        // bodyBean is static and outlives a test, so clearing it makes the weather wait below see
        // this test's own answer.
        MainActivity.bodyBean = null;
    }

    /**
     * Clicks a shortcut, asserts that it opened H5BaseActivity and returns the page URL from its
     * "url" extra.
     */
    static String h5(MainActivity main, int id) {
        click(main, id);
        return next(H5BaseActivity.class).getStringExtra("url");
    }

    @Test
    public void guestViewWeatherAndLoginShortcuts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestGateway.waitFor(() -> MainActivity.bodyBean != null);
        click(main, R.id.tab_mine);
        // Text from the first weather answer; asking again for another city below replaces it.
        assertEquals("26℃", text(main, R.id.tv_weather));
        assertEquals("Hi~\n立即登录", text(main, R.id.tv_mine_userName));
        assertEquals("--", text(main, R.id.tv_booking_points));
        assertEquals(View.GONE, main.findViewById(R.id.ll_real_name).getVisibility());
        MainPresenter p = new MainPresenter(main);
        p.attachView(main);
        p.getWeather(main, "广州");
        TestGateway.waitFor(() -> "28℃".equals(text(main, R.id.tv_weather)));
        // Drops the activities started so far, so each click below is matched with its own start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // For a guest, each of these login-gated shortcuts opens the third-party login page.
        for (int id : new int[]{R.id.rl_top_view, R.id.rl_booking_points, R.id.ll_my_booking, R.id.ll_my_affair,
                R.id.ll_my_items, R.id.ll_health_file, R.id.ll_affair_booking}) {
            click(main, id);
            next(ThirdLoginActivityZW.class);
        }
        // The electronic license shortcut instead opens WebViewAct_ on a URL carrying the login
        // callback.
        click(main, R.id.ll_electronic_license);
        assertTrue(next(WebViewAct_.class).getStringExtra("url").contains("loginCb?access_token="));
    }

    @Test
    public void openShortcutsDialogsAndPasswordPage() throws Exception {
        MainActivity main = LoginTest.mine();
        // These shortcuts open their pages without a login.
        assertEquals(APP + "20200101/index.html", h5(main, R.id.ll_setting));
        assertEquals(APP + "20200108/rework/bod_rework/officehall.html", h5(main, R.id.cv_nearby));
        assertEquals("http://12345.dg.cn/12345_weixinweb/orderInter/toOrders.do", h5(main, R.id.ll_feed_back));
        assertEquals(APP + "20200109/index.html", h5(main, R.id.ll_electricity_charges));
        assertEquals(APP + "20200109/index.html", h5(main, R.id.ll_non_tax_payment));
        // Entries not available yet show a message dialog that its OK button closes.
        for (int id : new int[]{R.id.ll_customer_service, R.id.ll_online_take_number}) {
            click(main, id);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("暂未实现，敬请关注！", ((android.widget.TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
            d.findViewById(R.id.tv_dialog_ok).performClick();
            assertFalse(d.isShowing());
        }
        // cv_test opens the login page flagged as coming from the Mine tab.
        click(main, R.id.cv_test);
        Intent login = next(LoginActivityZW_.class);
        assertTrue(login.getBooleanExtra("isFromMyPage", false));
        // no account logged in on this device yet: the login page hands over to the third-party login
        LoginActivityZW_ page = Robolectric.buildActivity(LoginActivityZW_.class, login).setup().get();
        assertTrue(page.isFinishing());
        next(ThirdLoginActivityZW.class);
    }

    @Test
    public void loggedInShortcutsOpenTheirApps() throws Exception {
        MainActivity main = LoginTest.mine();
        LoginTest.tokenLogin(main, "gd-token-0001");
        TestGateway.waitFor(() -> ApplicationBase.checkLoginStatus);
        // Drops the activities started during the login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(APP + "20200102/index.html", h5(main, R.id.rl_booking_points));
        assertEquals(APP + "20200103/index.html", h5(main, R.id.ll_my_booking));
        assertEquals(APP + "20200103/reservation/bod_reservation/mymatter.html", h5(main, R.id.ll_my_affair));
        assertEquals(APP + "20200105/index.html", h5(main, R.id.ll_my_items));
        assertEquals(APP + "20200106/index.html", h5(main, R.id.ll_health_file));
        assertEquals(APP + "20200108/index.html", h5(main, R.id.ll_affair_booking));
        assertEquals(APP + "20200104/index.html", h5(main, R.id.ll_electronic_license));
        // Logged in, the top view opens nothing.
        click(main, R.id.rl_top_view);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void userWithoutLevelShowsUnverifiedAndLatePointsAreDropped() throws Exception {
        UserBean user = new UserBean();
        user.realname = "王五";
        AppCache.getInstance().setUserBean(RuntimeEnvironment.getApplication(), user);
        // Logged in by setting the cache and flag directly, with no gateway; the user has a name
        // but no level, which shows as unverified.
        ApplicationBase.checkLoginStatus = true;
        MainActivity main = LoginTest.mine();
        assertEquals("未实名", text(main, R.id.tv_real_name_tag));
        MyFragmentZW mine = (MyFragmentZW) main.getSupportFragmentManager().findFragmentByTag("tab3");
        // The screen is destroyed before the points arrive; the call must return without throwing.
        LoginTest.ctrl.destroy();
        mine.successBookingPoints("120");
    }
}
