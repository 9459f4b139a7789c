/*
 * Application start-up: attaches the framework agent, then registers the app's two services under
 * their interface names so other code can look them up.
 */
package com.mobile.mbank.launcher;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.mobile.mbank.common.api.service.H5NebulaHeplerService;
import com.mobile.mbank.common.api.service.LoginService;
import com.mobile.mbank.common.api.service.impl.H5NebulaHeplerServiceImpl;
import com.mobile.mbank.common.api.service.impl.LoginServiceImpl;

/**
 * 应用入口:把 Application 交给框架,并注册应用自己的服务
 */
public class ApplicationBase extends Application {

    /**
     * 本次运行中是否已完成登录(快捷登录或第三方登录成功后置 true);持久的登录会话另见 AppCache
     */
    public static boolean checkLoginStatus = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Attaching must come first, because the microapplication context read next comes from the
        // attached agent.
        LauncherApplicationAgent.getInstance().attach(this);
        MicroApplicationContext microAppContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // Each service is registered under its interface's fully qualified class name.
        microAppContext.registerService(H5NebulaHeplerService.class.getName(), new H5NebulaHeplerServiceImpl());
        microAppContext.registerService(LoginService.class.getName(), new LoginServiceImpl());
    }
}
