/*
 * Robolectric tests drive the news reader through an AppHost: each test launches the app, taps a
 * row of the find tab's list to open the content pager, then clicks views by id and checks text,
 * visibility, stored rows, toasts and the static player state in MusicService. Small helpers find
 * views on the top screen, on the page the pager shows, or inside a dialog fragment looked up by
 * its tag. Each action is followed by host.settle(), so queued requests and posted work finish
 * before anything is asserted. setUp gives every fake media source the same track length, mounts
 * external storage, clears MusicService.FLAG and starts from a fresh database, and close() shuts
 * the host after each test.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.model.impl.Model_PauseInfoDB_Impl;
import com.valrorio.app.bbc.model.impl.Model_ReadRecordDB_Impl;
import com.valrorio.app.bbc.music.impl2.MusicService;
import com.valrorio.app.bbc.music.impl2.States;
import com.valrorio.app.bbc.utils.SystemSettingUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.FileHelper;
import com.valrorio.app.util.StorageUtil;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The reader: pages and details, the VIP wall, comments, collect, menu, share, download and the player. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Length in ms that every fake media player reports; playToEnd plays TRACK + 1000 = 21000 ms,
     * so a started track always runs past its end.
     */
    private static final int TRACK = 20000;
    /**
     * Not final, because freeReadsRunOutForTheDayAndTheWallAsksForLogin closes it and builds a new
     * one in the middle of the test.
     */
    private AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Every data source gets a 20000 ms track with a preparation delay of 0, so the player is
        // ready at once and positions follow the looper clock exactly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK, 0));
        // External storage is reported as mounted, so code that checks its state before writing
        // goes on to use it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MusicService's static fields outlive a single test in the same JVM, so FLAG is set back
        // to false before each one.
        AppHost.setStatic(MusicService.class, "FLAG", false);
        // A fresh database keeps collect, download, pause and read rows from one test out of the
        // next.
        host.freshDatabase();
    }

    @After
    public void close() {
        host.close();
    }

    /** Starts the app and taps a row of the find tab's list. */
    private void openRow(int row) {
        // The welcome screen reads these on its own thread while its requests run: read them first, so it isn't late
        StorageUtil.saveLunchcd();
        SystemSettingUtils.getFontType();
        SystemSettingUtils.getLoopType();
        SystemSettingUtils.getThemeType();
        // Launch only after the settings above have been read on this thread.
        host.launch();
        tapRow(row);
    }

    private void tapRow(int row) {
        PullToRefreshListView list = (PullToRefreshListView) host.fragment("find").getView().findViewById(R.id.b00_index_category_list);
        // The inner list's first position is taken, so row n is clicked at position n + 1;
        // openRow(1) clicks position 2.
        list.getRefreshableView().performItemClick(null, row + 1, 0);
        // Settling lets the reader screen open and its detail requests answer before the caller
        // reads any view.
        host.settle();
    }

    private View view(int id) {
        return host.top().findViewById(id);
    }

    private ViewPager pager() {
        return (ViewPager) view(R.id.b01_content_pager);
    }

    /** The page on screen. */
    private View page() {
        // Asks the adapter for the item at the current index and takes its view, so lookups hit
        // the visible page and not a neighbour whose views share the same ids.
        return ((Fragment) pager().getAdapter().instantiateItem(pager(), pager().getCurrentItem())).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole window of the top activity, title bar included.
        return text(host.top().getWindow().getDecorView(), id);
    }

    /** Drags the page down from its top far enough to refresh. */
    private void pullDown(View view) {
        // Eleven events: a down at y = 10, ten moves 40 px apart and 10 ms apart, then an up at y
        // = 410 after 200 ms, a 400 px drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 410, 0));
        host.settle();
    }

    private void swipe(int page) {
        // Settling after the switch lets the newly shown page load its detail.
        pager().setCurrentItem(page);
        host.settle();
    }

    /** Lets the player's clock run, then waits for its next progress report (every 100 ms). */
    private void play(int ms) {
        // idleFor advances the main looper clock by ms, running the player's scheduled events; the
        // real 250 ms sleep spans more than two 100 ms report periods, and settle then runs what
        // the report posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.sleep(250);
        host.settle();
    }

    private boolean playing(String mediaUrl) {
        // True only while the player is Started and its current path is the saved path of that
        // URL, so a paused player or a different track gives false.
        return MusicService.mPlayerState == States.PlayerState.Started
                && FileHelper.getSavePath(mediaUrl).equals(MusicService.oldUrl);
    }

    private String media(String id) {
        // For id "1" this gives the server address followed by "media/1.mp3", the address whose
        // saved file the download tests check.
        return ApplicationData.getInstance().getServerUrl() + "media/" + id + ".mp3";
    }

    private void saveLogin(String phone) {
        // Registers the account on the server, then keeps its phone and password as the last
        // login, so the reader runs with saved credentials.
        host.register(phone, "secret8");
        StorageUtil.saveLastLoginUserName(phone);
        StorageUtil.saveLastLoginPassword("secret8");
    }

    private View dialog(String tag, int id) {
        // The tag must match the one the app shows the dialog with, such as "more_menu".
        return host.fragment(tag).getView().findViewById(id);
    }

    @Test
    public void readsPagesFromPositionSwitchesLanguageAndFollowsFont() {
        openRow(1);
        // The pager opens at the index of the tapped row.
        assertEquals(1, pager().getCurrentItem());
        assertEquals("Leaders agree on ocean protection plan", text(R.id.common_title_text));
        String body = text(page(), R.id.b01_content_body);
        assertTrue(body.startsWith("Leaders from forty"));
        assertEquals("评论(0)", text(page(), R.id.b01_content_comment_number));
        // The transform button swaps the body to its Chinese text; a second click must bring back
        // exactly the English body saved above.
        host.click(R.id.b01_content_control_transform);
        assertTrue(text(page(), R.id.b01_content_body).startsWith("四十个国家"));
        host.click(R.id.b01_content_control_transform);
        assertEquals(body, text(page(), R.id.b01_content_body));
        // Page 0 has its own body text, so the check proves the page really changed.
        swipe(0);
        assertTrue(text(page(), R.id.b01_content_body).startsWith("Flood waters"));
        swipe(1); // back to a page that has loaded its detail: the buttons work again
        assertTrue(view(R.id.b01_content_control_transform).isEnabled());
        assertTrue(view(R.id.b01_content_control_collect).isEnabled());
        // the menu's font page: small type
        host.click(R.id.common_title_right_btn_img);
        host.click(dialog("more_menu", R.id.dialog_more_menu_fonts));
        assertEquals("E06_ReadModeSetFragment", host.topFragmentName());
        host.click(R.id.e06_item_btn);
        // The body's text size must match the text_24 dimension within 0.1 px once the reader is
        // shown again.
        float small = host.top().getResources().getDimension(R.dimen.text_24);
        assertEquals(small, ((TextView) page().findViewById(R.id.b01_content_body)).getTextSize(), 0.1);
    }

    @Test
    public void freeReadsRunOutForTheDayAndTheWallAsksForLogin() {
        StorageUtil.saveRemainderNumber(0); // the first free reads are spent: 3 a day are left
        openRow(0);
        // Row 0, page 1 and page 3 are three reads, all still allowed, so page 3 shows its body.
        swipe(1);
        swipe(3);
        assertTrue(text(page(), R.id.b01_content_body).startsWith("Twelve"));
        host.close();
        host = new AppHost(); // a later start the same day loads the config again
        openRow(4);
        // With no saved login, the wall sends the reader to the login page.
        assertEquals("I00_LoginFragment", host.topFragmentName());
    }

    @Test
    public void vipBroadcastShowsMonthlyProductsThatOpenPaymentAndClosingLeavesTheReader() {
        saveLogin("13900000801");
        openRow(2); // a VIP broadcast: the server answers 1100
        // The monthly dialog lists two products, and its user profile area has at least one child
        // for the logged-in user.
        ListView products = (ListView) dialog("monthly dialog", R.id.dialog_monthly_products);
        assertEquals(2, products.getAdapter().getCount());
        assertTrue(((ViewGroup) dialog("monthly dialog", R.id.dialog_monthly_userprofile)).getChildCount() > 0);
        View row = products.getAdapter().getView(0, null, products);
        // The buy button of the first product row opens the payment page.
        host.click(row.findViewById(R.id.e01_item_products_but_btn));
        assertEquals("E07_PaymentFragment", host.topFragmentName());
        // Back from payment returns to the dialog; cancelling it closes the reader and leaves the
        // main screen on top.
        host.pressBack();
        host.click(dialog("monthly dialog", R.id.dialog_monthly_cancel));
        assertEquals("A00_MainFragment", host.topFragmentName());
    }

    @Test
    public void commentsLoadMoreReloadAndPublishAfterLogin() {
        host.register("13900000802", "secret8");
        host.login("13900000802", "secret8");
        // Six comments are posted on broadcast "13" while logged in; logging out afterwards makes
        // the reader open as a guest.
        for (int i = 0; i < 6; i++) {
            Request.getCommentpublish("13", "comment " + i, null);
            host.settle();
        }
        AppLoginUtil.UserLogout(null);
        openRow(3);
        ListView list = (ListView) page().findViewById(R.id.b01_content_comment_list);
        // The first page of comments holds five; load more adds the sixth.
        assertEquals(5, list.getAdapter().getCount());
        host.click(page().findViewById(R.id.b01_content_load_more));
        assertEquals(6, list.getAdapter().getCount());
        host.click(R.id.common_title_right_btn_img); // the font page over the reader, and back
        host.click(dialog("more_menu", R.id.dialog_more_menu_fonts));
        host.pressBack();
        assertEquals("the last page once", 6, list.getAdapter().getCount());
        // Pulling the page down reloads from the first page, so the list drops back to five.
        pullDown(page().findViewById(R.id.b01_pager_ptr_scrollview));
        assertEquals(5, list.getAdapter().getCount());

        // Commenting as a guest leads to the login page; only the password is typed before logging
        // in, and the reader comes back on top.
        host.click(R.id.b01_content_control_comment);
        assertEquals("I00_LoginFragment", host.topFragmentName());
        ((EditText) view(R.id.i00_login_pwd)).setText("secret8");
        host.click(R.id.i00_login_button);
        assertEquals("B01_ContentFragment", host.topFragmentName());
        host.click(R.id.b01_content_control_comment);
        host.click(dialog("conment dialog", R.id.dialog_conment_publish_btn));
        // Publishing with empty text shows the 1 to 500 characters toast and posts nothing.
        assertEquals("字数为1-500个字！", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog("conment dialog", R.id.dialog_conment_content)).setText("Good news");
        host.click(dialog("conment dialog", R.id.dialog_conment_publish_btn));
        // Six earlier comments plus this one give 7, and the new comment is the list's first row.
        assertEquals("评论(7)", text(page(), R.id.b01_content_comment_number));
        assertEquals("Good news", text(list.getAdapter().getView(0, null, list), R.id.b01_item_conment));
    }

    @Test
    public void collectAndUncollectFollowTheButton() {
        saveLogin("13900000803");
        openRow(0);
        // The collect label turns to the collected text and stays so after leaving and reopening
        // the same row.
        host.click(R.id.b01_content_control_collect);
        assertEquals("已收藏", text(R.id.b01_content_control_collect));
        host.pressBack();
        tapRow(0);
        assertEquals("已收藏", text(R.id.b01_content_control_collect));
        host.click(R.id.b01_content_control_collect);
        assertEquals("收藏", text(R.id.b01_content_control_collect));
    }

    @Test
    public void menuSwitchesNightAtOnceAddsBookmarkAndOpensBackgroundPage() {
        saveLogin("13900000804");
        openRow(0);
        host.click(R.id.common_title_right_btn_img);
        // Night mode takes effect without reopening: the download button's drawable becomes the
        // night icon.
        host.click(dialog("more_menu", R.id.dialog_more_menu_mode));
        assertTrue(StorageUtil.isNightMode());
        // Index 1 of the relative compound drawables is the top drawable.
        android.graphics.drawable.Drawable down = ((TextView) view(R.id.b01_content_control_down)).getCompoundDrawablesRelative()[1];
        assertEquals(R.drawable.bbc_public_content_icon_download_night, shadowOf(down).getCreatedFromResId());
        host.click(R.id.common_title_right_btn_img);
        // Adding a bookmark from the menu shows the success toast.
        host.click(dialog("more_menu", R.id.dialog_more_menu_bookmark));
        assertEquals(host.top().getString(R.string.string_toast_addbookmark_success), ShadowToast.getTextOfLatestToast());
        host.click(R.id.common_title_right_btn_img);
        host.click(dialog("more_menu", R.id.dialog_more_menu_background));
        assertEquals("E06_ReadModeSetFragment", host.topFragmentName());
    }

    @Test
    public void shareHandsTitleTextPictureAndDownloadAddress() {
        openRow(0);
        host.click(R.id.b01_content_control_share);
        // The share action opened last carries the title of row 0's broadcast, some text, its
        // picture on the server and the app's download address from the config.
        ShareAction share = ShareAction.getLastOpened();
        assertEquals("Flood waters fall in river towns", share.getTitle());
        assertNotNull(share.getText());
        assertEquals(ApplicationData.getInstance().getServerUrl() + "img/broadcast-1.png", share.getMedia().toUrl());
        assertEquals(ApplicationData.getInstance().getConfigInfo().getAppDownloadUrl(), share.getTargetUrl());
    }

    @Test
    public void downloadOnMobileDataAsksFirstThenSavesRowAndPlays() throws Exception {
        // With Wi-Fi-only on and the network being mobile data, the download asks before it
        // starts.
        StorageUtil.switchWifiMode(true); // Robolectric's network is mobile data
        openRow(0);
        host.click(R.id.b01_content_control_down);
        dialog("prompt dialog", R.id.dialog_alert_sure_btn).performClick();
        // The progress bar shows right after confirming, before the download has been settled.
        assertEquals(View.VISIBLE, view(R.id.b01_content_download_progress).getVisibility());
        host.settle();
        // After settling, the file is on disk, the download row for id "1" is saved and the track
        // plays with the play button shown.
        assertTrue(new File(FileHelper.getSavePath(media("1"))).length() > 0);
        assertNotNull(Model_DownloadInfoDB_Helper.getInstance().queryById("1", "0"));
        assertTrue(playing(media("1")));
        assertEquals(View.VISIBLE, view(R.id.b01_content_control_play).getVisibility());
    }

    @Test
    public void failedDownloadSavesNoRowAndOffersTheButtonAgain() throws Exception {
        File file = new File(FileHelper.getSavePath(media("1")));
        file.delete();
        // The folder makes the write fail.
        file.mkdirs(); // a folder stands where the file goes: it can't be written
        try {
            openRow(0);
            host.click(R.id.b01_content_control_down);
            // No download row is saved, the download button stays visible and the progress bar is
            // hidden again.
            assertNull(Model_DownloadInfoDB_Helper.getInstance().queryById("1", "0"));
            assertEquals(View.VISIBLE, view(R.id.b01_content_control_down).getVisibility());
            assertEquals(View.GONE, view(R.id.b01_content_download_progress).getVisibility());
        } finally {
            // The folder is removed even on failure, so later tests can write the file.
            file.delete();
        }
    }

    @Test
    public void playPauseSeekAndMainPlayBoxResumesAtThePlace() throws Exception {
        openRow(0);
        host.startServices();
        // Tapping download here ends with the track playing, as the download test shows.
        host.click(R.id.b01_content_control_down);
        play(3000);
        SeekBar bar = (SeekBar) view(R.id.b01_control_progress);
        // After 3000 ms the seek bar is at least 3000 and the position label reads "00:03".
        assertTrue(bar.getProgress() >= 3000);
        assertEquals("00:03", text(R.id.b01_control_currentposition));
        // Setting the bar to 10000 and ending the touch seeks there; 1000 ms later the progress is
        // at least 11000.
        bar.setProgress(10000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        play(1000);
        // The play box pauses the track and is unchecked.
        host.click(R.id.b01_content_control_play);
        assertFalse(((CheckBox) view(R.id.b01_content_control_play)).isChecked());
        int place = bar.getProgress();
        assertTrue(place >= 11000);
        host.pressBack();
        // The main screen's play box reopens the reader, which resumes playing no earlier than the
        // paused place.
        host.click(R.id.a00_main_play_ckb);
        assertEquals("B01_ContentFragment", host.topFragmentName());
        play(100);
        assertTrue(playing(media("1")));
        assertTrue(((SeekBar) view(R.id.b01_control_progress)).getProgress() >= place);
        // the started service pauses the player while the phone rings
        shadowOf((android.telephony.TelephonyManager) host.top().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        host.settle();
        assertEquals(States.PlayerState.Paused, MusicService.mPlayerState);
        // Going idle after the ring starts the track again, because the call paused it.
        callState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        assertEquals("the call ends", States.PlayerState.Started, MusicService.mPlayerState);
        play(100);
        // Here the user pauses first, so a ring and its end leave the player paused.
        host.click(R.id.b01_content_control_play);
        callState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        callState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        assertEquals("the user's pause stays", States.PlayerState.Paused, MusicService.mPlayerState);

        // The pause store round-trips a progress value for id "1"; deleting unknown ids for either
        // store must not throw.
        Model_PauseInfoDB_Impl.getInstance().updatePauseInfo("1", 1234, "0");
        assertEquals(1234, Model_PauseInfoDB_Impl.getInstance().queryById("1", "0").getProgress());
        Model_PauseInfoDB_Impl.getInstance().deleteById("404", "0"); // nothing stored: nothing happens
        Model_ReadRecordDB_Impl.getInstance().deleteById("404", "0");
    }

    private void callState(int state) {
        // Setting the call state on the shadowed TelephonyManager notifies its listeners; settling
        // runs what they post.
        shadowOf((android.telephony.TelephonyManager) host.top().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setCallState(state);
        host.settle();
    }

    @Test
    public void aTrackThatFailsIsTriedOnceMoreThenStops() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(TRACK, 0);
            // The error comes 100 ms after each start, well inside the 1000 ms played below.
            info.scheduleErrorAtOffset(100, 1, 0); // each start fails a moment in
            return info;
        });
        openRow(0);
        host.startServices();
        host.click(R.id.b01_content_control_down);
        play(1000);
        // After the retry also fails, the player stays in Error and the play box is unchecked.
        assertEquals(States.PlayerState.Error, MusicService.mPlayerState);
        assertFalse(((CheckBox) view(R.id.b01_content_control_play)).isChecked());
    }

    @Test
    public void aPageThatIsLeftBeforeItsAnswersStaysQuiet() {
        openRow(0);
        ((com.valrorio.app.bbc.ui.find.B01_ContentPagerFragment) pager().getAdapter().instantiateItem(pager(), 0)).showContent();
        AppHost.sleep(500); // the answers wait for the main thread
        host.close(); // which closes the screens first
    }

    /** Opens the first download from the download tab (loop mode) and plays it to its end. */
    private void playToEnd(Type.LoopType mode) {
        // Sets the static loop mode directly instead of through the settings page.
        ApplicationData.mLoopType = mode;
        PullToRefreshListView list = (PullToRefreshListView) host.fragment("download").getView().findViewById(R.id.d00_down_list);
        // Position 1 is the download list's first row.
        list.getRefreshableView().performItemClick(null, 1, 0);
        host.settle();
        CheckBox box = (CheckBox) view(R.id.b01_content_control_play);
        // Clicking a checked box first stops it, so the last click always starts playback from
        // unchecked.
        if (box.isChecked()) {
            host.click(box);
        }
        host.click(box);
        play(TRACK + 1000);
    }

    @Test
    public void loopModesWhenATrackEnds() throws Exception {
        openRow(0);
        // Downloads the tracks of page 0 and page 1, giving the download tab two rows.
        host.click(R.id.b01_content_control_down);
        swipe(1);
        host.click(R.id.b01_content_control_down);
        host.pressBack();
        host.click(R.id.main_bottom_radio_download);
        // With NoLoop the player ends Completed and the play box is unchecked.
        playToEnd(Type.LoopType.NoLoop);
        assertFalse(((CheckBox) view(R.id.b01_content_control_play)).isChecked());
        assertEquals(States.PlayerState.Completed, MusicService.mPlayerState);
        host.pressBack();
        // With AllLoop track 1 is playing once the first track has ended.
        playToEnd(Type.LoopType.AllLoop);
        assertTrue(playing(media("1")));
        host.pressBack();
        // the next day, with the free reads used up by the first track, the next one meets the wall
        Model_ReadRecordDB_Impl.getInstance().clearAll("0");
        StorageUtil.saveRemainderNumber(0);
        StorageUtil.saveGiftDaylyNumber(1);
        playToEnd(Type.LoopType.AllLoop);
        assertEquals("I00_LoginFragment", host.topFragmentName());
        assertFalse(playing(media("1")));
        host.pressBack();
        // With SingleLoop the player ends up playing the media with id 5.
        playToEnd(Type.LoopType.SingleLoop);
        assertTrue(playing(media("5")));
    }
}
