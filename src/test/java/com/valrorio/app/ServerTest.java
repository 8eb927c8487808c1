package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.util.AppLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's own requests against the stand-in server: config, and a login that later requests carry. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private final AppHost host = new AppHost();
    private final List<AppLoginUtil.ResultType> results = new ArrayList<>();
    private final AppLoginUtil.OnHandleListener listener = new AppLoginUtil.OnHandleListener() {
        @Override
        public void onResult(AppLoginUtil.ResultType result) {
            results.add(result);
        }

        @Override
        public void onEnd() {
        }
    };

    @Test
    public void configFillsApplicationData() {
        AppLoginUtil.getConfig(null);
        host.settle();
        ConfigInfo config = ApplicationData.getInstance().getConfigInfo();
        assertTrue(config.getAboutUrl().startsWith(ApplicationData.getInstance().getServerUrl()));
        assertNotNull(config.getSystemTime());
        assertFalse(config.getConfigData().isEmpty());
    }

    @Test
    public void loginIsCarriedByTheNextRequest() {
        host.register("13900000301", "secret3");
        AppLoginUtil.getUserProfile(listener);
        host.settle();
        assertNull(ApplicationData.getInstance().getUserProfile());
        AppLoginUtil.UserLogin("13900000301", "secret3", listener);
        host.settle();
        AppLoginUtil.getUserProfile(listener);
        host.settle();
        assertNotNull(ApplicationData.getInstance().getUserProfile().getLevelName());
        assertEquals("[NEED_LOGIN, SUCCESS, SUCCESS]", results.toString());
    }
}
