/*
 * Tests of the download tab, run through AppHost with storage reported as mounted. The start
 * helper downloads broadcasts by opening find-list rows in the reader and pressing its download
 * control, then shows the tab. save writes a record straight into the download database for any
 * account, and the tests check that only the current account's records are listed, newest first.
 * Deletes by swipe or in edit mode are confirmed through the "delete dialog" fragment and then
 * checked in the database, on disk and in the find list.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.FileHelper;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The download tab: the current account's downloaded broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {

    private final AppHost host = new AppHost();
    /**
     * The download database behind the tab, used to add records directly and to check that deletes
     * removed them.
     */
    private final Model_DownloadInfoDB db = Model_DownloadInfoDB_Helper.getInstance();

    /**
     * The default locale at construction; one test changes it, and close() puts this value back so
     * later tests are not affected.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void close() {
        host.close();
        Locale.setDefault(locale);
    }

    /** Starts the app logged in, downloads these broadcasts of the first category through the reader, opens the tab. */
    private View start(String phone, String... downloads) {
        // External storage is reported as mounted before the app starts, so downloads have
        // somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host.register(phone, "pw");
        host.login(phone, "pw");
        StorageUtil.saveLunchcd();
        host.launch();
        for (String id : downloads) {
            // Each id is opened from the first category of the find list and downloaded from the
            // reader; ids must be rows that list loads.
            CustomTabTest.tap(host, findList(), id);
            host.click(R.id.b01_content_control_down);
            host.pressBack();
        }
        host.click(R.id.main_bottom_radio_download);
        return host.fragment("download").getView();
    }

    private PullToRefreshListView findList() {
        return (PullToRefreshListView) host.fragment("find").getView().findViewById(R.id.b00_index_category_list);
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) host.fragment("download").getView().findViewById(R.id.d00_down_list);
    }

    /**
     * Stores a record without any download, with a file path under the download folder, the
     * current time, and the given account.
     */
    private void save(String id, String account) throws Exception {
        DownloadBroadcastInfo info = new DownloadBroadcastInfo();
        info.setBroadCastId(id);
        info.setSaveFilePath(FileHelper.APP_SD_TMP_DIR_DOWN + id + ".mp3");
        info.setDownloadTime(System.currentTimeMillis());
        info.setUserAccount(account);
        db.saveDownloadBroadcastInfo(info);
    }

    private void sure() {
        host.click(host.fragment("delete dialog").getView().findViewById(R.id.dialog_alert_sure_btn));
    }

    @Test
    public void listsTheAccountsDownloadsNewestFirstWithSpaceAndPullDownReadsThemAgain() throws Exception {
        // Reports 500 available blocks for external storage; the expected text uses 4096 bytes per
        // block.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        Locale.setDefault(Locale.GERMANY); // a comma before the decimals
        View down = start("13900001001", "1", "5");
        assertEquals(Arrays.asList("5", "1"), CustomTabTest.ids(list()));
        assertEquals("已用空间：" + FileHelper.autoFormatSize(FileHelper.getDirSize(new File(FileHelper.APP_SD_TMP_DIR_DOWN)))
                        + "，可用空间：" + FileHelper.autoFormatSize(500L * 4096),
                ((TextView) down.findViewById(R.id.d00_down_space_desc)).getText().toString());
        // 500 blocks of 4096 bytes are 2,048,000 bytes, about 1.95 in units of 1,048,576 bytes;
        // with the German default locale the text must still end in "1.95MB", with a point.
        assertTrue(((TextView) down.findViewById(R.id.d00_down_space_desc)).getText().toString().endsWith("1.95MB"));

        save("13", UserUtils.getUserId());
        // "17" belongs to another account, so the pull down must list only "13", newest because it
        // was saved last.
        save("17", "another account");
        CustomTabTest.pull(host, list(), true);
        assertEquals(Arrays.asList("13", "5", "1"), CustomTabTest.ids(list()));
        assertFalse(list().isRefreshing());
    }

    @Test
    public void editModeAndSwipeDeleteRowsAndFilesAfterConfirming() throws Exception {
        View down = start("13900001002", "1", "5", "13");
        String file5 = db.queryById("5", UserUtils.getUserId()).getSaveFilePath();
        // Deleting an id with no record is expected to change nothing, and the tab's rows are not
        // touched.
        db.deleteById("404", UserUtils.getUserId()); // nothing stored: nothing happens
        CustomTabTest.swipeDelete(host, list(), "13");
        sure();
        assertEquals(Arrays.asList("5", "1"), CustomTabTest.ids(list()));

        host.click(down.findViewById(R.id.common_title_right_btn));
        assertEquals(View.VISIBLE, down.findViewById(R.id.d00_down_control_bar).getVisibility());
        // Delete with nothing selected shows a toast instead of the dialog.
        host.click(down.findViewById(R.id.d00_down_control_btn_delete));
        assertEquals("请先选择要删除的内容", ShadowToast.getTextOfLatestToast());
        host.click(CustomTabTest.row(list(), "5").findViewById(R.id.common_item_select_ckb));
        host.click(down.findViewById(R.id.d00_down_control_btn_delete));
        sure();
        assertEquals(Arrays.asList("1"), CustomTabTest.ids(list()));
        assertNull(db.queryById("5", UserUtils.getUserId()));
        // The confirmed delete removes both the record and the file whose path was read before it.
        assertFalse(new File(file5).exists());
        host.click(R.id.main_bottom_radio_find);
        // After the delete, the find list's row "5" hides its download mark, while row "1", still
        // downloaded, keeps it.
        assertEquals("the find list is told", View.GONE, CustomTabTest.row(findList(), "5").findViewById(R.id.common_item_pre_download).getVisibility());
        assertEquals(View.VISIBLE, CustomTabTest.row(findList(), "1").findViewById(R.id.common_item_pre_download).getVisibility());

        host.click(R.id.main_bottom_radio_download);
        host.click(down.findViewById(R.id.common_title_right_btn));
        // Select all and delete leave the account with no records and show the empty hint.
        host.click(down.findViewById(R.id.d00_down_control_ckb_select_all));
        host.click(down.findViewById(R.id.d00_down_control_btn_delete));
        sure();
        assertTrue(db.queryAll(UserUtils.getUserId()).isEmpty());
        assertEquals(View.VISIBLE, down.findViewById(R.id.d00_down_empty_hint).getVisibility());
    }

    @Test
    public void rowOpensTheReaderLoopingOverTheDownloads() {
        start("13900001003", "1", "5");
        CustomTabTest.tap(host, list(), "1");
        assertEquals("B01_ContentFragment", host.topFragmentName());
        assertTrue(host.top().getIntent().getBooleanExtra("loop_mode", false));
        // The list is "5", "1", so tapping "1" opens the pager at item 1, and the reader gets the
        // whole list with loop_mode set.
        assertEquals(1, ((ViewPager) host.top().findViewById(R.id.b01_content_pager)).getCurrentItem());
        List<String> ids = new ArrayList<>();
        for (ContentItem item : ParseUtil.parseContentItems(host.top().getIntent().getStringExtra("contentlist"))) {
            ids.add(item.getId());
        }
        assertEquals(Arrays.asList("5", "1"), ids);
    }
}
