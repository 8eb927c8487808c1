/*
 * Drives the app through AppHost from a cold start and checks which fragments end up on top: the
 * guide on a first launch, the main screen with its bottom tabs, the two-press back exit, and auto
 * login from stored credentials. Tests that call StorageUtil.saveLunchcd before launching start on
 * the main screen without the guide. Tests that need a second start close one host and launch a
 * new one, so what the first start stored in StorageUtil and ApplicationData is seen by the next.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start-up: welcome, the guide on a first start, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Each test starts with an unlaunched host, which close() tears down after the test.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void firstStartShowsGuideAndLaterStartsGoStraightToMain() {
        host.launch();
        // tops() lists fragment names from the root upward, so on a first start the guide sits
        // above welcome, which sits above root.
        assertEquals(Arrays.asList("RootFragment", "WelcomeFragment", "A00_NavigationFragment"), host.tops());
        assertNotNull(ApplicationData.getInstance().getConfigInfo());
        host.close();

        // The second host in this test sees what the first start stored, so it skips the guide and
        // opens the main screen.
        AppHost again = new AppHost();
        again.launch();
        assertEquals("A00_MainFragment", again.topFragmentName());
        again.close();
    }

    @Test
    public void tapOnLastGuidePageOpensMainAndClosesGuide() {
        host.launch();
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.a00_navigation_pager);
        // The guide has three pages; index 2 is the last, and settle lets the page change finish
        // before that page's fragment is fetched.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        host.settle();
        // For a page that already exists, instantiateItem hands back its fragment, so this is the
        // page on screen, not a new copy.
        Fragment last = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        host.click(last.getView());
        assertEquals("A00_MainFragment", host.topFragmentName());
        // The main screen is added above the earlier screens, which stay listed below it in
        // tops().
        assertEquals(Arrays.asList("RootFragment", "WelcomeFragment", "A00_NavigationFragment", "A00_MainFragment"), host.tops());
    }

    @Test
    public void aTurnedScreenKeepsItsGuidePagesAndOneOfEachTab() {
        host.launch();
        // Recreating the activity both on the guide and on the main screen checks that restored
        // state does not add fragments a second time.
        host.recreate();
        ViewPager pager = (ViewPager) host.top().findViewById(R.id.a00_navigation_pager);
        pager.setCurrentItem(2);
        host.settle();
        host.click(((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView());
        assertEquals("A00_MainFragment", host.topFragmentName());
        host.recreate();
        int tabs = 0, lists = 0;
        for (Fragment fragment : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            tabs += "custom".equals(fragment.getTag()) ? 1 : 0;
            lists += fragment instanceof com.valrorio.app.bbc.ui.custom.C00_ListFragment
                    || fragment instanceof com.valrorio.app.bbc.ui.find.B00_ListFragment ? 1 : 0;
        }
        assertEquals(1, tabs);
        // One C00 list and one B00 list are counted together, so a duplicate of either after
        // recreation would push this above two.
        assertEquals(2, lists);
        host.click(R.id.main_bottom_radio_custom);
        assertFalse(host.fragment("custom").isHidden());
    }

    @Test
    public void mainScreenSwitchesTabsAndAsksForUpdate() {
        // Marks the app as started before, so launch goes straight to the main screen.
        StorageUtil.saveLunchcd();
        host.launch();
        host.click(R.id.main_bottom_radio_custom);
        assertTrue(((RadioButton) host.top().findViewById(R.id.main_bottom_radio_custom)).isChecked());
        assertFalse(host.fragment("custom").isHidden());
        assertTrue(host.fragment("find").isHidden());
        host.click(R.id.main_bottom_radio_mine);
        assertFalse(host.fragment("mine").isHidden());
        // the server has a newer version: the silent check at start asks to update
        assertNotNull(host.fragment("确认升级"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        StorageUtil.saveLunchcd();
        host.launch();
        host.pressBack();
        // The first back press only shows the toast and keeps the main screen.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals("A00_MainFragment", host.topFragmentName());
        host.pressBack();
        // The second press closes the app, leaving the host with nothing open.
        assertTrue(host.isEmpty());
    }

    @Test
    public void startLogsInWithTheSavedLoginOnlyWhenTheServerTakesIt() {
        // Registers the account on the stub server; nothing is saved on the device yet, so this
        // start does not log in.
        host.register("13900000601", "secret6");
        StorageUtil.saveLunchcd();
        host.launch();
        assertFalse("nothing saved", ApplicationData.getInstance().isLogin());
        host.close();

        StorageUtil.saveLastLoginUserName("13900000601");
        // The saved user name is right but the password is wrong, so the server refuses the
        // automatic login.
        StorageUtil.saveLastLoginPassword("wrong-password");
        AppHost refused = new AppHost();
        refused.launch();
        assertFalse("refused", ApplicationData.getInstance().isLogin());
        refused.close();

        StorageUtil.saveLastLoginPassword("secret6");
        List<Object> order = new ArrayList<>();
        // Calls the auto login directly to record the order of its callbacks; settle runs the
        // pending server answer before the order is checked.
        AppLoginUtil.CheckAutoLogin(new AppLoginUtil.OnHandleListener() {
            public void onResult(AppLoginUtil.ResultType result) {
                order.add(result);
            }

            public void onEnd() {
                order.add("end");
            }
        });
        refused.settle();
        assertEquals("the end comes after the login's answer", Arrays.asList(AppLoginUtil.ResultType.SUCCESS, "end"), order);
        // With the correct password saved, a fresh start logs in by itself.
        AppHost saved = new AppHost();
        saved.launch();
        assertTrue(ApplicationData.getInstance().isLogin());
        saved.close();
    }
}
