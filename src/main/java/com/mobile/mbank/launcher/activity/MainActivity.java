/*
 * Hosts the four main tabs and acts as the view for MainPresenter. onCreate stores the activity in
 * the static instance, builds and selects the tabs, starts the startup requests, and binds the ad
 * download service. Results come back on three paths: the IMainView callbacks, EventBus MainEvent
 * posts and the ad service callback. Each path updates a tab fragment only after checking that its
 * view exists. The static notify methods reach the current page through instance, so they do
 * nothing until onCreate has run and after onDestroy has cleared it. onDestroy undoes the
 * registrations made in onCreate.
 */
package com.mobile.mbank.launcher.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.mobile.mbank.base.activity.BaseActivity;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.UserBean;
import com.mobile.mbank.base.permission.AndPermission;
import com.mobile.mbank.base.utils.UIHandler;
import com.mobile.mbank.launcher.ApplicationBase;
import com.mobile.mbank.launcher.IDownloadAd;
import com.mobile.mbank.launcher.IDownloadAdCallBack;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.activity.login.LoginActivityZW_;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;
import com.mobile.mbank.launcher.event.MainEvent;
import com.mobile.mbank.launcher.event.MainEventEnum;
import com.mobile.mbank.launcher.fragment.InvestmentFragment;
import com.mobile.mbank.launcher.fragment.LifeFragmentZW;
import com.mobile.mbank.launcher.fragment.LifeFragmentZW_;
import com.mobile.mbank.launcher.fragment.MyFragmentZW;
import com.mobile.mbank.launcher.fragment.MyFragmentZW_;
import com.mobile.mbank.launcher.fragment.NewBasePresenterFragment;
import com.mobile.mbank.launcher.fragment.NewsFragment;
import com.mobile.mbank.launcher.h5nebula.plugins.H5PdfDownloadApiPlugin;
import com.mobile.mbank.launcher.h5nebula.plugins.H5UserApiPlugin;
import com.mobile.mbank.launcher.presenter.InitAppDataPresenter;
import com.mobile.mbank.launcher.presenter.MainPresenter;
import com.mobile.mbank.launcher.rpc.model.GC18001ResultBean;
import com.mobile.mbank.launcher.service.DownloadAdService;
import com.mobile.mbank.launcher.service.UpdateService_;
import com.mobile.mbank.launcher.utils.PermissionsUtil;
import com.mobile.mbank.launcher.view.IMainView;
import com.mobile.mbank.launcher.widget.CommonAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页:生活、资讯、理财、我的四个标签。启动时查天气(GC18001)、应用数据(MC0001)、绑定广告下载服务(有写存储权限时,否则先申请)、
 * 检查新版本,并向 H5 容器登记本应用的 JSAPI 插件。presenter 经静态的 notify* 方法让主页进入相应的登录流程
 */
public class MainActivity extends BaseActivity implements IMainView {
    private static final String TAG = "MainActivity";
    /**
     * City name passed to MainPresenter.getWeather once per onCreate.
     */
    private static final String CITY_NAME = "东莞";
    /** MC0006 的页面号:启动页广告、主页各标签的插屏广告 */
    private static final String SPLASH_PAGE_KEY = "splash";
    private static final String FLOAT_WIN_PAGE_KEY = "floatwin";
    /** GC02012 中指纹登录的登录方式(与 GC021 指纹登录相同) */
    private static final String LOGIN_TYPE_FINGER = "4";
    /**
     * Tab indices follow the id order in initTabs: 0 life, 1 news, 2 investment, 3 mine.
     */
    private static final int TAB_LIFE = 0;
    private static final int TAB_MINE = 3;
    /**
     * Fragments are added under the tag TAB_TAG plus the index, for example "tab3", so initTabs
     * can find them again after recreation.
     */
    private static final String TAB_TAG = "tab";
    /** DownloadAdService 没有写存储权限时不下载广告图片,先申请该权限 */
    private static final String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code that onRequestPermissionsResult matches before binding the ad service.
     */
    private static final int REQUEST_STORAGE = 101;

