/*
 * Robolectric tests for ad downloading and display. A DownloadAdService is created in-process, and
 * its binder is used two ways: it is called directly through IDownloadAd, and it is handed to the
 * shadow application so that MainActivity's bindService reaches the same instance. Every ad
 * request ends in a local "addownload" broadcast, and the receiver records its flags in results,
 * so tests count broadcasts to know when work is done. TestGateway is started once per class and
 * answers the service's requests. Tests check saved image counts, stored bean fields such as
 * playCount, and whether the float-window layer is shown.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.data.AppPreference;
import com.mobile.mbank.base.utils.GlideSaveADImgUtil;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.fragment.NewBasePresenterFragment;
import com.mobile.mbank.launcher.rpc.launchermodel.*;
import com.mobile.mbank.launcher.rpc.model.MC0001ResultBean;
import com.mobile.mbank.launcher.service.DownloadAdService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One entry per "addownload" broadcast, in arrival order. An entry is true only when both the
     * "success" and "download" extras are true, and a missing extra counts as false.
     */
    private final List<Boolean> results = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            results.add(i.getBooleanExtra("success", false) && i.getBooleanExtra("download", false));
        }
    };
    private Application app;
    private IDownloadAd ad;

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the stored splash, float-window and MC0001 data, so nothing left by another test
        // is read as the current ads or app data.
        for (Class<?> c : new Class<?>[]{AdSplashBean.class, AdFloatWinBean.class, MC0001ResultBean.class}) {
            AppCache.getInstance().putStorageData(c.getName(), null);
        }
        // The service is built and bound directly to take its binder. The same binder is
        // registered on the next line, so MainActivity's bindService connects to this instance and
        // not to a new one.
        IBinder binder = Robolectric.setupService(DownloadAdService.class).onBind(null);
        ad = IDownloadAd.Stub.asInterface(binder);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadAdService.class), binder);
        // Registered before any activity starts, so no broadcast from launch is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("addownload"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Waits for a running total of broadcasts, not new ones. For example, after start(2) and two
     * calls, results holds 4 entries, so start(6) waits for exactly two more.
     */
    private MainActivity start(int broadcasts) throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestGateway.waitFor(() -> results.size() >= broadcasts);
        return act;
    }

    /**
     * File.list() returns null when the directory does not exist, which is counted here as 0
     * files.
     */
    private static int saved(String dir) {
        String[] f = GlideSaveADImgUtil.getSubADImgDir(dir).list();
        return f == null ? 0 : f.length;
    }

    private static AdFloatWinBean floatWin() throws Exception {
        return JSON.parseObject(AppCache.getInstance().getStorageData(AdFloatWinBean.class.getName()), AdFloatWinBean.class);
    }

    /**
     * Any key starting with "splash" (including "splash-none") goes to the splash call, and every
     * other key goes to the float-window call with no callback. The index n is taken first so that
     * the broadcast returned is the one caused by this call, never an earlier one.
     */
    private boolean call(String pageKey) throws Exception {
        int n = results.size();
        if (pageKey.startsWith("splash")) {
            ad.getSplashWinAdData(pageKey);
        } else {
            ad.getFloatWinADData(pageKey, null);
        }
        TestGateway.waitFor(() -> results.size() > n);
        return results.get(n);
    }

    private static boolean showSplash() {
        return AppPreference.getInstance().getSharedPreferences("showSplash", false);
    }

    @Test
    public void startDownloadsAdsAndTabsShowTheirFloatWin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permission is granted before launch, so ads download at start. The test then
        // expects two true broadcasts, one splash image and two float-window images.
        MainActivity act = start(2);
        ViewGroup layer = act.getAdTableView();
        // The layer becomes visible asynchronously, after the broadcasts have arrived.
        TestGateway.waitFor(() -> layer.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(true, true), results);
        assertEquals(1, saved("splash"));
        assertEquals(2, saved("floatwin"));
        assertTrue(showSplash());
        List<AdPicBean> pics = floatWin().adFloatWinPics;
        assertEquals(2, pics.size());
        assertEquals("20001", pics.get(0).pageId);
        // Only the first picture has been shown so far, so its playCount is "1" and the second is
        // still "0".
        assertEquals("1", pics.get(0).playCount);
        assertEquals("0", pics.get(1).playCount);
        assertEquals(1, layer.getChildCount());
        layer.performClick();
        assertEquals(View.GONE, layer.getVisibility());
        // Switching to the mine tab shows the layer again and raises the second picture's
        // playCount to "1".
        act.findViewById(R.id.tab_mine).performClick();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("1", floatWin().adFloatWinPics.get(1).playCount);
        layer.performClick();
        ((NewBasePresenterFragment) act.getSupportFragmentManager().findFragmentByTag("tab3")).showAllAds();
        assertEquals(View.GONE, layer.getVisibility());
    }

    @Test
    public void secondCallWithSameVersionDownloadsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(2);
        // Waits until MC0001 app data is stored before making the direct calls.
        TestGateway.waitFor(() -> AppCache.getInstance().getStorageData(MC0001ResultBean.class.getName()) != null);
        assertTrue(call("splash") && call("floatwin"));
        assertEquals("3", JSON.parseObject(AppCache.getInstance().getStorageData(AdSplashBean.class.getName()),
                AdSplashBean.class).splashVersion);
        assertEquals("5", floatWin().floatWinVersion);
        // The images are deleted so that any fresh download would show up as new files. The second
        // pair of calls succeeds with the same versions (3 and 5) yet saves nothing.
        GlideSaveADImgUtil.deleteSubADImg("splash");
        GlideSaveADImgUtil.deleteSubADImg("floatwin");
        assertTrue(call("splash") && call("floatwin"));
        assertEquals(0, saved("splash") + saved("floatwin"));
    }

    @Test
    public void startStoredAdsCurrentShowsThemWithoutDownload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(2);
        TestGateway.waitFor(() -> AppCache.getInstance().getStorageData(MC0001ResultBean.class.getName()) != null);
        assertTrue(call("splash") && call("floatwin"));
        // Setting the float-window files to a fixed timestamp of 1000 marks them, so the check
        // after restart can tell whether any file was rewritten.
        for (java.io.File f : GlideSaveADImgUtil.getSubADImgDir("floatwin").listFiles()) {
            f.setLastModified(1000);
        }
        // The count of 6 is 2 broadcasts from the first launch, 2 from the direct calls and 2 from
        // this launch.
        ViewGroup layer = start(6).getAdTableView();
        assertEquals(Collections.nCopies(6, true), results);
        for (java.io.File f : GlideSaveADImgUtil.getSubADImgDir("floatwin").listFiles()) {
            assertEquals(1000, f.lastModified());
        }
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals(1, layer.getChildCount());
        ImageView picture = (ImageView) layer.getChildAt(0);
        // The picture is loaded into the ImageView asynchronously.
        TestGateway.waitFor(() -> picture.getDrawable() != null);
        assertEquals("1", floatWin().adFloatWinPics.get(0).playCount);
    }

    @Test
    public void adsWaitForStoragePermissionAndNothingKeptWithoutAdData() throws Exception {
        // Without the storage permission, the activity requests it and binds no service, so the
        // direct splash call fails and nothing is saved.
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(call("splash"));
        assertEquals(0, saved("splash") + saved("floatwin"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answering the permission request starts the downloads. Its two broadcasts follow the
        // earlier failure, which gives results of false, true, true.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestGateway.waitFor(() -> results.size() >= 3);
        assertEquals(Arrays.asList(false, true, true), results);
        assertEquals(2, saved("floatwin"));
        // Port 1 is unreachable, so this splash request fails. The property is cleared in finally
        // so later tests use the default gateway. The splash image and showSplash flag kept from
        // before must survive the failure.
        System.setProperty("mobilegw.url", "http://127.0.0.1:1/mgw.htm");
        try {
            assertFalse(call("splash"));
        } finally {
            System.clearProperty("mobilegw.url");
        }
        assertEquals(1, saved("splash"));
        assertTrue(showSplash());
        // The "splash-none" request fails, removes the saved splash image and turns showSplash
        // off.
        assertFalse(call("splash-none"));
        assertEquals(0, saved("splash"));
        assertFalse(showSplash());
    }

    @Test
    public void floatWinCallBackHearsFailureWithoutPermissionOrAdData() throws Exception {
        // Synchronized because the binder callbacks add entries while waitFor reads the list.
        List<Boolean> heard = Collections.synchronizedList(new ArrayList<>());
        IDownloadAdCallBack callBack = new IDownloadAdCallBack.Stub() {
            @Override
            public void onSuccess() {
                heard.add(true);
            }

            @Override
            public void onFail() {
                heard.add(false);
            }
        };
        // The first request is made without permission and the second, after the grant, with the
        // "floatwin-none" key. Each must reach onFail.
        ad.getFloatWinADData("floatwin", callBack);
        TestGateway.waitFor(() -> heard.size() == 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ad.getFloatWinADData("floatwin-none", callBack);
        TestGateway.waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList(false, false), heard);
    }
}
