/*
 * Tests the version check that MainActivity runs at start against the gateway, by setting the
 * app's versionName before each launch. Version 1.0.0 gets an optional update in a BaseDialog. Its
 * download goes to a market app if one resolves; otherwise it offers a browser, and toasts when no
 * browser exists either. Version 0.8.0 gets a non-cancelable UpdateDialog that downloads the 1.1.0
 * APK and starts an install intent. If that APK file already exists, the dialog offers to install
 * it through a FileProvider URI. setUp clears FileProvider's static cache because every test has
 * its own data directory.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.mobile.mbank.base.dialog.BaseDialog;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.service.UpdateDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private Application app;

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots statically; each test has its own data dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // getDeclaredField throws if the support FileProvider has no sCache field, failing setUp
        // before any test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the main page with the given app version and waits for the version-check dialog. */
    private Dialog upgrade(String versionName) throws Exception {
        // This changes the versionName that the package manager reports for this app, which the
        // version check compares.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        // The old dialog is compared by identity, so the wait ends only on a dialog shown by this
        // launch.
        Dialog old = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestGateway.waitFor(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, String text) {
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given text, ignoring case,
        // so the loop below keeps exact matches only.
        d.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (text.equals(((TextView) v).getText().toString())) {
                // Every exact match is clicked; if none matches, nothing happens and no error is
                // raised.
                v.performClick();
            }
        }
        // This runs the work the click posted, such as dismissing the dialog or opening the next
        // one.
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(Dialog d, String text) {
        ArrayList<View> views = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // True only while the dialog is showing and some view contains the text.
        return d.isShowing() && !views.isEmpty();
    }

    private Intent started(String action) throws Exception {
        Intent[] found = new Intent[1];
        TestGateway.waitFor(() -> {
            // Drains every queued start and keeps the last one with this action; any others are
            // discarded.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void optionalUpdateGoesToMarketOrBrowser() throws Exception {
        Dialog d = upgrade("1.0.0");
        assertTrue(d instanceof BaseDialog);
        assertTrue(shows(d, "发现新版本"));
        assertTrue(shows(d, "掌上办事1.1.0：优化新闻与办事体验"));
        click(d, "立即下载");
        assertFalse(d.isShowing());
        // Without a market app, a second dialog offers the browser.
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(shows(browser, "未检测到软件市场,是否前往浏览器下载？"));
        click(browser, "前往浏览器");
        // No activity resolves for the browser either, so the app only toasts.
        assertEquals("请下载浏览器", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        // Registering a resolver for the market intent makes the next download start that intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, ShadowResolveInfo.newResolveInfo("m", "m.market", "m.market.A"));
        click(upgrade("1.0.0"), "立即下载");
        assertEquals(market.getData(), started(Intent.ACTION_VIEW).getData());
    }

    @Test
    public void mustUpdateDownloadsAndInstalls() throws Exception {
        Dialog d = upgrade("0.8.0");
        assertTrue(d instanceof UpdateDialog);
        // A must-update dialog cannot be dismissed with back or an outside touch.
        assertFalse(shadowOf(d).isCancelable());
        click(d, "立即下载");
        assertFalse(d.isShowing());
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded APK lies at the path UpdatePackageManager gives for version 1.1.0 and is
        // not empty.
        assertTrue(new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath("1.1.0")).length() > 0);
    }

    @Test
    public void downloadedUpdateAsksToInstall() throws Exception {
        // An empty file at that path is enough for the dialog to ask to install instead of
        // download.
        new File(UpdatePackageManager.getInstance().getUpgradeApkFilePath("1.1.0")).createNewFile();
        Dialog d = upgrade("1.0.0");
        assertTrue(shows(d, "掌上办事1.1.0已经下载，是否立即安装?"));
        click(d, "立即安装");
        Intent install = started(Intent.ACTION_VIEW);
        // The data URI comes from the app's FileProvider authority, not a plain file path.
        assertEquals("cn.gov.dg.zwfw.app.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
