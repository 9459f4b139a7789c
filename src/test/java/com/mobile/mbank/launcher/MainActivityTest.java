/*
 * Robolectric tests check that starting MainActivity asks the test gateway for weather and app
 * data, and that a weather answer arriving with no screen around crashes no thread.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.rpc.model.MC0001ResultBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    @Test
    public void startAsksWeatherAndAppData() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Both land asynchronously: the weather in the static bodyBean, the app data in AppCache
        // storage under MC0001ResultBean's class name.
        TestGateway.waitFor(() -> MainActivity.bodyBean != null
                && AppCache.getInstance().getStorageData(MC0001ResultBean.class.getName()) != null);
        assertNotNull(MainActivity.bodyBean.getTem());
    }

    /** A weather answer that arrives after the screen has gone crashes nothing */
    @Test
    public void weatherAfterTheScreenIsGone() throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on any thread, including the one handling the answer, is recorded rather than
        // lost; the old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            // Cleared so the wait can tell when this answer arrives.
            AppCache.getInstance().putCache("responseIM01011", null, true);
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            new com.mobile.mbank.launcher.presenter.MainPresenter(app).getWeather(app, "东莞");
            int[] ticks = {0};
            // Ends at a crash, or once the answer is cached and ten more polls have passed, giving
            // its handling time to run.
            TestGateway.waitFor(() -> crash[0] != null || AppCache.getInstance().getCache("responseIM01011", true) != null && ++ticks[0] > 10);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        org.junit.Assert.assertNull(crash[0]);
    }
}
