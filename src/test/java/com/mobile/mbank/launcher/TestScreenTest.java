/*
 * Tests the TestActivity_ debug screen, building a fresh screen for each step with open. click
 * presses a view and returns the next activity the screen started, or null if it started none. The
 * tests cover: loading a URL into the H5 container and keeping it in "cgb-test" preferences, a
 * sample RPC whose answer is logged under tag "zyl", and camera permission handling. They also
 * cover one delivery per long-link message, the login and PDF routes, and a PDF preview that shows
 * the newest file saved by the savePDF plug-in.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.service.H5Service;

import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.mobile.mbank.common.api.service.impl.LoginServiceImpl;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.PdfTestActivity_;
import com.mobile.mbank.launcher.activity.TestActivity_;
import com.mobile.mbank.launcher.activity.login.LoginActivityZW_;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {
    /**
     * The URL uses the port the test gateway listens on.
     */
    private static final String URL = "http://127.0.0.1:18080/h5app/demo/index.html";

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    private static TestActivity_ open() {
        return Robolectric.buildActivity(TestActivity_.class).setup().get();
    }

    private static Intent click(TestActivity_ act, int id) {
        act.findViewById(id).performClick();
        // Returns null when the click started nothing, which emptyUrlOpensNothing relies on.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void loadOpensUrlInH5ContainerAndKeepsIt() {
        TestActivity_ act = open();
        ((EditText) act.findViewById(R.id.et_url)).setText(URL);
        Intent page = click(act, R.id.bt_load);
        assertEquals(H5BaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(URL, page.getStringExtra("url"));
        // A second, fresh screen shows the URL already filled in, so it was persisted rather than
        // only kept in the view.
        assertEquals(URL, ((EditText) open().findViewById(R.id.et_url)).getText().toString());
    }

    @Test
    public void emptyUrlOpensNothing() {
        TestActivity_ act = open();
        ((EditText) act.findViewById(R.id.et_url)).setText("");
        assertNull(click(act, R.id.bt_load));
        // An empty URL must not be written to the "cgb-test" preferences.
        assertFalse(act.getSharedPreferences("cgb-test", Context.MODE_PRIVATE).contains("url"));
    }

    @Test
    public void sampleRpcLogsGatewayAnswer() throws Exception {
        click(open(), R.id.bt_test);
        // The RPC answers on a background thread, so the test waits for the first "zyl" log entry.
        TestGateway.waitFor(() -> !ShadowLog.getLogsForTag("zyl").isEmpty());
        String answer = ShadowLog.getLogsForTag("zyl").get(0).msg;
        // The answer must hold a transId of "ML", 8 digits, "AND" and 9 word characters, for
        // example ML20200101ANDabc123XYZ.
        assertTrue(answer, answer.matches(".*\"transId\":\"ML\\d{8}AND\\w{9}\".*"));
    }

    @Test
    public void cameraPermissionAskedOnceAndDenialToasted() {
        TestActivity_ act = open();
        click(act, R.id.bt_scan);
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // This simulates the user denying request 100, which must produce the toast below.
        act.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请获取照相机权限", ShadowToast.getTextOfLatestToast());

        // The grant is made on the application, so a screen built afterwards sees the camera
        // permission as held.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestActivity_ granted = open();
        click(granted, R.id.bt_scan);
        // A null last request means the granted screen went ahead without asking.
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void longLinkMessageDeliveredOnce() {
        open();
        SyncMessage msg = new SyncMessage();
        // nanoTime makes the id new in this JVM, because the sync service instance outlives a
        // single test.
        msg.id = "m-" + System.nanoTime();
        msg.biz = "aa";
        msg.userId = "123";
        msg.msgData = "hello";
        // The first delivery is accepted and its msgData is logged under "zyl". The same id
        // delivered again is refused.
        assertTrue(LongLinkSyncService.getInstance().deliverMessage(msg));
        assertEquals("hello", ShadowLog.getLogsForTag("zyl").get(0).msg);
        assertFalse(LongLinkSyncService.getInstance().deliverMessage(msg));
    }

    @Test
    public void loginServiceAndPdfPageOpen() {
        TestActivity_ act = open();
        assertEquals(PdfTestActivity_.class.getName(), click(act, R.id.test_pdf).getComponent().getClassName());
        // This route goes through the login service, which starts the login screen for a result.
        act.findViewById(R.id.h5_test_weitong).performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginActivityZW_.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(LoginServiceImpl.REQUEST_CODE_LOGIN, login.requestCode);
    }

    @Test
    public void pdfPreviewOpensTheNewestPdfThePluginSaved() throws Exception {
        Intent preview = click(open(), R.id.test_pdf);
        // Before any PDF is saved, the preview shows only a tip.
        PdfTestActivity_ none = Robolectric.buildActivity(PdfTestActivity_.class, preview).setup().get();
        assertEquals("没有要显示的文件", ((TextView) none.findViewById(R.id.tv_pdf_tip)).getText().toString());
        // MainActivity setup registers the H5 plug-ins (see PdfPagesTest), so savePDF is handled.
        Robolectric.buildActivity(MainActivity.class).setup();
        H5BaseActivity page = Robolectric.buildActivity(H5BaseActivity.class).setup().get();
        H5Service h5 = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        // The file is backdated 60000 ms in the same gjzw_pdf cache folder, so it is older than
        // the file savePDF writes.
        File older = new File(page.getCacheDir(), "gjzw_pdf/zz-older.pdf");
        older.getParentFile().mkdirs();
        assertTrue(older.createNewFile());
        older.setLastModified(System.currentTimeMillis() - 60000);
        // sendEvent returns the bridge context at once; the plug-in fills in its result later with
        // a downloadPath.
        H5BridgeContext c = h5.sendEvent(page, "savePDF", new JSONObject().fluentPut("pdfBase64", "JVBERi0xLjQK"));
        TestGateway.waitFor(() -> c.getResult() != null);
        PdfTestActivity_ pdf = Robolectric.buildActivity(PdfTestActivity_.class, preview).setup().get();
        // The preview title must be the saved file's name, not zz-older.pdf.
        assertEquals(new File(c.getResult().getString("downloadPath")).getName(), ((TextView) pdf.findViewById(R.id.tv_pdf_title)).getText().toString());
    }
}
