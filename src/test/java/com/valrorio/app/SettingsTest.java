/*
 * Robolectric tests cover the mine tab and the screens it opens: settings switches and cache
 * clearing, the three reading-mode pages, web pages loaded from config addresses, about with
 * update download and install, the comment and feedback entries, and the crash log. Each test
 * starts with openMine, which stores the launch flag, launches the AppHost and taps the mine tab.
 * Helpers then click by id on the top screen or inside a dialog fragment found by its tag, and
 * close() shuts the host after each test. Server answers come from StubServer, whose list of
 * posted crash logs the last test reads.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.umeng.fb.FeedbackAgent;
import com.valrorio.app.bbc.base.activity.FrameActivity;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.ui.A_A00_Common_WebFragment;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** Settings, reading modes, web pages, about and update, comment and feedback, crash log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private void openMine() {
        // Stores the same launch flag the reader tests store before launching.
        StorageUtil.saveLunchcd();
        host.launch();
        host.click(R.id.main_bottom_radio_mine);
    }

    private View view(int id) {
        return host.top().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View dialogView(String tag, int id) {
        return host.fragment(tag).getView().findViewById(id);
    }

    @Test
    public void settingsKeepSwitchesClearCacheAndShowAccountRowsOnlyWhenLoggedIn() throws Exception {
        host.register("13900001301", "secret13");
        openMine();
        File cache = AQUtility.getCacheDir(host.top());
        // A 4096-byte file in the image cache is 4 KB, so the size hint ends in "KB".
        FileOutputStream out = new FileOutputStream(new File(cache, "picture"));
        out.write(new byte[4096]);
        out.close();
        host.click(R.id.e00_mine_item_setting_btn);
        // The account is registered but not logged in, so the personal and switch-account rows are
        // hidden.
        assertEquals(View.GONE, view(R.id.e05_setting_personal).getVisibility());
        assertEquals(View.GONE, view(R.id.e05_setting_switch).getVisibility());
        assertTrue(text(R.id.e05_mine_setting_clear_hint).endsWith("KB"));
        host.click(R.id.e05_mine_setting_night_ckb);
        host.click(R.id.e05_mine_setting_wifi_ckb);
        // Clearing asks first; only the dialog's sure button deletes the file and resets the hint
        // to "0.0B".
        host.click(R.id.e05_mine_setting_clear_btn);
        assertTrue("kept until confirmed", new File(cache, "picture").exists());
        host.click(dialogView("clear dialog", R.id.dialog_alert_sure_btn));
        assertFalse(new File(cache, "picture").exists());
        assertEquals("0.0B", text(R.id.e05_mine_setting_clear_hint));
        host.click(R.id.e05_mine_setting_question_btn);
        assertEquals("A_A00_Common_WebFragment", host.topFragmentName());
        assertEquals("常见问题", text(R.id.common_title_text));
        // The first back closes the web page, the second the settings page.
        host.click(R.id.common_title_left_btn_back);
        host.click(R.id.common_title_left_btn_back);

        // log in from the mine tab, then the switches come back as they were left
        host.click(R.id.e00_mine_bg);
        ((TextView) view(R.id.i00_login_phone)).setText("13900001301");
        ((TextView) view(R.id.i00_login_pwd)).setText("secret13");
        host.click(R.id.i00_login_button);
        host.click(R.id.e00_mine_item_setting_btn);
        // The night and Wi-Fi switches set while logged out are still checked after logging in.
        assertTrue(((CheckBox) view(R.id.e05_mine_setting_night_ckb)).isChecked());
        assertTrue(((CheckBox) view(R.id.e05_mine_setting_wifi_ckb)).isChecked());
        assertEquals(View.VISIBLE, view(R.id.e05_setting_personal).getVisibility());
        host.click(R.id.e05_mine_setting_changepwd_btn);
        assertEquals("I02_1_FindPasswordFragment", host.topFragmentName());
        host.pressBack();
        host.click(R.id.e05_mine_setting_phone_btn);
        assertEquals("I03_ChangePhoneFragment", host.topFragmentName());
        host.pressBack();
        // The switch-account row leads to the login page.
        host.click(R.id.e05_setting_switch_login);
        assertEquals("I00_LoginFragment", host.topFragmentName());
    }

    /** Picks the row'th option of a reading-mode page opened from the settings button. */
    private ViewGroup pick(int button, int row) {
        // The reading-mode page must list exactly three options; choosing one closes it back to
        // settings, and the rows are returned for checks after it closes.
        host.click(button);
        assertEquals("E06_ReadModeSetFragment", host.topFragmentName());
        ViewGroup rows = (ViewGroup) view(R.id.e06_read_set_root);
        assertEquals(3, rows.getChildCount());
        host.click(rows.getChildAt(row).findViewById(R.id.e06_item_btn));
        assertEquals("closes", "E05_SettingFragment", host.topFragmentName());
        return rows;
    }

    @Test
    public void readModesAreKeptAndOpenScreensReskin() {
        openMine();
        host.click(R.id.e00_mine_item_setting_btn);
        pick(R.id.e05_mine_setting_theme_btn, 1);
        assertEquals(Type.ThemeType.Blue, ApplicationData.mThemeType);
        // The choice is also persisted, read back here with 0 as the default.
        assertEquals(805306371, StorageUtil.getThemeType(0));
        pick(R.id.e05_mine_setting_text_btn, 0);
        assertEquals(Type.FontType.Small, ApplicationData.mFontType);
        assertEquals(536870914, StorageUtil.getFontType(0));
        ViewGroup loop = pick(R.id.e05_mine_setting_repeat_btn, 2);
        // Only the loop page's chosen third row shows its description.
        assertEquals(View.VISIBLE, loop.getChildAt(2).findViewById(R.id.e06_item_desc).getVisibility());
        assertEquals(Type.LoopType.AllLoop, ApplicationData.mLoopType);
        assertEquals(268435460, StorageUtil.getLoopMode(0));

        // Reopening the theme page shows the chosen row checked.
        host.click(R.id.e05_mine_setting_theme_btn);
        ViewGroup rows = (ViewGroup) view(R.id.e06_read_set_root);
        assertTrue("shown again", ((CheckBox) rows.getChildAt(1).findViewById(R.id.e06_item_ckb)).isChecked());
        host.pressBack();
        host.pressBack();
        // After leaving settings, the find tab's first tab button has the blue background, so
        // screens already open were reskinned.
        ViewGroup tabs = (ViewGroup) host.fragment("find").getView().findViewById(R.id.b00_find_control_bar);
        assertEquals(R.drawable.bbc_selector_tab_radio_btn_bg_blue,
                shadowOf(tabs.getChildAt(0).getBackground()).getCreatedFromResId());
    }

    private WebView openWeb(int webUrl) {
        Intent intent = new Intent(host.top(), FrameActivity.class);
        // FrameActivity shows the fragment named by "jumpTo"; "WebUrl" picks the config address, 4
        // giving the about address and 8 the normal-problem one, as the tests below show.
        intent.putExtra("jumpTo", A_A00_Common_WebFragment.class.getName());
        intent.putExtra("WebUrl", webUrl);
        host.open(intent);
        return (WebView) view(R.id.common_web_view);
    }

    @Test
    public void webPagesLoadTheConfigAddressOnlyWhenItAnswers200() {
        openMine();
        host.click(R.id.e00_mine_bg);
        host.click(R.id.i00_register_button);
        // The agreement link on the register page opens the web page with the config's service
        // agreement address.
        host.click(R.id.i01_des_text);
        WebView web = (WebView) view(R.id.common_web_view);
        assertEquals(ApplicationData.getInstance().getConfigInfo().getServiceAgreementUrl(), shadowOf(web).getLastLoadedUrl());
        assertEquals("许可及服务协议", text(R.id.common_title_text));
        // a page that finishes without loading anything shows the failure view
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.common_web_failed).getVisibility());
        assertEquals("请确认网址是否正确，或检查是否为联网状态！", text(R.id.common_web_failed_tip));

        web = openWeb(4);
        assertEquals(ApplicationData.getInstance().getConfigInfo().getAboutUrl(), shadowOf(web).getLastLoadedUrl());
        // The about page also shows the check-for-update area.
        assertEquals(View.VISIBLE, view(R.id.common_check).getVisibility());

        // The normal-problem address now points at a missing page on the stub server; its 404
        // means nothing is loaded.
        ApplicationData.getInstance().getConfigInfo().setNormalProblemUrl(StubServer.start() + "page/missing.html");
        assertNull("404", shadowOf(openWeb(8)).getLastLoadedUrl());
    }

    @Test
    public void aboutChecksForUpdateThenDownloadsAndInstalls() throws Exception {
        openMine();
        host.click(R.id.e00_mine_item_about_btn);
        assertEquals("E04_AboutFragment", host.topFragmentName());
        // The about hint shows the version name "1.0".
        assertEquals("1.0", text(R.id.about_hint));
        String pkg = host.top().getPackageName();
        // With versionCode 2 the app counts as up to date; setting it back to 1 makes the next
        // check offer the update.
        shadowOf(host.top().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;
        host.click(R.id.common_check_btn);
        assertEquals("已经是最新版！", ShadowToast.getTextOfLatestToast());
        shadowOf(host.top().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 1;

        host.click(R.id.common_check_btn);
        // Confirming starts the download; pending child transactions are run so the update dialog
        // exists before it is looked up.
        dialogView("确认升级", R.id.dialog_alert_sure_btn).performClick();
        host.topFragment().getChildFragmentManager().executePendingTransactions();
        ProgressBar bar = (ProgressBar) ((ViewGroup) ((DialogFragment) host.fragment("更新对话框")).getDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        NotificationManager manager = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is taken before settling; the same object then carries the finished
        // ticker text.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        host.settle();
        // Once the download finishes the bar is at 100 and the dialog is gone.
        assertEquals(100, bar.getProgress());
        assertNull("closed", host.fragment("更新对话框"));
        assertEquals("下载完成，点击安装", notification.tickerText);
        File apk = new File(ApplicationData.getInstance().getDir() + "/update/update.apk");
        // The stub server's update file starts with "update ".
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("update "));
        // The last intent sent outside the app installs the saved file by its file URI with the
        // package-archive type.
        Intent install = host.outside().get(host.outside().size() - 1);
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void commentPageOpensAndClosesAndFeedbackReachesTheAgent() {
        openMine();
        host.click(R.id.e00_mine_item_comment_btn);
        assertEquals("E02_CommentFragment", host.topFragmentName());
        host.click(R.id.common_title_left_btn_back);
        assertEquals("A00_MainFragment", host.topFragmentName());
        // Opening feedback starts the agent exactly once.
        int started = FeedbackAgent.getStartCount();
        host.click(R.id.e00_mine_item_feedback_btn);
        assertEquals(started + 1, FeedbackAgent.getStartCount());
    }

    @Test
    public void parseFailureWritesTheCrashLogAndPostsIt() throws Exception {
        openMine();
        // Logs posted before this test are counted first, so only the new one is checked.
        int posted = StubServer.crashLogs().size();
        // Broken JSON makes the parser return null, and the crash log it writes is posted and also
        // kept in log/crash.log.
        assertNull(ParseUtil.parseUpdateInfo("{broken"));
        host.settle();
        List<String> logs = StubServer.crashLogs();
        assertEquals(posted + 1, logs.size());
        assertTrue(logs.get(posted).contains("JsonParseError_UpdateInfo"));
        File log = new File(ApplicationData.getInstance().getDir() + "/log/crash.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(logs.get(posted)));
    }
}
