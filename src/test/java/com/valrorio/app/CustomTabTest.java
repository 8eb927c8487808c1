/*
 * End-to-end tests of the custom tab, each run against a freshly started app through AppHost. The
 * start helper registers and logs in a new user, adds collections and bookmarks through Request,
 * launches the app and switches to the custom tab, after which the tests read the pull-to-refresh
 * list. The static helpers ids, pull, row, tap and swipeDelete act on any PullToRefreshListView,
 * and DownloadTabTest reuses them for its own list. Every request and most clicks are followed by
 * host.settle() before the screen is read, and the order of adding sets the order of the rows.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.UserLogin;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The custom tab: collections, bookmarks and history of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /** Starts the app logged in as a new user who has these collections and bookmarks, on the custom tab. */
    private View start(String phone, List<String> collections, List<String> bookmarks) {
        // Register and log in before any Request call, so that the adds below are stored for this
        // user.
        host.register(phone, "pw");
        host.login(phone, "pw");
        // Items are added one at a time, each followed by settle, so their add order is fixed; the
        // tab lists the newest first, so collections "1", "5" show as "5", "1".
        for (String id : collections) {
            Request.getCollectionadd(id, null);
            host.settle();
        }
        for (String id : bookmarks) {
            Request.getBookmarksaddbookmark(id, null);
            host.settle();
        }
        StorageUtil.saveLunchcd();
        host.launch();
        // The fragment is looked up only after the tab is clicked, and its view is what the tests
        // search for tabs, title buttons and the empty view.
        host.click(R.id.main_bottom_radio_custom);
        return host.fragment("custom").getView();
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) host.fragment("custom").getView().findViewById(R.id.c00_pager_list);
    }

    /**
     * Collects the ids of the list's ContentItem rows in list order, skipping any row of another
     * type, such as the pull-to-refresh header and footer rows.
     */
    static List<String> ids(PullToRefreshListView list) {
        List<String> ids = new ArrayList<>();
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof ContentItem) {
                ids.add(((ContentItem) rows.getItemAtPosition(i)).getId());
            }
        }
        return ids;
    }

    /** Drags the list down from its top, or up from its end, far enough to refresh. */
    static void pull(AppHost host, PullToRefreshListView list, boolean down) {
        // For a pull up, the last row is selected first, so the drag starts at the list's end
        // where a pull up can begin.
        ListView rows = list.getRefreshableView();
        if (!down) {
            rows.setSelection(rows.getCount() - 1);
            host.settle();
        }
        long t = SystemClock.uptimeMillis();
        // Starting at the middle, ten moves of 40 px each carry the finger 400 px down (or up,
        // with -40), and the up event is sent at that last point 200 ms after the down.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = down ? 40 : -40;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        host.settle();
    }

    /** The row view of a loaded item. */
    static View row(PullToRefreshListView list, String id) {
        ListView rows = list.getRefreshableView();
        // Adds the header count because ids() skips the header rows, while ListView positions
        // count them; for id "1" at index 1 with one header, the position is 2.
        int position = ids(list).indexOf(id) + rows.getHeaderViewsCount();
        rows.setSelection(position);
        // An explicit 480 by 800 measure and layout gives the list children to return, since no
        // window lays it out in the test.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Child views are indexed from the first visible position, so the selected position is
        // turned into an index among the laid-out children.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }

    static void tap(AppHost host, PullToRefreshListView list, String id) {
        View row = row(list, id);
        ListView rows = list.getRefreshableView();
        // The click goes through performItemClick with the row's own list position, so the tab's
        // item click listener decides what opens.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        host.settle();
    }

    /**
     * Opens the row's SwipeLayout without animation and clicks its delete button; the confirmation
     * dialog is left open for the caller to confirm.
     */
    static void swipeDelete(AppHost host, PullToRefreshListView list, String id) {
        View row = row(list, id);
        ((SwipeLayout) row.findViewById(R.id.swipe_layout)).open(false);
        host.click(row.findViewById(R.id.item_delete));
    }

    /**
     * Confirms the named dialog fragment by clicking its sure button.
     */
    private void sure(String dialog) {
        host.click(host.fragment(dialog).getView().findViewById(R.id.dialog_alert_sure_btn));
    }

    private void check(View custom, int id) {
        host.click(custom.findViewById(id));
    }

    /**
     * Clicks the child at this index of the category RadioGroup, so index 0 is the first category.
     */
    private void tab(View custom, int index) {
        host.click(((RadioGroup) custom.findViewById(R.id.c00_custom_control_bar)).getChildAt(index));
    }

    @Test
    public void loggedOutShowsEmptyViewWhoseHintOpensFindAtThatCategory() {
        StorageUtil.saveLunchcd();
        host.launch();
        host.click(R.id.main_bottom_radio_custom);
        View custom = host.fragment("custom").getView();
        assertEquals(View.VISIBLE, custom.findViewById(R.id.c00_pager_empty).getVisibility());
        // Category 1 is chosen while logged out, and the test expects the login screen on top.
        tab(custom, 1);
        assertEquals("a logged-out user is asked to log in", "I00_LoginFragment", host.topFragmentName());
        host.pressBack();
        assertEquals(View.VISIBLE, custom.findViewById(R.id.c00_pager_empty).getVisibility());
        // The hint under the empty view is expected to show the find tab with category 1 checked,
        // the category that was chosen before.
        host.click(custom.findViewById(R.id.c00_pager_hint_text));
        assertFalse(host.fragment("find").isHidden());
        RadioGroup findTabs = (RadioGroup) host.top().findViewById(R.id.b00_find_control_bar);
        assertTrue(((RadioButton) findTabs.getChildAt(1)).isChecked());
    }

    @Test
    public void listsSwitchInTitleBarPerCategoryAndPullDownAndUp() {
        // Collections "1" and "5" are expected in category 0 and "2" in category 1, and bookmarks
        // "13" in category 0 with "10" and "6" in category 1, each list newest first.
        View custom = start("13900000902", Arrays.asList("1", "5", "2"), Arrays.asList("13", "6", "10"));
        assertEquals(Arrays.asList("5", "1"), ids(list()));
        check(custom, R.id.common_title_bookmark_rb);
        assertEquals(Arrays.asList("13"), ids(list()));
        tab(custom, 1);
        assertEquals(Arrays.asList("10", "6"), ids(list()));
        check(custom, R.id.common_title_collect_rb);
        assertEquals(Arrays.asList("2"), ids(list()));
        check(custom, R.id.common_title_history_rb);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.c00_pager_empty).getVisibility());
        assertTrue(((TextView) custom.findViewById(R.id.c00_pager_hint_text)).getText().toString()
                .startsWith(custom.getResources().getString(R.string.string_custom_text_history_hint)));

        // Collection "6" is added after the list was loaded, so only the pull down below can show
        // it above "2".
        check(custom, R.id.common_title_collect_rb);
        Request.getCollectionadd("6", null);
        host.settle();
        pull(host, list(), true);
        assertEquals(Arrays.asList("6", "2"), ids(list()));
        assertFalse(list().isRefreshing());
        // the next page starts after the two loaded rows; a newer collection has pushed "2" there
        Request.getCollectionadd("14", null);
        host.settle();
        pull(host, list(), false);
        // The collections of category 1 are now "14", "6", "2"; the next page starts at offset 2,
        // which holds "2", so that row appears twice.
        assertEquals(Arrays.asList("6", "2", "2"), ids(list()));
        assertFalse(list().isRefreshing());
    }

    @Test
    public void swipeDeletesOneRowAndClearEmptiesHistoryAfterConfirming() {
        // Collections only: all three are expected in category 0, shown as "13", "5", "1".
        View custom = start("13900000903", Arrays.asList("1", "5", "13"), new ArrayList<String>());
        swipeDelete(host, list(), "5");
        // Opening the swipe and clicking delete removes nothing until the dialog is confirmed.
        assertEquals(Arrays.asList("13", "5", "1"), ids(list()));
        sure("deletedialog");
        assertEquals(Arrays.asList("13", "1"), ids(list()));
        // the row in the deleted one's place is closed, and rows open again
        assertEquals(SwipeLayout.Status.Close, ((SwipeLayout) row(list(), "1").findViewById(R.id.swipe_layout)).getOpenStatus());
        tap(host, list(), "1");
        assertEquals("B01_ContentFragment", host.topFragmentName());
        host.pressBack();

        // Reading the details of "1", "5" and "9" fills the history; only "5" and "1" are expected
        // in category 0.
        for (String id : new String[]{"1", "5", "9"}) {
            Request.getDiscoveryloaddetail(id, "1", "", null);
            host.settle();
        }
        check(custom, R.id.common_title_history_rb);
        assertEquals(Arrays.asList("5", "1"), ids(list()));
        host.click(custom.findViewById(R.id.c00_pager_clear_btn));
        // The clear button only asks for confirmation, so the rows stay until the dialog is
        // confirmed.
        assertEquals(Arrays.asList("5", "1"), ids(list()));
        sure("delete_history");
        assertEquals(View.VISIBLE, custom.findViewById(R.id.c00_pager_empty).getVisibility());
        assertEquals(View.GONE, custom.findViewById(R.id.c00_pager_clear_btn).getVisibility());
    }

    @Test
    public void deleteTheServerRefusesKeepsTheRow() {
        start("13900000904", Arrays.asList("1", "5"), new ArrayList<String>());
        UserLogin login = ApplicationData.getInstance().getLoginInfo();
        // The login info keeps the user id but gets another session string, so the delete request
        // is refused.
        ApplicationData.getInstance().setLoginInfo(new Gson().fromJson(
                "{\"UserID\":\"" + login.getUserID() + "\",\"Session\":\"expired\"}", UserLogin.class));
        swipeDelete(host, list(), "5");
        sure("deletedialog");
        assertEquals(Arrays.asList("5", "1"), ids(list()));
        // After the refused delete, the row is still listed and the latest dialog has been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookmarkOpensFindAtItsPlaceAndOtherRowsOpenTheReader() {
        // The bookmarks "18" and "2" are expected in category 1.
        View custom = start("13900000905", Arrays.asList("5", "1"), Arrays.asList("18", "2"));
        check(custom, R.id.common_title_bookmark_rb);
        tab(custom, 1);
        // The count line reads "2/50" for the two bookmarks in category 1.
        assertEquals("2/50", ((TextView) custom.findViewById(R.id.c00_pager_bookmark_number)).getText().toString());
        // a tap on the count line below the rows opens nothing
        row(list(), "2"); // lays the rows out
        ListView bookmarks = list().getRefreshableView();
        View number = custom.findViewById(R.id.c00_pager_bookmark_number);
        // The click uses the count view's own list position, so the find fragment staying hidden
        // shows that no item opened.
        bookmarks.performItemClick(number, bookmarks.getPositionForView(number), 0);
        host.settle();
        assertTrue(host.fragment("find").isHidden());
        // Tapping a bookmark is expected to show find at category 1 with row "18" among its
        // visible rows.
        tap(host, list(), "18");
        assertFalse(host.fragment("find").isHidden());
        RadioGroup findTabs = (RadioGroup) host.top().findViewById(R.id.b00_find_control_bar);
        assertTrue(((RadioButton) findTabs.getChildAt(1)).isChecked());
        PullToRefreshListView found = (PullToRefreshListView) host.top().findViewById(R.id.b00_index_category_list);
        ListView rows = found.getRefreshableView();
        List<String> shown = new ArrayList<>();
        // Only the visible rows are read: the bookmark must be scrolled into view, not just
        // loaded.
        for (int i = rows.getFirstVisiblePosition(); i <= rows.getLastVisiblePosition(); i++) {
            shown.add(rows.getItemAtPosition(i) instanceof ContentItem ? ((ContentItem) rows.getItemAtPosition(i)).getId() : "-");
        }
        assertTrue(shown.contains("18"));
        // a jump to the tab already shown, then another tab: that one loads
        host.click(R.id.main_bottom_radio_custom);
        // Tapping "18" again asks for category 1, which is already shown; the click on category 0
        // after it must still load its list, starting with "1".
        tap(host, list(), "18");
        host.click(findTabs.getChildAt(0));
        assertEquals("1", ids(found).get(0));

        host.click(R.id.main_bottom_radio_custom);
        check(custom, R.id.common_title_collect_rb);
        tab(custom, 0);
        // Collections "5" then "1" are shown as "1", "5", so "5" sits at position 1 and the
        // reader's intent carries position 1.
        tap(host, list(), "5");
        assertEquals("B01_ContentFragment", host.topFragmentName());
        assertEquals(1, host.top().getIntent().getIntExtra("position", -1));
        host.pressBack();
        // Opening "5" in the reader put it in the history, the only entry in category 0.
        check(custom, R.id.common_title_history_rb);
        assertEquals(Arrays.asList("5"), ids(list()));
        tap(host, list(), "5");
        assertEquals("B01_ContentFragment", host.topFragmentName());
        // the main screen is left while the tab asks for its categories: the answers wait for the main thread
        host.pressBack();
        ((com.valrorio.app.bbc.ui.custom.C00_CustomIndexFragment) host.fragment("custom")).getCategory();
        // The half-second sleep lets the category answers arrive after the main screen is left,
        // before the host is closed.
        AppHost.sleep(500);
        host.close();
    }
}
