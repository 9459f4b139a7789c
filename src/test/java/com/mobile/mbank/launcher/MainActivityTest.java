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
        TestGateway.waitFor(() -> MainActivity.bodyBean != null
                && AppCache.getInstance().getStorageData(MC0001ResultBean.class.getName()) != null);
        assertNotNull(MainActivity.bodyBean.getTem());
    }
}
