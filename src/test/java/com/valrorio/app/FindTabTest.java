/*
 * Tests of the find tab and the search pages, each on a freshly launched app through AppHost. Rows
 * are read through the list's wrapped adapter, building fresh row views with getView, so the tests
 * check data and row layout without scrolling. pull and stroke send real touch strokes to a
 * PullToRefreshListView and then advance the main looper, and filter, search and search-result
 * tests drive dialogs and pages by their view ids. Some tests register and log in first, so that
 * collections, downloads and read states belong to that user.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The find tab: category tabs and their lists, the filter, the search page and search results. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

    /**
     * The titles the first category is expected to list, in this order.
     */
    private static final List<String> NEWS = Arrays.asList("Flood waters fall in river towns",
            "Leaders agree on ocean protection plan", "Volunteers rebuild school after storm",
            "Mountain villages get clean water", "Voter turnout reaches record high");

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private View findScreen() {
        StorageUtil.saveLunchcd();
        host.launch();
        return host.fragment("find").getView();
    }

    private PullToRefreshListView list(View screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.b00_index_category_list);
    }

    /**
     * Unwraps the list's HeaderViewListAdapter, so indexes and counts here leave out the header
     * and footer rows.
     */
    private Adapter rows(View screen) {
        return ((HeaderViewListAdapter) list(screen).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private View row(View screen, int index) {
        ListView view = list(screen).getRefreshableView();
        // Builds a new row view for the item at this index, with no recycled view, so rows not on
        // screen can be checked too.
        return rows(screen).getView(index, null, view);
    }

    private List<String> titles(View screen) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(screen).getCount(); i++) {
            titles.add(((ContentItem) rows(screen).getItem(i)).getTitle());
        }
        return titles;
    }

    private RadioButton tab(View screen, int index) {
        return (RadioButton) ((RadioGroup) screen.findViewById(R.id.b00_find_control_bar)).getChildAt(index);
    }

    private boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger drawn down (pull down) or up (pull up) over the list, once to reach its end and once to pull. */
    private void pull(PullToRefreshListView list, boolean down) {
        // The first stroke only moves the list to its end and may not refresh; the second must
        // start a refresh, and after settling the refresh must have ended.
        stroke(list, down);
        host.settle();
        assertTrue(stroke(list, down));
        host.settle();
        assertFalse(list.isRefreshing());
    }

    private boolean stroke(PullToRefreshListView list, boolean down) {
        // A pull down runs from 5 px below the top to 5 px above the bottom; a pull up runs the
        // other way, in ten equal moves.
        float from = down ? 5 : list.getHeight() - 5;
        float to = down ? list.getHeight() - 5 : 5;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100,
                    from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, to, 0));
        // The refreshing state is read right after the up event, before the main looper runs one
        // second ahead and lets the refresh finish.
        boolean refreshing = list.isRefreshing();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return refreshing;
    }

    @Test
    public void categoryTabsListTheirBroadcastsAndARowOpensTheReader() throws Exception {
        host.register("13900000701", "secret7");
        host.login("13900000701", "secret7");
        // A download record for "5" is saved for this user before launch, so the first list can
        // mark that row as downloaded.
        DownloadBroadcastInfo download = new DownloadBroadcastInfo();
        download.setBroadCastId("5");
        download.setUserAccount(UserUtils.getUserId());
        Model_DownloadInfoDB_Helper.getInstance().saveDownloadBroadcastInfo(download);
        View find = findScreen();

        assertEquals("时事", tab(find, 0).getText().toString());
        assertEquals("生活", tab(find, 3).getText().toString());
        assertTrue(tab(find, 0).isChecked());
        assertEquals(NEWS, titles(find));
        View first = row(find, 0);
        assertEquals(NEWS.get(0), ((TextView) first.findViewById(R.id.common_item_pre_title)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) first.findViewById(R.id.common_item_pre_time)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.common_item_pre_comment)).getText().toString().matches("\\d+"));
        assertFalse(shown(first, R.id.common_item_pre_collection));
        assertFalse(shown(first, R.id.common_item_pre_download));
        // Only the second row carries the download mark; the first has neither the collection mark
        // nor the download mark.
        assertTrue(shown(row(find, 1), R.id.common_item_pre_download));
        ImageView picture = (ImageView) list(find).getRefreshableView().getChildAt(1).findViewById(R.id.common_item_pre_img);
        // Waits at most 100 times 50 ms, five seconds, for the image to arrive, settling after
        // each wait.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            AppHost.sleep(50);
            host.settle();
        }
        assertEquals("the served picture", 96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // collected elsewhere: pulling down asks again
        Request.getCollectionadd("1", null);
        host.settle();
        // The list has already loaded, so the collection of "1" added after it only shows after
        // this pull down.
        pull(list(find), true);
        assertTrue(shown(row(find, 0), R.id.common_item_pre_collection));

        host.click(tab(find, 1));
        assertEquals("Small satellites map farm soil", titles(find).get(0));
        ListView view = list(find).getRefreshableView();
        // The click passes list position 2 for the item at index 1; the reader is expected to open
        // at position 1 with the whole category list in its intent.
        view.performItemClick(row(find, 1), 2, 2);
        host.settle();
        assertEquals("B01_ContentFragment", host.topFragmentName());
        assertEquals(1, host.top().getIntent().getIntExtra("position", -1));
        List<ContentItem> opened = ParseUtil.parseContentItems(host.top().getIntent().getStringExtra("contentlist"));
        assertEquals("Robot helps nurses lift patients", opened.get(1).getTitle());
    }

    @Test
    public void pullingUpAddsTheNextPageUntilTheLast() {
        View find = findScreen();
        host.click(tab(find, 1));
        // The category starts with a page of 10; one pull up adds 2 more, and a second pull up
        // finds no more and leaves 12.
        assertEquals(10, titles(find).size());
        pull(list(find), false);
        assertEquals(12, titles(find).size());
        assertEquals("Glass that makes its own power", titles(find).get(11));
        pull(list(find), false);
        assertEquals("past the last page", 12, titles(find).size());
    }

    @Test
    public void filterAsksAgainWithReadStateAndPublishPeriod() {
        host.register("13900000702", "secret7");
        host.login("13900000702", "secret7");
        // Reading "5" first gives it a read state, which the read-state filter below uses.
        Request.getDiscoveryloaddetail("5", "1", "", null);
        View find = findScreen();

        host.click(find.findViewById(R.id.common_title_right_btn));
        View dialog = host.fragment("filterdialog").getView();
        // Choosing the second publish period is expected to narrow the list to the first two
        // titles.
        host.click(((GridView) dialog.findViewById(R.id.filter_gridview_album)).getChildAt(1));
        host.click(dialog.findViewById(R.id.filter_complete_btn));
        assertEquals(NEWS.subList(0, 2), titles(find));

        host.click(find.findViewById(R.id.common_title_right_btn));
        dialog = host.fragment("filterdialog").getView();
        GridView period = (GridView) dialog.findViewById(R.id.filter_gridview_album);
        // The dialog shows the period chosen last time as still checked.
        assertTrue(((CheckBox) period.getChildAt(1)).isChecked());
        host.click(((GridView) dialog.findViewById(R.id.filter_gridview_read_state)).getChildAt(1));
        host.click(dialog.findViewById(R.id.filter_complete_btn));
        // The read-state choice is combined with the period kept from before, leaving only the
        // second title.
        assertEquals(NEWS.subList(1, 2), titles(find));

        host.click(find.findViewById(R.id.common_title_right_btn));
        dialog = host.fragment("filterdialog").getView();
        // Reset checks the first period again, and completing it brings back the whole list.
        host.click(dialog.findViewById(R.id.filter_reset_btn));
        period = (GridView) dialog.findViewById(R.id.filter_gridview_album);
        assertTrue(((CheckBox) period.getChildAt(0)).isChecked());
        host.click(dialog.findViewById(R.id.filter_complete_btn));
        assertEquals(NEWS, titles(find));

        // a config without publish periods: the dialog has none, and completing it filters on none
        ApplicationData.getInstance().getConfigInfo().getConfigData().removeIf(data -> "5".equals(data.getType()));
        host.click(find.findViewById(R.id.common_title_right_btn));
        host.click(host.fragment("filterdialog").getView().findViewById(R.id.filter_complete_btn));
        assertEquals(NEWS, titles(find));
        // turned while open, the dialog comes back without its config
        host.click(find.findViewById(R.id.common_title_right_btn));
        host.recreate();
        // After recreate, the restored dialog has no period items, since the config it showed them
        // from is not kept.
        assertEquals(0, ((GridView) host.fragment("filterdialog").getView().findViewById(R.id.filter_gridview_album)).getCount());
    }

    private void search(String word) {
        ((TextView) host.top().findViewById(R.id.common_title_search_edit)).setText(word);
        host.click(R.id.common_title_right_btn);
    }

    /**
     * Reads the search words in the order the search page's list shows them.
     */
    private List<String> history() {
        Adapter adapter = ((ListView) host.top().findViewById(R.id.a01_search_list)).getAdapter();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add((String) adapter.getItem(i));
        }
        return words;
    }

    @Test
    public void searchPageSearchesAndKeepsTheNewestTenWords() {
        // Ten stored words, newest first, fill the history to its limit before the test starts.
        StorageUtil.saveSearchHistory(Arrays.asList("j", "i", "h", "g", "f", "e", "d", "c", "b", "a"));
        View find = findScreen();
        host.click(find.findViewById(R.id.common_title_search_btn));
        search("");
        assertEquals("未输入搜索词！", ShadowToast.getTextOfLatestToast());
        assertEquals("A01_SearchFragment", host.topFragmentName());

        search("water");
        assertEquals("B00_FindIndexFragment", host.topFragmentName());
        assertEquals("water", host.top().getIntent().getStringExtra("SearchKey"));
        host.pressBack();
        assertEquals("A00_MainFragment", host.topFragmentName());

        host.click(find.findViewById(R.id.common_title_search_btn));
        // The new word goes first and the oldest, "a", is dropped, so ten words remain.
        assertEquals(Arrays.asList("water", "j", "i", "h", "g", "f", "e", "d", "c", "b"), history());
        ListView words = (ListView) host.top().findViewById(R.id.a01_search_list);
        // Index 2 of the history list is "i"; tapping it is expected to search for that word.
        words.performItemClick(words.getAdapter().getView(2, null, words), 2, 2);
        host.settle();
        assertEquals("i", host.top().getIntent().getStringExtra("SearchKey"));
        host.pressBack();

        host.click(find.findViewById(R.id.common_title_search_btn));
        // A word chosen from the history moves to the front.
        assertEquals("i", history().get(0));
        host.click(R.id.a01_clear_history);
        host.click(host.fragment("clear history").getView().findViewById(R.id.dialog_alert_sure_btn));
        assertTrue(history().isEmpty());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.a01_clear_history_text_nodata).getVisibility());
    }

    /** Category name to titles, in the order the rows show them; a name only on a group's first row. */
    private Map<String, List<String>> groups(View screen) {
        // Row headers are read in order; each visible header starts a new group under its name,
        // and the rows that follow are added to it.
        Map<String, List<String>> groups = new LinkedHashMap<>();
        String name = null;
        for (int i = 0; i < rows(screen).getCount(); i++) {
            TextView header = (TextView) row(screen, i).findViewById(R.id.common_item_pre_type);
            if (header.getVisibility() == View.VISIBLE) {
                name = header.getText().toString();
                groups.put(name, new ArrayList<String>());
            }
            groups.get(name).add(titles(screen).get(i));
        }
        return groups;
    }

    @Test
    public void searchResultsGroupByCategoryAndAHeaderOpensItsCategory() {
        View find = findScreen();
        host.click(find.findViewById(R.id.common_title_search_btn));
        search("water");
        View results = host.topFragment().getView();
        assertEquals("water", ((TextView) results.findViewById(R.id.common_title_search_edit)).getText().toString());
        assertEquals("全部", tab(results, 0).getText().toString());
        assertTrue(tab(results, 0).isChecked());
        Map<String, List<String>> groups = groups(results);
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList(NEWS.get(0), NEWS.get(3)), groups.get("时事"));
        assertEquals(Arrays.asList("A battery made from salt water"), groups.get("科技"));
        // A pull up on the results finds no more rows, so the count stays 3.
        pull(list(results), false); // each category goes on after its own rows: there are no more
        assertEquals(3, titles(results).size());

        for (int i = 0; i < rows(results).getCount(); i++) {
            View header = row(results, i).findViewById(R.id.common_item_pre_type);
            if (((TextView) header).getText().toString().equals("科技")) {
                // Clicking a group's header is expected to check that category's tab, tab 2, and
                // show only its rows.
                host.click(header);
                break;
            }
        }
        assertTrue(tab(results, 2).isChecked());
        assertEquals(Arrays.asList("A battery made from salt water"), titles(results));

        // A new search from the results page is expected to replace the rows while that category
        // stays chosen.
        search("robot");
        assertEquals(Arrays.asList("Robot helps nurses lift patients"), titles(results));
    }

    @Test
    public void aSearchThatFindsNothingShowsNoRows() {
        View find = findScreen();
        host.click(find.findViewById(R.id.common_title_search_btn));
        search("zebra");
        View results = host.topFragment().getView();
        // A search with no results shows no rows and leaves no refresh running.
        assertEquals(0, rows(results).getCount());
        assertFalse(list(results).isRefreshing());
    }
}
