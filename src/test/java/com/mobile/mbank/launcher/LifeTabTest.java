/*
 * Robolectric tests for the life tab. Before each test, the user is logged out, Tools' fast-click
 * guard is reset, MainActivity is started and the permission-request intent is discarded. tap()
 * advances the main looper past the click interval, clicks, and reduces the started intent to a
 * string: its data for dial intents, the url extra for the H5 page, or otherwise the class name
 * plus its "tag" extra. Logged-in tests store a recent-service list under KEY, log in with
 * sendToken, and check how taps reorder that list and the flow-layout tags.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.MoreServiceActivity;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.mobile.mbank.launcher.presenter.MainPresenter;
import com.mobile.mbank.launcher.utils.Tools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LifeTabTest {
    /**
     * Preference key of the recorded recent services.
     */
    private static final String KEY = "record_life_item";
    private ActivityController<MainActivity> ctl;
    private MainActivity main;

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Before
    public void start() {
        AppCache.getInstance().logoout(RuntimeEnvironment.getApplication());
        // Clears the static FAST_CLICK guard's "clicked" field, so a click from an earlier test
        // cannot suppress this test's first tap.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Tools.class, "FAST_CLICK"), "clicked", false);
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
    }

    /** Taps after the fast-click interval; answers what opened: "tel:..", the H5 page url or the class. */
    private String tap(View v) {
        // Moves the clock 1100 ms forward so this click falls outside the fast-click interval of
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing started, and the data string (for example "tel:120") when the
        // intent carries data.
        if (i == null || i.getData() != null) {
            return i == null ? null : i.getDataString();
        }
        String name = i.getComponent().getClassName();
        // A missing "tag" extra gives -1, so MoreServiceActivity with tag 2 yields its name plus
        // "2" and one without a tag yields its name plus "-1".
        return name.equals(H5BaseActivity.class.getName()) ? i.getStringExtra("url") : name + i.getIntExtra("tag", -1);
    }

    private String tap(int id) {
        return tap(main.findViewById(id));
    }

    @Test
    public void bannerShortcutsAndServices() throws Exception {
        TestGateway.waitFor(() -> main.findViewById(R.id.iv_default_banner_bg).getVisibility() == View.GONE);
        assertEquals(MoreServiceActivity.class.getName() + 2, tap(R.id.rl_aged_top));
        // A click without idling falls inside the fast-click interval after the previous tap, so
        // nothing starts. The next tap, after the interval, opens MoreServiceActivity with tag 0.
        main.findViewById(R.id.rl_living_payment).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(MoreServiceActivity.class.getName() + 0, tap(R.id.rl_living_payment));
        assertEquals(MoreServiceActivity.class.getName() + -1, tap(R.id.lifeTopToMore));
        assertEquals("http://127.0.0.1:18080/h5app/20200111/index.html", tap(R.id.registration));
        assertEquals("https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_tsg/pages/serach-book.jsp", tap(R.id.tv_life_library));
        assertEquals(ThirdLoginActivityZW.class.getName() + -1, tap(R.id.agedAllowance));
        // While logged out, taps record nothing.
        assertNull(AppPreference.getInstance().getHistoryAccounts(KEY));
    }

    @Test
    public void recentServicesWhenLoggedIn() throws Exception {
        AppPreference.getInstance().saveHistoryAccounts(KEY, new LinkedList<>(Arrays.asList("急救电话120")));
        // Logging in with a token makes the recent-services block visible, filled from the list
        // stored above.
        new MainPresenter(main).sendToken("gd-token-0001", "");
        View history = main.findViewById(R.id.ll_history);
        TestGateway.waitFor(() -> history.getVisibility() == View.VISIBLE);
        ViewGroup tags = main.findViewById(R.id.flowlayout);
        assertEquals("tel:120", tap(tags.getChildAt(0)));
        // Traced from the stored emergency-call entry: each tap moves its service to the front,
        // and the repeated second tile is moved rather than duplicated. The sixth distinct entry
        // pushes the list past five, so the oldest (the emergency call) is dropped.
        for (int id : new int[]{R.id.registration, R.id.rackexample, R.id.treatmentinfo, R.id.vaccination,
                R.id.rackexample, R.id.agedAllowance}) {
            tap(id);
        }
        List<String> want = Arrays.asList("高龄津贴", "机构黑榜", "预防接种机构", "机构信息", "预约挂号");
        assertEquals(want, AppPreference.getInstance().getHistoryAccounts(KEY));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            shown.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals(want, shown);
        // The second tag, the repeated tile, opens its H5 page.
        assertEquals("http://127.0.0.1:18080/h5app/20200112/index.html", tap(tags.getChildAt(1)));

        AppCache.getInstance().logoout(main);
        // After logout, pause and resume hide the block and empty the tags, and the tap that
        // follows leaves the stored list unchanged.
        ctl.pause().resume();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(0, tags.getChildCount());
        tap(R.id.registration);
        assertEquals(want, AppPreference.getInstance().getHistoryAccounts(KEY));
    }

    @Test
    public void recordedTagsOpenWhatTheirTilesOpen() throws Exception {
        AppPreference.getInstance().saveHistoryAccounts(KEY, new LinkedList<>(Arrays.asList("急救电话120")));
        new MainPresenter(main).sendToken("gd-token-0001", "");
        TestGateway.waitFor(() -> main.findViewById(R.id.ll_history).getVisibility() == View.VISIBLE);
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.cv_employ, R.id.rl_living_payment, R.id.seniorTreatmentCard, R.id.agedAllowance}) {
            // Each result is inserted at the front, so opened[i] lines up with tag i in the
            // most-recent-first order.
            opened.add(0, tap(id));
        }
        assertFalse(opened.contains(null));
        ViewGroup tags = main.findViewById(R.id.flowlayout);
        assertEquals(Arrays.asList("高龄津贴", "敬老优待卡", "生活缴费", "补贴查询"),
                AppPreference.getInstance().getHistoryAccounts(KEY).subList(0, 4));
        for (int i = 0; i < 4; i++) {
            assertEquals(opened.get(i), tap(tags.getChildAt(i)));
        }
    }
}
