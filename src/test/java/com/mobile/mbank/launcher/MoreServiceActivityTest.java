/*
 * Robolectric tests of MoreServiceActivity: a strip of section titles, with the selected title
 * drawn in black, follows the scroll of the sections and scrolls to a section when its title is
 * tapped; service entries open H5 pages, dial numbers or, for a guest, the third-party login, and
 * taps made while logged in go into a recent list. Robolectric draws no frames, so frame() plays
 * the scroll animation and scroll-changed callbacks by hand before each check.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.MoreServiceActivity;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.mobile.mbank.launcher.utils.Tools;

import java.time.Duration;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreServiceActivityTest {
    private MoreServiceActivity act;
    private NestedScrollView sv;

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Before
    public void loggedOut() {
        AppCache.getInstance().logoout(RuntimeEnvironment.getApplication());
        // Clears the clicked field of the static FAST_CLICK object in Tools, so click state left
        // by an earlier test cannot swallow a tap here.
        ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Tools.class, "FAST_CLICK"), "clicked", false);
    }

    private void open(Intent intent) {
        act = Robolectric.buildActivity(MoreServiceActivity.class, intent).setup().get();
        sv = act.findViewById(R.id.more_scrollview);
    }

    /** A drawn frame (Robolectric's default graphics mode draws none): scroll animation step, then scroll-changed dispatch. */
    private int frame() {
        // Runs a second of main-looper work, steps any smooth scroll, then fires the
        // scroll-changed listeners; dispatchOnScrollChanged is not public, hence the reflective
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sv.computeScroll();
        ReflectionHelpers.callInstanceMethod(sv.getViewTreeObserver(), "dispatchOnScrollChanged");
        // The selected title is the one drawn black; -1 when none is.
        for (int i = 0; i < titles().getChildCount(); i++) {
            if (((TextView) titles().getChildAt(i)).getCurrentTextColor() == Color.BLACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The indicator's first child is its CommonNavigator, whose title container holds one TextView
     * per section.
     */
    private ViewGroup titles() {
        return ((CommonNavigator) ((ViewGroup) act.findViewById(R.id.more_indicator)).getChildAt(0)).getTitleContainer();
    }

    private int scrollTo(int y) {
        sv.scrollTo(0, y);
        return frame();
    }

    /**
     * A section's top or bottom edge, compared directly with the scroll view's scrollY below.
     */
    private int edge(int id, boolean top) {
        return top ? act.findViewById(id).getTop() : act.findViewById(id).getBottom();
    }

    @Test
    public void lifeShortcutOpensSectionAndStripFollowsScroll() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.life_more_market_sup).performClick();
        open(shadowOf(main).getNextStartedActivity());
        // The life shortcut on MainActivity opens the page on the section at index 4, scrolled to
        // its top.
        assertEquals(4, frame());
        assertEquals(edge(R.id.layout_mark_sup, true), sv.getScrollY());

        // Tapping title 2 scrolls its section to the top, and a scroll made afterwards without a
        // touch keeps that title selected.
        titles().getChildAt(2).performClick();
        assertEquals(2, frame());
        assertEquals(edge(R.id.layout_medical_health, true), sv.getScrollY());
        assertEquals(2, scrollTo(edge(R.id.layout_public_welface, false)));
        // Once a touch has begun, the highlight follows the scroll: one pixel above the bottom of
        // the emergency call section gives 0, its bottom edge gives 1, so a section's bottom edge
        // already counts for the next title.
        sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0, scrollTo(edge(R.id.layout_emergency_call, false) - 1));
        assertEquals(1, scrollTo(edge(R.id.layout_emergency_call, false)));
        assertEquals(3, scrollTo(edge(R.id.layout_medical_health, false)));
        assertEquals(6, scrollTo(edge(R.id.layout_public_welface, false) - 1));
        assertEquals(7, scrollTo(edge(R.id.layout_public_welface, false)));
    }

    /**
     * Describes the started intent: the URL for an H5 page, otherwise the class name, or the
     * action when there is no component as for a dial, followed by the data ("null" when there is
     * none).
     */
    private String tap(int id) {
        act.findViewById(id).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        String name = i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
        return name.equals(H5BaseActivity.class.getName()) ? i.getStringExtra("url") : name + " " + i.getData();
    }

    private Object history() throws Exception {
        return AppPreference.getInstance().getHistoryAccounts("record_life_item");
    }

    @Test
    public void serviceTapsAndRecentRecord() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MoreServiceActivity.class));
        assertEquals("https://shenbao.dg.gov.cn/dgcsfw/csfw/dg_tsg/pages/serach-book.jsp", tap(R.id.tv_library));
        assertEquals(ThirdLoginActivityZW.class.getName() + " null", tap(R.id.tv_senior_treatment));
        // Taps made as a guest leave no record.
        assertNull(history());

        UserBean user = new UserBean();
        user.cellphone = "13800000001";
        AppCache.getInstance().setUserBean(act, user);
        // Logged in by setting the user and flag directly.
        ApplicationBase.checkLoginStatus = true;
        assertEquals(Intent.ACTION_DIAL + " tel:120", tap(R.id.tv_emergency_call));
        tap(R.id.tv_library);
        assertEquals("http://127.0.0.1:18080/h5app/20200111/index.html", tap(R.id.tv_booking_registration));
        assertEquals("http://127.0.0.1:18080/h5app/20200117/index.html", tap(R.id.tv_subsidy_progress_inquiry));
        assertEquals(Intent.ACTION_DIAL + " tel:110", tap(R.id.tv_police_call));
        tap(R.id.tv_library);
        assertEquals("http://127.0.0.1:18080/h5app/20200116/index.html", tap(R.id.tv_old_age_allowance));
        // Newest first with one entry per service: the library, tapped twice, sits where its later
        // tap puts it.
        assertEquals(Arrays.asList("高龄津贴", "图书馆", "报警电话110", "补贴进度查询", "预约挂号"), history());
    }
}
