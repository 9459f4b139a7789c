/*
 * Robolectric tests for the investment tab and the app data fetch. They run against a front HTTP
 * server that is set as mobilegw.url. The front records each request's operation type in ops,
 * forwards the request to TestGateway and returns its answer. Before each test, reset() points the
 * app at the front and clears ops, the cached floors and the stored MC0001 data, and restore()
 * clears the property afterwards. Tests check the floors shown, when MC0011 is requested, that an
 * MC0001 answer without a body leaves stored data alone, and that leaving during a refresh raises
 * nothing.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.presenter.InitAppDataPresenter;
import com.mobile.mbank.launcher.rpc.model.MC0001ResultBean;
import com.mobile.mbank.launcher.rpc.model.MC0011BodyResultBean;
import com.mobile.mbank.launcher.rpc.model.MC0011ResultBean;
import com.mobile.mbank.template.api.common.api.model.TemplateGroupInfo;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvestmentTest {
    /**
     * Cache key of the floor data: the MC0011 bean's class name plus "_02".
     */
    private static final String FLOORS = MC0011ResultBean.class.getName() + "_02";
    private static final String APP_DATA = MC0001ResultBean.class.getName();
    /**
     * Filled on the server's thread and read on the test thread, hence the synchronized list.
     * count() copies it before streaming.
     */
    private static final List<String> ops = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because the flag is set by tests and read on the server's handler thread.
     */
    private static volatile boolean mc0001WithoutBody;
    /** The app's gateway (mobilegw.url) in these tests: records each operation type, passes it on to the gateway, can drop MC0001's body. */
    private static HttpServer front;

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
        front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        front.createContext("/", ex -> {
            byte[] req = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Operation-Type");
            // For "mbank.request", the operation name is read from the first element of the JSON
            // array body. For any other header, the header value itself is the operation.
            String op = "mbank.request".equals(type) ? JSON.parseArray(new String(req, StandardCharsets.UTF_8))
                    .getJSONObject(0).getString("operationType") : type;
            ops.add(op);
            // Forwards the same body and Operation-Type header to TestGateway's mgw.htm.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestGateway.PORT + "/mgw.htm").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Operation-Type", type);
            c.getOutputStream().write(req);
            int code = c.getResponseCode();
            // When the flag is set, MC0001 gets a header-only answer with error code "0".
            // Otherwise the gateway's body is passed on for a 200, and an empty body for any other
            // code.
            byte[] res = mc0001WithoutBody && "MC0001".equals(op) ? "{\"header\":{\"errorCode\":\"0\"}}".getBytes()
                    : code == HttpURLConnection.HTTP_OK ? c.getInputStream().readAllBytes() : new byte[0];
            // A length of -1 tells HttpServer to send no response body, which is used when res is
            // empty.
            ex.sendResponseHeaders(code, res.length == 0 ? -1 : res.length);
            ex.getResponseBody().write(res);
            ex.close();
        });
        front.start();
    }

    @AfterClass
    public static void stopFront() {
        front.stop(0);
    }

    @Before
    public void reset() throws Exception {
        // Set before each test because restore() clears it after each one.
        System.setProperty("mobilegw.url", "http://127.0.0.1:" + front.getAddress().getPort() + "/mgw.htm");
        ops.clear();
        mc0001WithoutBody = false;
        AppCache.getInstance().putCache(FLOORS, null, true);
        AppCache.getInstance().putStorageData(APP_DATA, null);
    }

    @After
    public void restore() {
        System.clearProperty("mobilegw.url");
    }

    private static long count(String op) {
        return new ArrayList<>(ops).stream().filter(op::equals).count();
    }

    private static MC0011ResultBean cached() {
        return AppCache.getInstance().getCache(FLOORS, MC0011ResultBean.class, true);
    }

    /** Starts the app, waits for its MC0001, and opens the investment tab. */
    private static RecyclerView openInvestment() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for MC0001 data to be stored so the tab opens with the app data present.
        TestGateway.waitFor(() -> AppCache.getInstance().getStorageData(APP_DATA) != null);
        activity.findViewById(R.id.tab_investment).performClick();
        return activity.findViewById(R.id.rv_investment);
    }

    /**
     * Stores an MC0011 answer holding the given pageVersion and a single empty floor. The
     * gateway's own answer has version "4" and two floors, so a fetch shows up as the item count
     * changing from 1 to 2.
     */
    private static void cacheOneFloor(String pageVersion) {
        MC0011ResultBean bean = new MC0011ResultBean();
        bean.body = new MC0011BodyResultBean();
        bean.body.pageVersion = pageVersion;
        bean.body.floorInfoList = new ArrayList<>(Collections.singletonList(new TemplateGroupInfo()));
        AppCache.getInstance().putCache(FLOORS, JSON.toJSONString(bean), true);
    }

    @Test
    public void investmentTabShowsGatewayFloorsWithProducts() throws Exception {
        RecyclerView floors = openInvestment();
        TestGateway.waitFor(() -> floors.getAdapter().getItemCount() == 2);
        assertEquals("4", cached().body.pageVersion);
        assertEquals(2, cached().body.floorInfoList.get(1).styleInfoList.get(0).productList.size());
        // An exact measure and layout of 480 by 2000 make the RecyclerView create its item views,
        // so the second floor's products can be read.
        floors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        floors.layout(0, 0, 480, 2000);
        ViewGroup products = floors.getChildAt(1).findViewById(R.id.ll_floor);
        assertEquals("季季盈  4.10%  90天", ((TextView) products.getChildAt(1)).getText().toString());
    }

    @Test
    public void cachedFloorsFirstThenMC0011OnlyOnRefreshOrNewPageVersion() throws Exception {
        // MC0001 lists page version "4" (see appDataWithoutBodyKeepsStoredCopy), and the cached
        // floors also have "4". So the tab shows the single cached floor and fetches nothing until
        // the refresh listener runs, which sends exactly one MC0011.
        cacheOneFloor("4");
        RecyclerView floors = openInvestment();
        assertEquals(1, floors.getAdapter().getItemCount());
        // the listener a completed swipe calls (the swipe's own animation does not run under Robolectric)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(floors.getParent())).onRefresh();
        TestGateway.waitFor(() -> floors.getAdapter().getItemCount() == 2);
        assertEquals(1, count("MC0011"));

        // A cached version of "3" differs from MC0001's "4", so the cached floor is shown first
        // and MC0011 then replaces it with two floors and version "4".
        cacheOneFloor("3");
        RecyclerView again = openInvestment();
        assertEquals(1, again.getAdapter().getItemCount());
        TestGateway.waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("4", cached().body.pageVersion);
    }

    @Test
    public void appDataWithoutBodyKeepsStoredCopy() throws Exception {
        new InitAppDataPresenter().getAppsVersion(RuntimeEnvironment.getApplication());
        TestGateway.waitFor(() -> AppCache.getInstance().getStorageData(APP_DATA) != null);
        String stored = AppCache.getInstance().getStorageData(APP_DATA);
        assertEquals("4", JSON.parseObject(stored, MC0001ResultBean.class).body.pageVersionList.get(1).pageVersion);
        // The second MC0001 call gets an answer without a body. The stored copy must stay exactly
        // as it was.
        mc0001WithoutBody = true;
        new InitAppDataPresenter().getAppsVersion(RuntimeEnvironment.getApplication());
        int[] ticks = {0};
        // ticks is a one-element array so the lambda can count polls. Waiting five more polls
        // after the second MC0001 is seen gives its answer time to be handled.
        TestGateway.waitFor(() -> count("MC0001") == 2 && ++ticks[0] > 5);
        assertEquals(stored, AppCache.getInstance().getStorageData(APP_DATA));
    }

    /** Leaving the app while a pull to refresh runs crashes nothing when the refresh time runs out */
    @Test
    public void leavingDuringRefresh() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestGateway.waitFor(() -> AppCache.getInstance().getStorageData(APP_DATA) != null);
        controller.get().findViewById(R.id.tab_investment).performClick();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(controller.get().findViewById(R.id.rv_investment).getParent())).onRefresh();
        // The activity is destroyed mid-refresh, and the main looper is then advanced 2200 ms so
        // the refresh's timed work runs after destroy. The test passes when nothing throws.
        controller.pause().stop().destroy();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2200));
    }
}