    /** 最近一次查到的天气 */
    public static GC18001ResultBean.BodyBean bodyBean;
    /** 当前的主页,供静态通知使用 */
    private static MainActivity instance;

    private MainPresenter mainPresenter;
    private FrameLayout flAdTable;
    private final View[] tabViews = new View[4];
    private final Fragment[] tabFragments = new Fragment[4];
    /**
     * Starts at -1 so the first selectTab(TAB_LIFE) is not skipped by the same-tab check, and so
     * the ad callback can tell that no tab is shown yet.
     */
    private int currentTab = -1;
    /**
     * Holds the return value of bindService; onDestroy unbinds only when it is true.
     */
    private boolean adServiceBound;

    private final ServiceConnection adConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the binder into the AIDL proxy; a null result means nothing is requested.
            IDownloadAd downloadAd = IDownloadAd.Stub.asInterface(service);
            if (downloadAd == null) {
                return;
            }
            try {
                // Starts the splash image download first, then the float-window download, which
                // reports back through floatWinCallBack.
                downloadAd.getSplashWinAdData(SPLASH_PAGE_KEY);
                downloadAd.getFloatWinADData(FLOAT_WIN_PAGE_KEY, floatWinCallBack);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /** 插屏图片下载完成后,当前标签显示它的插屏广告 */
    private final IDownloadAdCallBack floatWinCallBack = new IDownloadAdCallBack.Stub() {
        @Override
        public void onSuccess() {
            // The callback comes in over the binder, so the fragment work is posted to the main
            // thread. It also checks isFinishing and that a tab is shown, because the result may
            // arrive after the page is closed or before a tab is chosen.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && currentTab >= 0 && tabFragments[currentTab] instanceof NewBasePresenterFragment) {
                        ((NewBasePresenterFragment) tabFragments[currentTab]).showAllAds();
                    }
                }
            });
        }

        @Override
        public void onFail() {
            // A failed download only logs; the tabs keep showing whatever ads they had.
            Log.i(TAG, "float window ad download failed");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set first so static notify calls made during the startup requests already find this
        // page.
        instance = this;
        flAdTable = findViewById(R.id.fl_ad_table);
        // Plugins are registered before any fragment can open an H5 page, so those pages get them.
        registerH5Plugins();
        EventBus.getDefault().register(this);

        mainPresenter = new MainPresenter(this);
        // The presenter is attached before the weather request and before any event arrives,
        // because those replies are delivered to this view.
        mainPresenter.attachView(this);
        initTabs();
        // selectTab commits synchronously, so the life fragment is already added on the next line.
        selectTab(TAB_LIFE);
        ((LifeFragmentZW) tabFragments[TAB_LIFE]).getINN000003Info();

        mainPresenter.getWeather(this, CITY_NAME);
        new InitAppDataPresenter().getAppsVersion(this);
        // With the permission the service is bound now. Without it the service is bound only from
        // onRequestPermissionsResult after a grant, so a denial means no ads are downloaded in
        // this session.
        if (AndPermission.hasPermissions(this, STORAGE_PERMISSION)) {
            bindAdService();
        } else {
            PermissionsUtil.checkAndRequestPermissions(this, STORAGE_PERMISSION, REQUEST_STORAGE);
        }
        UpdateService_.getInstance_(this).checkVersion(this);
    }

    /**
     * 绑定广告下载服务,连上后下载启动页与插屏广告图片
     */
    private void bindAdService() {
        adServiceBound = bindService(new Intent(this, DownloadAdService.class), adConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked because STORAGE_PERMISSION has one entry. An empty
        // result, such as a cancelled request, leaves the service unbound.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bindAdService();
        }
    }

    /**
     * 两个 JSAPI 插件(用户信息、PDF)登记到 H5 容器,此后打开的每个 H5 页面都带上它们
     */
    private void registerH5Plugins() {
        H5Service h5Service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        // When the H5 service is not found, no plugin is registered and H5 pages run without these
        // JSAPIs.
        if (h5Service != null) {
            h5Service.addPluginConfig(H5UserApiPlugin.getConfig());
            h5Service.addPluginConfig(H5PdfDownloadApiPlugin.getConfig());
        }
    }

    private void initTabs() {
        // The order of this array fixes each tab's index and must match the order of the fragments
        // below.
        int[] ids = {R.id.tab_life, R.id.tab_news, R.id.tab_investment, R.id.tab_mine};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            tabViews[i] = findViewById(ids[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // New fragments are always built, but each is used only when no fragment with that tab tag
        // already exists, so a recreated page does not get a second copy.
        Fragment[] created = {LifeFragmentZW_.builder().build(), NewsFragment.newInstance(),
                new InvestmentFragment(), MyFragmentZW_.builder().build()};
        for (int i = 0; i < created.length; i++) {
            // 页面重建时沿用系统恢复的标签页
            Fragment restored = getSupportFragmentManager().findFragmentByTag(TAB_TAG + i);
            tabFragments[i] = restored != null ? restored : created[i];
        }
    }

    /**
     * 标签页在第一次选中时才加入(所以加入时不是隐藏的),之后只切换显示
     */
    private void selectTab(int index) {
        // Selecting the shown tab again does nothing, so no transaction is built.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            Fragment fragment = tabFragments[i];
            if (i == index) {
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // A fragment is added only the first time it is selected, so a tab that was
                    // never opened has no view.
                    transaction.add(R.id.fl_main_content, fragment, TAB_TAG + i);
                }
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
            tabViews[i].setSelected(i == index);
        }
        // commitNow applies the change before returning, so currentTab and the fragment state
        // agree right away. The allowing-state-loss form does not throw if the state has already
        // been saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }

    /**
     * 各标签放插屏广告的图层
     */
    public FrameLayout getAdTableView() {
        return flAdTable;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MainEvent event) {
        // Events other than LOGIN_UPDATE are ignored.
        if (event.getEventEnum() == MainEventEnum.LOGIN_UPDATE) {
            MyFragmentZW myFragment = (MyFragmentZW) tabFragments[TAB_MINE];
            // A tab that was never selected has no view yet, so it is skipped here and gets no
            // update from this event.
            if (myFragment.getView() != null) {
                myFragment.updateLoginStatus();
            }
            LifeFragmentZW lifeFragment = (LifeFragmentZW) tabFragments[TAB_LIFE];
            if (lifeFragment.getView() != null) {
                lifeFragment.updateRecordItem();
            }
            // 登录后查签名与社保卡地址
            if (ApplicationBase.checkLoginStatus) {
                mainPresenter.getSignature();
                String userIdCard = AppCache.getInstance().getCache("userIdCard", true);
                if (!TextUtils.isEmpty(userIdCard)) {
                    mainPresenter.getSocialCardUrl(userIdCard);
                }
            }
        }
    }

    @Override
    public void onWeatherSuccess(GC18001ResultBean resultBean) {
        // Stored before posting so other code can read the latest weather even when the mine tab
        // cannot show it.
        bodyBean = resultBean.body;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                MyFragmentZW myFragment = (MyFragmentZW) tabFragments[TAB_MINE];
                // The temperature is shown only when the body, its temperature and the mine tab's
                // view are all present. If the tab has not been opened, the value is only kept in
                // bodyBean.
                if (bodyBean != null && bodyBean.getTem() != null && myFragment.getView() != null) {
                    myFragment.updateWeather(bodyBean.getTem());
                }
            }
        });
    }

    @Override
    public void onWeatherFail(String error) {
        Log.e(TAG, "weather: " + error);
    }

    @Override
    public void successSignature(String signature) {
        Log.i(TAG, "signature: " + signature);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event reaches a page whose presenter is about to be detached.
        EventBus.getDefault().unregister(this);
        mainPresenter.detachView();
        if (adServiceBound) {
            unbindService(adConnection);
            adServiceBound = false;
        }
        // Cleared only if it still points at this page, so a newer MainActivity created before
        // this onDestroy keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 在主线程上对当前主页执行;没有主页时不做任何事
     */
    private static void runOnMain(final MainAction action) {
        // The page is captured when the call is made, not when the task runs. A call made before
        // onCreate or after onDestroy is dropped.
        final MainActivity act = instance;
        if (act == null) {
            return;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The page may start finishing between the post and the run, so the check is
                // repeated.
                if (!act.isFinishing()) {
                    action.run(act);
                }
            }
        });
    }

    private interface MainAction {
        void run(MainActivity act);
    }

    /**
     * 登录初始化:按客户号查询已开通的登录方式(GC02011),再进入相应的登录流程
     */
    public static void notifyPostGC02011() {
        runOnMain(new MainAction() {
            @Override
            public void run(MainActivity act) {
                // The customer number comes from the cache, with the cached UserBean as a
                // fallback. If both are missing, postGC02011 gets an empty or null value.
                String cstNo = AppCache.getInstance().getCache("cstNo", true);
                UserBean userBean = AppCache.getInstance().getUserBean();
                if (TextUtils.isEmpty(cstNo) && userBean != null) {
                    cstNo = userBean.cstNo;
                }
                act.mainPresenter.postGC02011(cstNo);
            }
        });
    }

    /**
     * 指纹验证登录(登录页中的指纹验证)
     */
    public static void notifyFingerPrintVerifica() {
        openLoginPage();
    }

    /**
     * 手势验证登录:本应用没有单独的手势页,同样进入登录页,可改用账号密码登录
     */
    public static void notifyGestureVerifica() {
        openLoginPage();
    }

    /**
     * 指纹、手势都已开通:进入登录页的指纹验证
     */
    public static void notifyFingerGestureVerifica() {
        openLoginPage();
    }

    private static void openLoginPage() {
        runOnMain(new MainAction() {
            @Override
            public void run(MainActivity act) {
                LoginActivityZW_.intent(act).start();
            }
        });
    }

    /**
     * 未开通快捷登录:打开统一身份认证登录页
     */
    public static void notifyThridLogin() {
        runOnMain(new MainAction() {
            @Override
            public void run(MainActivity act) {
                ThirdLoginActivityZW.actionStart(act);
            }
        });
    }

    /**
     * 统一身份认证取到的令牌由主页的 presenter 登录(GC02006),登录历史在它的同一份列表中累积;没有主页时返回 false
     */
    public static boolean notifyThirdLoginToken(String token) {
        // Runs on the caller's thread with no post, so the boolean reports right away whether a
        // page took the token.
        MainActivity act = instance;
        if (act == null || act.isFinishing()) {
            return false;
        }
        // The token is the first argument; the second is always an empty string.
        act.mainPresenter.sendToken(token, "");
        return true;
    }

    /**
     * 登录成功后的引导:本机录有指纹时询问是否开通指纹登录,确定后经 GC02012 开通
     */
    public static void notifyBootFingerGestureSetting() {
        runOnMain(new MainAction() {
            @Override
            public void run(final MainActivity act) {
                FingerprintManager manager = (FingerprintManager) act.getSystemService(Context.FINGERPRINT_SERVICE);
                // Returns without asking when there is no fingerprint service, no hardware or no
                // enrolled finger.
                if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
                    return;
                }
                new CommonAlertDialog.Builder(act)
                        .setTitle("开通指纹登录")
                        .setMessage("下次可用指纹快捷登录")
                        .setOkButton("开通", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                // Dismisses the dialog, then asks the presenter to enable
                                // fingerprint login with LOGIN_TYPE_FINGER.
                                act.mainPresenter.postGC02012(LOGIN_TYPE_FINGER, "1");
                            }
                        })
                        .build()
                        .show();
            }
        });
    }
}
