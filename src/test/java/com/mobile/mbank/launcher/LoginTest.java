/*
 * Robolectric tests drive the launcher's login paths against the test gateway: a token taken from
 * the third-party page's callback URL, fingerprint login on LoginActivityZW_, the login-type
 * switch and login report sent through MainPresenter, logout and the saved account history. Login
 * state lives in the AppCache singleton, the static ApplicationBase.checkLoginStatus flag and
 * shared preferences, so it carries from step to step within a test and is cleared by a logout
 * before each test. Gateway answers arrive asynchronously, so tests wait on conditions with
 * TestGateway.waitFor instead of asserting right after a request. MineTabTest reuses the static
 * helpers and the ctrl field.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.common.api.service.impl.LoginServiceImpl;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.TestActivity_;
import com.mobile.mbank.launcher.activity.login.LoginActivityZW_;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.mobile.mbank.launcher.presenter.MainPresenter;
import com.mobile.mbank.launcher.utils.CacheManager;
import com.mobile.mbank.launcher.utils.Tools;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Prefix of the callback URL that the WebView client of ThirdLoginActivityZW takes over; tests
     * append a token to it, so CB + token plays the page returning from a third-party sign-in.
     */
    static final String CB = "https://uat.portal.example:8082/index.html#/loginCb?access_token=";

    /**
     * Started once for the class; every request in these tests goes to it.
     */
    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Before
    public void loggedOut() {
        // AppCache is a process-wide singleton, so without this a login left by an earlier test
        // would carry into the next one.
        AppCache.getInstance().logoout(RuntimeEnvironment.getApplication());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Controller of the MainActivity last built by mine(); tests use it to pause, resume or
     * destroy that screen, and MineTabTest reads it too.
     */
    static ActivityController<MainActivity> ctrl;

    /**
     * Builds MainActivity and switches to the Mine tab, then drops the activities started so far,
     * so the caller's next() sees only what its own clicks start.
     */
    static MainActivity mine() {
        MainActivity a = (ctrl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        click(a, R.id.tab_mine);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return a;
    }

    static void click(Activity a, int id) {
        // Tools.isNotFastClick debounces clicks by time; the loop moves Robolectric's clock
        // forward, not real time, until a click would pass.
        while (!Tools.isNotFastClick()) {
            ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        }
        // Two more seconds so the performClick below also lands outside the debounce window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper, such as a tab switch or an activity
        // start, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next activity the application started and asserts its class; with none started, i
     * is null and the getComponent call throws, failing the test.
     */
    static Intent next(Class<?> expected) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Mine tab top view -> third-party login page -> its callback URL with the token (GC02006) */
    static void tokenLogin(MainActivity main, String token) throws Exception {
        click(main, R.id.rl_top_view);
        // The page is built from the very intent the top-view click started.
        ThirdLoginActivityZW t = Robolectric.buildActivity(ThirdLoginActivityZW.class, next(ThirdLoginActivityZW.class)).setup().get();
        WebView wv = t.findViewById(R.id.wv_third_login);
        // An ordinary login URL is left to the WebView (false), while the callback URL carrying
        // the token is handled by the client (true), which finishes the page; the login that
        // follows uses that token.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:18080/sso/login.htm"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, CB + token));
        assertTrue(t.isFinishing());
    }

    /**
     * Walks every dialog shown so far and returns one still showing whose title has this text, or
     * null, so callers poll until it appears; dialogs with no tv_dialog_title view give t == null
     * and are skipped.
     */
    static Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.tv_dialog_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Sets the id that Tools.getDeviceID returns and checks it really reaches it; the tests that
     * switch login types each use their own id.
     */
    static void device(String id) {
        Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        assertEquals(id, Tools.getDeviceID(app()));
    }

    @Test
    public void tokenLoginFillsMineTabAndQueries() throws Exception {
        MainActivity main = mine();
        tokenLogin(main, "gd-token-0001");
        // Booking points come from a query sent after the login, so once they show, the name and
        // tag checked next are already filled in.
        TestGateway.waitFor(() -> "120".equals(text(main, R.id.tv_booking_points)));
        assertTrue(ApplicationBase.checkLoginStatus);
        assertEquals("张晓明", text(main, R.id.tv_mine_userName));
        assertEquals("已实名", text(main, R.id.tv_real_name_tag));
        // The social card URL and the signature come from further queries, stored in AppCache and
        // in the "share_data" preferences, and may land after the points.
        TestGateway.waitFor(() -> AppCache.getInstance().getCache("socialCardUrl", true) != null
                && app().getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("signature", null) != null);
        assertTrue(AppCache.getInstance().getCache("socialCardUrl", true).endsWith("/socialcard/index.html?card=SC0000001"));
        assertEquals("今天也要元气满满", app().getSharedPreferences("share_data", Context.MODE_PRIVATE).getString("signature", null));
    }

    /**
     * Makes the context's fingerprint service report hardware and one enrolled print, so the app
     * treats fingerprint login as possible; the shadow is returned so tests can fire
     * authentication results.
     */
    static ShadowFingerprintManager finger(Context c) {
        ShadowFingerprintManager m = Shadow.extract(c.getSystemService(Context.FINGERPRINT_SERVICE));
        m.setIsHardwareDetected(true);
        m.setDefaultFingerprints(1);
        return m;
    }

    /**
     * Reads the on/off flag of one login type from the "login_type" preferences; a missing flag
     * reads as false.
     */
    static boolean type(String t) {
        return app().getSharedPreferences("login_type", Context.MODE_PRIVATE).getBoolean(t, false);
    }

    /** logged in before on this device, but not in this run: the Mine tab asks GC02011 for the path */
    static Intent relogin(MainActivity main) throws Exception {
        // Clears only the in-memory flag; the cached account stays, which gives the "logged in
        // before on this device" state.
        ApplicationBase.checkLoginStatus = false;
        click(main, R.id.rl_top_view);
        // A one-element array, since the lambda may only capture effectively final locals.
        Intent[] i = new Intent[1];
        // The page starts only after the GC02011 answer, so the next started activity is polled
        // instead of read once.
        TestGateway.waitFor(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    @Test
    public void loginTypeQueryPicksThePath() throws Exception {
        device("t-mine-types");
        MainActivity main = mine();
        finger(main);
        tokenLogin(main, "gd-token-0001");
        // After a token login with a fingerprint available the app shows this dialog; while it is
        // unanswered the finger flag stays off and relogin still leads to the third-party page.
        TestGateway.waitFor(() -> dialog("开通指纹登录") != null);
        assertEquals(ThirdLoginActivityZW.class.getName(), relogin(main).getComponent().getClassName());
        // Accepting turns the finger flag on, after which relogin opens LoginActivityZW_.
        dialog("开通指纹登录").findViewById(R.id.tv_dialog_ok).performClick();
        TestGateway.waitFor(() -> type("finger"));
        assertEquals(LoginActivityZW_.class.getName(), relogin(main).getComponent().getClassName());
        MainPresenter p = new MainPresenter(main);
        // By the flags checked here, "4" pairs with finger and "2" with gesture, and a second
        // argument of "0" switches the type off and "1" on; with finger off but gesture on,
        // relogin still picks LoginActivityZW_.
        p.postGC02012("4", "0");
        TestGateway.waitFor(() -> !type("finger"));
        p.postGC02012("2", "1");
        TestGateway.waitFor(() -> type("gesture"));
        assertEquals(LoginActivityZW_.class.getName(), relogin(main).getComponent().getClassName());
        assertFalse(type("finger"));
    }

    @Test
    public void fingerprintLoginWithParamInfo() throws Exception {
        device("t-mine-finger");
        MainActivity main = mine();
        tokenLogin(main, "gd-token-0002");
        // Token 0002 gives an account with 35 points and no real-name verification.
        TestGateway.waitFor(() -> "35".equals(text(main, R.id.tv_booking_points)));
        assertEquals("未实名", text(main, R.id.tv_real_name_tag));
        // A fingerprint on the login page before the finger type is on for this device only shows
        // a hint and logs nobody in.
        ApplicationBase.checkLoginStatus = false;
        ShadowFingerprintManager fp = finger(main);
        LoginActivityZW_ page = Robolectric.buildActivity(LoginActivityZW_.class).setup().get();
        fp.authenticationSucceeds();
        TestGateway.waitFor(() -> "本设备未开通该登录方式".equals(text(page, R.id.tv_finger_hint)));
        assertFalse(ApplicationBase.checkLoginStatus);
        page.finish();
        new MainPresenter(main).postGC02012("4", "1");
        TestGateway.waitFor(() -> type("finger"));
        LoginActivityZW_ login = Robolectric.buildActivity(LoginActivityZW_.class, relogin(main)).setup().get();
        // The page shows the account cached by the earlier token login, masked.
        assertEquals("138****0002", text(login, R.id.tv_login_account));
        // A failed match changes the hint at once; the wait below then sees a response02006 answer
        // holding remainTimes.
        fp.authenticationFails();
        assertEquals("指纹不匹配，请重试", text(login, R.id.tv_finger_hint));
        TestGateway.waitFor(() -> String.valueOf(AppCache.getInstance().getCache("response02006", true)).contains("remainTimes"));
        ((TextView) main.findViewById(R.id.tv_mine_userName)).setText("");
        fp.authenticationSucceeds();
        TestGateway.waitFor(() -> login.isFinishing() && "李小红".equals(text(main, R.id.tv_mine_userName)));
        // The page hands RESULT_OK back, and the saved param info then holds a public key.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(ApplicationBase.checkLoginStatus);
        assertTrue(CacheManager.getParamInfoSP(main).contains("publicKey"));
    }

    @Test
    public void loginReportLogsInWhenTheTypeIsOn() throws Exception {
        device("t-mine-report");
        MainActivity main = mine();
        MainPresenter p = new MainPresenter(main);
        p.attachView(main);
        // A login report with type "4" while that type is off gets an answer with the GC02013002
        // code, cached as response02006, and no login.
        p.postGC02013("C0000001", "4", "0");
        TestGateway.waitFor(() -> String.valueOf(AppCache.getInstance().getCache("response02006", true)).contains("GC02013002"));
        assertFalse(ApplicationBase.checkLoginStatus);
        p.postGC02012("4", "1");
        TestGateway.waitFor(() -> type("finger"));
        // The same report after switching the type on logs the account in and fills the Mine tab.
        p.postGC02013("C0000001", "4", "0");
        TestGateway.waitFor(() -> "120".equals(text(main, R.id.tv_booking_points)));
        assertTrue(ApplicationBase.checkLoginStatus);
        assertEquals("张晓明", text(main, R.id.tv_mine_userName));
    }

    @Test
    public void badTokenHistoryAndLogout() throws Exception {
        MainActivity main = mine();
        tokenLogin(main, "gd-token-none");
        // An unknown token gets a toast and leaves the user logged out.
        TestGateway.waitFor(() -> "登录凭证无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ApplicationBase.checkLoginStatus);
        // Logs in with tokens 0001, 0002 and 0001 again, logging out after each; the wait passes
        // once the name no longer shows the guest text starting with "Hi".
        for (String t : new String[]{"1", "2", "1"}) {
            tokenLogin(main, "gd-token-000" + t);
            TestGateway.waitFor(() -> ApplicationBase.checkLoginStatus && !text(main, R.id.tv_mine_userName).startsWith("Hi"));
            AppCache.getInstance().logoout(main);
        }
        // One entry per account, latest login first: after 0001 the list holds its account, after
        // 0002 that one goes in front, and the second 0001 login moves its account back to the
        // front instead of adding it twice.
        assertEquals(Arrays.asList("13800000001", "13800000002"), AppPreference.getInstance().getHistoryAccounts("HISTORY_ACCOUNT"));
        assertFalse(ApplicationBase.checkLoginStatus);
        assertNull(AppCache.getInstance().getCache("iCIFID", true));
        // Pausing and resuming redraws the Mine tab, now in its guest form.
        ctrl.pause().resume();
        assertEquals("Hi~\n立即登录", text(main, R.id.tv_mine_userName));
        assertEquals("--", text(main, R.id.tv_booking_points));
        click(main, R.id.rl_top_view);
        next(ThirdLoginActivityZW.class);
    }

    @Test
    public void logoutIsNotUndoneByAReadOnAnotherThread() throws Exception {
        // Each of 300 rounds logs in, starts a thread that keeps reading the login state and the
        // cached id, and logs out while it runs; the interleaving differs from round to round, so
        // repeats make a read racing the logout more likely.
        AppCache cache = AppCache.getInstance();
        for (int i = 0; i < 300; i++) {
            cache.setUserBean(app(), new UserBean());
            cache.putCache("iCIFID", "CIF00000001", true);
            AtomicBoolean done = new AtomicBoolean();
            Thread reader = new Thread(() -> {
                while (!done.get()) {
                    cache.isLogin();
                    cache.getCache("iCIFID", true);
                }
            });
            reader.start();
            // Gives the reader a moment to be running before the logout.
            Thread.sleep(1);
            cache.logoout(app());
            // The reader is stopped and joined before the asserts, so they check the state after
            // its last read.
            done.set(true);
            reader.join();
            assertFalse(cache.isLogin());
            assertNull(cache.getCache("iCIFID", true));
        }
    }

    @Test
    public void loginPageHandsTheSignInResultToItsCaller() throws Exception {
        // With no cellphone cached, the login page has no saved account, so it finishes at once
        // and opens the third-party page.
        AppCache.getInstance().putCache("cellphone", null, true);
        // The first round backs out of the third-party page, the second signs in.
        for (boolean signIn : new boolean[]{false, true}) {
            TestActivity_ caller = Robolectric.buildActivity(TestActivity_.class).setup().get();
            caller.findViewById(R.id.h5_test_weitong).performClick();
            ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
            assertEquals(LoginServiceImpl.REQUEST_CODE_LOGIN, request.requestCode);
            LoginActivityZW_ login = Robolectric.buildActivity(LoginActivityZW_.class, request.intent).setup().get();
            assertTrue(login.isFinishing());
            Intent page = shadowOf(login).getNextStartedActivity();
            ThirdLoginActivityZW third = Robolectric.buildActivity(ThirdLoginActivityZW.class, page).setup().get();
            if (signIn) {
                WebView wv = third.findViewById(R.id.wv_third_login);
                assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, CB + "gd-token-0001"));
                TestGateway.waitFor(() -> ApplicationBase.checkLoginStatus);
            } else {
                third.onBackPressed();
            }
            assertTrue(third.isFinishing());
            // Android gives the caller the result of the page its request was forwarded to
            Activity answers = (page.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? third : login;
            // Sign-in answers RESULT_OK, backing out RESULT_CANCELED.
            assertEquals(signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(answers).getResultCode());
        }
    }

    /**
     * Accounts saved earlier (as after a restart) stay in the history after a token and a fingerprint login; the login
     * trace holds no id card number; leaving the fingerprint page before the answer crashes nothing
     */
    @Test
    public void loginsKeepTheSavedHistory() throws Exception {
        // One account saved before the app runs, as an earlier session would leave it.
        AppPreference.getInstance().saveHistoryAccounts("HISTORY_ACCOUNT", new java.util.LinkedList<>(Arrays.asList("13800000009")));
        device("t-mine-history");
        MainActivity main = mine();
        tokenLogin(main, "gd-token-0002");
        TestGateway.waitFor(() -> "李小红".equals(text(main, R.id.tv_mine_userName)));
        // The newly logged-in account goes in front of the saved one, which stays.
        assertEquals(Arrays.asList("13800000002", "13800000009"), AppPreference.getInstance().getHistoryAccounts("HISTORY_ACCOUNT"));
        new MainPresenter(main).postGC02012("4", "1");
        TestGateway.waitFor(() -> type("finger"));
        ShadowFingerprintManager fp = finger(main);
        LoginActivityZW_ login = Robolectric.buildActivity(LoginActivityZW_.class, relogin(main)).setup().get();
        fp.authenticationSucceeds();
        TestGateway.waitFor(() -> login.isFinishing() && ApplicationBase.checkLoginStatus);
        // A fingerprint login of the same account leaves the list unchanged.
        assertEquals(Arrays.asList("13800000002", "13800000009"), AppPreference.getInstance().getHistoryAccounts("HISTORY_ACCOUNT"));
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, item.msg.contains("441900198512120022"));
        }
        // A third page; response02006 is cleared so the wait below can tell when this attempt's
        // answer arrives.
        ActivityController<LoginActivityZW_> left = Robolectric.buildActivity(LoginActivityZW_.class, relogin(main)).setup();
        AppCache.getInstance().putCache("response02006", null, true);
        fp.authenticationSucceeds();
        // up to the progress of the login request, whose answer is still to be handled
        while (!shadowOf(Looper.getMainLooper()).isIdle() && !ShadowDialog.getLatestDialog().isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The page is torn down while its request is still unanswered.
        left.pause().stop().destroy();
        int[] ticks = {0};
        // Waits for the answer and then five more polls, so its late handling runs against the
        // destroyed page before the test ends.
        TestGateway.waitFor(() -> AppCache.getInstance().getCache("response02006", true) != null && ++ticks[0] > 5);
    }

    /** With the gateway out of reach, the token login and the login-type switch tell the user */
    @Test
    public void unreachableGatewayIsShownOnLoginAndTypeSwitch() throws Exception {
        MainActivity main = mine();
        // Points the gateway URL property at an unreachable address for this test only.
        System.setProperty("mobilegw.url", "http://127.0.0.1:1/mgw.htm");
        try {
            tokenLogin(main, "gd-token-0001");
            // Each failure shows a toast naming its request code.
            TestGateway.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("GC02006"));
            new MainPresenter(main).postGC02012("4", "1");
            TestGateway.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("GC02012"));
        } finally {
            // Cleared even when a wait fails, so later tests reach the normal gateway.
            System.clearProperty("mobilegw.url");
        }
        assertFalse(ApplicationBase.checkLoginStatus);
        assertFalse(type("finger"));
    }
}
