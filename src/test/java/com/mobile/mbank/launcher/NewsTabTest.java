package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.mbank.launcher.activity.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.net.ServerSocket;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @BeforeClass
    public static void gateway() throws Exception {
        // TestGateway.start ignores a BindException, so a server started by an earlier class in
        // this JVM is reused.
        TestGateway.start();
    }

    private static RecyclerView list(Fragment page) {
        // This reads the page's current view each time, so after a detach and attach it returns
        // the newly built RecyclerView.
        return page.getView().findViewById(R.id.news_list);
    }

    /** Opens the News tab and waits until its five pages show their feeds. */
    private static List<Fragment> openNews() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_news).performClick();
        // If no fragment has this tag, news is null and the lambdas below throw at once instead of
        // timing out.
        Fragment news = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        // Counts only child pages whose views exist; until all five are created the wait keeps
        // idling the main looper.
        TestGateway.waitFor(() -> news.getChildFragmentManager().getFragments().stream().filter(p -> p.getView() != null).count() == 5);
        List<Fragment> pages = news.getChildFragmentManager().getFragments();
        // These are the laid-out row counts each feed from the gateway must reach: two rows on the
        // first page and one row on each of the other four.
        int[] sizes = {2, 1, 1, 1, 1};
        TestGateway.waitFor(() -> {
            for (int i = 0; i < 5; i++) {
                // getChildCount counts laid-out row views, not adapter items, so the check passes
                // only once rows are bound on screen.
                if (list(pages.get(i)).getChildCount() != sizes[i]) return false;
            }
            return true;
        });
        return pages;
    }

    private static String tap(Fragment page, int item) {
        // Without any scrolling, child index equals adapter position, so item 0 is the first row.
        list(page).getChildAt(item).findViewById(R.id.ll_policy).performClick();
        // This pops the next queued start from the application. If the click started nothing, it
        // is null and getStringExtra throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getStringExtra("url");
    }

    @Test
    public void newsTabLoadsFiveFeedsAndOpensArticle() throws Exception {
        List<Fragment> pages = openNews();
        assertEquals("市政务服务中心延长周末办事时间", ((TextView) list(pages.get(0)).getChildAt(0)
                .findViewById(R.id.policy_item_title_tv)).getText().toString());
        // Article rows open a newsdetail.html page on the gateway host, with the article id in the
        // query.
        assertEquals("http://127.0.0.1:18080/h5app/20200107/countrynews/bod_countrynews/newsdetail.html?id=529401",
                tap(pages.get(0), 0));
    }

    @Test
    public void firstRowsShowCoversWithoutAnyScroll() throws Exception {
        RecyclerView first = list(openNews().get(0));
        for (int i = 0; i < 2; i++) {
            ImageView cover = first.getChildAt(i).findViewById(R.id.policy_image);
            TestGateway.waitFor(() -> cover.getDrawable() != null);
        }
    }

    @Test
    public void videoAndExternalSiteArticlesOpenAsUrls() throws Exception {
        List<Fragment> pages = openNews();
        // These rows carry their own site URLs, unlike the newsdetail.html link at the top of the
        // feed.
        assertEquals("http://www.dg.gov.cn/v/529402.html", tap(pages.get(0), 1));
        assertEquals("http://www.gov.cn/xinwen/530301.htm", tap(pages.get(1), 0));
        assertEquals("http://www.gd.gov.cn/gdywdt/536101.html", tap(pages.get(3), 0));
    }

    private static SmartRefreshLayout pull(Fragment page) {
        SmartRefreshLayout layout = page.getView().findViewById(R.id.refresh_view);
        // The touch sequence is: down at y=10, a move to 40, a move to 600, then up. That is a
        // drag of 590px down at x=10, enough to leave the layout refreshing.
        float[] ys = {10, 40, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // obtain takes downTime 0, eventTime 0, the action, x=10, y and metaState 0.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
        }
        // The assertion sits here so every caller gets a layout that is already refreshing.
        assertEquals(RefreshState.Refreshing, layout.getState());
        return layout;
    }

    @Test
    public void pullToRefreshReloadsAndReportsFailure() throws Exception {
        Fragment page = openNews().get(0);
        SmartRefreshLayout layout = pull(page);
        // The first refresh goes to the working gateway and must finish before the proxy is
        // broken.
        TestGateway.waitFor(() -> layout.getState() == RefreshState.None);
        // Binding port 0 picks a free port. Closing it leaves a port where proxy connections are
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            pull(page);
            // String.valueOf turns a missing toast into "null", so the condition stays false
            // instead of throwing.
            TestGateway.waitFor(() -> layout.getState() == RefreshState.None
                    && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refused"));
        } finally {
            // The restore runs in a finally block, so later tests still reach the gateway even if
            // the wait timed out.
            System.setProperty("http.proxyPort", String.valueOf(TestGateway.PORT));
        }
        // A failed refresh keeps the two rows from the earlier load.
        assertEquals(2, list(page).getChildCount());
    }

    @Test
    public void pageViewRebuiltAfterDetachShowsItsFeedAgain() throws Exception {
        Fragment page = openNews().get(0);
        RecyclerView first = list(page);
        // commitNow applies the detach synchronously, destroying the page's view; the attach then
        // rebuilds it.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        TestGateway.waitFor(() -> list(page) != first && list(page).getChildCount() == 2);
    }
}
