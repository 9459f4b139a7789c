/*
 * Robolectric tests for the H5 bridge plug-ins. Before each test, the user is logged out and
 * MainActivity is started so it registers the plug-ins. An H5 page activity is then opened, and
 * the queue of started activities is drained. event() sends a named action with key/value params
 * through the H5Service found in the micro-application context, and answer() waits until the
 * returned bridge context has a result. Tests check the answers, the intents started, and AppCache
 * and login state.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.PdfTestActivity_;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class H5PluginsTest {
    private Application app;
    private Activity page;

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    /** Logged out; MainActivity registers the plug-ins and an H5 page is open. */
    @Before
    public void openPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppCache.getInstance().logoout(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        page = Robolectric.buildActivity(H5BaseActivity.class).setup().get();
        // Pops every pending started intent, so later getNextStartedActivity calls see only the
        // intents the test itself causes.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /**
     * keyValues alternates key and value, so its length must be even and every key must be a
     * String.
     */
    private H5BridgeContext event(String action, Object... keyValues) {
        JSONObject params = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        H5Service h5 = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        return h5.sendEvent(page, action, params);
    }

    /**
     * The bridge result may be set after sendEvent returns, so this polls until it is present.
     */
    private JSONObject answer(String action, Object... keyValues) throws Exception {
        H5BridgeContext c = event(action, keyValues);
        TestGateway.waitFor(() -> c.getResult() != null);
        return c.getResult();
    }

    @Test
    public void pdfBase64IsWrittenToCacheAndItsPathAnswered() throws Exception {
        byte[] pdf = "%PDF-1.4\n1 0 obj<<>>endobj\n%%EOF".getBytes("UTF-8");
        // Both action names must behave the same: error code "0", and a file in the cache's
        // gjzw_pdf directory holding exactly the decoded bytes.
        for (String action : new String[]{"downloadPdf", "savePDF"}) {
            JSONObject r = answer(action, "pdfBase64", Base64.encodeToString(pdf, Base64.DEFAULT));
            assertEquals("0", r.getString("errorCode"));
            File file = new File(r.getString("downloadPath"));
            assertEquals(new File(app.getCacheDir(), "gjzw_pdf"), file.getParentFile());
            assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        }
        // Input that is not valid Base64 gives error code "-1" and no downloadPath.
        JSONObject bad = answer("downloadPdf", "pdfBase64", "%%not base64%%");
        assertEquals("-1", bad.getString("errorCode"));
        assertNull(bad.get("downloadPath"));
    }

    @Test
    public void pushCustomWindowOpensTheUrlsPdfUnderItsTitle() throws Exception {
        byte[] pdf = "%PDF-1.4\n%%EOF".getBytes("UTF-8");
        // A local server on a free port serves the PDF bytes for any path, so the preview's
        // download can be checked byte for byte.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, pdf.length);
            ex.getResponseBody().write(pdf);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/marriage.pdf";
            // The action must start PdfTestActivity_ with the URL as an extra. That activity shows
            // the title and downloads the file to pdf_test.pdf in the cache.
            event("pushCustomWindow", "title", "婚姻登记证明", "url", url);
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(PdfTestActivity_.class.getName(), open.getComponent().getClassName());
            assertEquals(url, open.getStringExtra("url"));
            Activity preview = Robolectric.buildActivity(PdfTestActivity_.class, open).setup().get();
            assertEquals("婚姻登记证明", ((TextView) preview.findViewById(R.id.tv_pdf_title)).getText().toString());
            File downloaded = new File(app.getCacheDir(), "pdf_test.pdf");
            // The download runs in the background, so this polls until the file has reached the
            // full length.
            TestGateway.waitFor(() -> downloaded.length() == pdf.length);
            assertArrayEquals(pdf, Files.readAllBytes(downloaded.toPath()));
        } finally {
            // Stopped in finally so the port is released even if an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void loginFromH5ThenUserInfoUpdateAndClean() throws Exception {
        event("login");
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdLoginActivityZW.class.getName(), login.getComponent().getClassName());
        Activity third = Robolectric.buildActivity(ThirdLoginActivityZW.class, login).setup().get();
        WebView web = third.findViewById(R.id.wv_third_login);
        // Loading the callback URL with an access_token in its fragment drives the login. The flag
        // polled next turns true once login completes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://uat.portal.example:8082/index.html#/loginCb?access_token=gd-token-0001");
        TestGateway.waitFor(() -> ApplicationBase.checkLoginStatus);

        JSONObject info = answer("getUserInfo");
        // getUserInfo answers with the stored "response02006" JSON unchanged.
        assertEquals(JSON.parseObject(AppCache.getInstance().getStorageData("response02006")), info);
        assertEquals("13800000001", info.getJSONObject("body").getString("cellphone"));
        assertEquals("CIF00000001", info.getJSONObject("header").getString("iCIFID"));

        // A non-empty cellPhone is accepted and written to the cache's "cellphone" entry.
        assertEquals(true, answer("updateUserInfo", "cellPhone", "13900000009").get("result"));
        assertEquals("13900000009", AppCache.getInstance().getCache("cellphone", true));

        // cleanUserInfo answers with an empty object, logs out and clears checkLoginStatus, after
        // which getUserInfoNew also answers empty.
        assertTrue(answer("cleanUserInfo").isEmpty());
        assertFalse(AppCache.getInstance().isLogin());
        assertFalse(ApplicationBase.checkLoginStatus);
        assertTrue(answer("getUserInfoNew").isEmpty());
    }

    @Test
    public void userInfoOnlyAfterLoginOfThisRun() throws Exception {
        UserBean user = new UserBean();
        user.cellphone = "13800000002";
        AppCache.getInstance().setUserBean(app, user);
        AppCache.getInstance().putCache("response02006", "{\"body\":{\"cellphone\":\"13800000002\"}}", true);
        // A user and response are cached, but checkLoginStatus is false, so getUserInfo answers
        // empty.
        assertTrue(answer("getUserInfo").isEmpty());

        ApplicationBase.checkLoginStatus = true;
        assertEquals("13800000002", answer("getUserInfoNew").getJSONObject("body").getString("cellphone"));
        event("pushLoginVC");
        // The main looper is idled so that any activity start posted by pushLoginVC would have
        // happened before the check that none did.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty cellPhone is rejected, and the cached cellphone stays null.
        assertEquals(false, answer("updateUserInfo", "cellPhone", "").get("result"));
        assertNull(AppCache.getInstance().getCache("cellphone", true));
    }
}
