/*
 * Search screen: it shows the stored search history in a list, themes its labels, and sends a
 * typed keyword or a tapped history entry to the results screen before closing itself. All storage
 * goes through one presenter from Presenter_Search_Helper. The adapter only holds the list the
 * presenter last returned, so after any change the list must be fetched again and handed to the
 * adapter. Setup runs once when the activity is created, in the order data, views, events.
 * refreshUI runs on every resume and after clearing history to redo the theme and the empty-state
 * views.
 */
package com.valrorio.app.bbc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.presenter.search.Presenter_Search;
import com.valrorio.app.bbc.presenter.search.Presenter_Search_Helper;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.utils.DialogHelper;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.StringUtil;
import com.valrorio.app.util.T;
import com.valrorio.app.util.ViewUtil;

import java.util.List;

/**
 * @desc : 搜索页面
 */
public class A01_SearchFragment extends UsualFragment {

    private AQuery query;
    private SearchHistoryAdapter mAdapter;
    /**
     * Taken once when the fragment object is built; every save, clear and read of history below
     * goes through this same instance.
     */
    private Presenter_Search mPresenter = Presenter_Search_Helper.getPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.a01_fragment_search, container, false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first: initView binds mAdapter to the list, and every later step uses
        // query, and both are created there.
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        // Needs getView(), which only returns the layout after onCreateView has returned, so this
        // cannot move earlier than onActivityCreated.
        query = new AQuery(getView());
        mAdapter = new SearchHistoryAdapter();
        mAdapter.setHistoryString(mPresenter.getSearchHistory());
    }

    // 设置控件相关
    private void initView() {
        query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE).clicked(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });
        query.id(R.id.common_title_search_edit).visibility(View.VISIBLE);
        query.id(R.id.common_title_right_btn).text("搜索").visibility(View.VISIBLE);
        // The adapter is attached here, before setEvent registers the item listener, whose handler
        // reads items back through parent.getAdapter().
        query.id(R.id.a01_search_list).adapter(mAdapter);
        query.id(R.id.a01_clear_history).clicked(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(
                        getContext(),
                        StringUtil.getResString(R.string.string_alert_dialog_content_clear_search_key));
                dialog.setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 清空数据
                        mPresenter.clearSearchHistory();
                        // clearSearchHistory does not touch the adapter, so the list is read
                        // again; refreshUI then sees a count of zero and switches to the empty
                        // state.
                        mAdapter.setHistoryString(mPresenter.getSearchHistory()); // 刷新历史列表
                        refreshUI();
                    }
                });
                dialog.show(getFragmentManager(),"clear history");

            }
        });
    }

    // 设置事件相关
    private void setEvent() {
        query.id(R.id.a01_search_list).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Adapter adapter = parent.getAdapter();
                // The entry is trimmed and skipped when blank, e.g. a stored "  " becomes "" and
                // the tap does nothing.
                String content = adapter.getItem(position).toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    query.id(R.id.common_title_search_edit).text(content);
                    mPresenter.saveSearchWord(content);
                    // The word is saved before completeEnter, which navigates to the results and
                    // closes this screen.
                    completeEnter(content);
                    finish();
                }
            }
        });

        query.id(R.id.common_title_right_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // 检查搜索内容
                final String searchkey = query.id(R.id.common_title_search_edit).getText().toString();
                if (TextUtils.isEmpty(searchkey)) {
                    T.showStringShort(getActivity(), "未输入搜索词！");
                } else {
                    // 关键字跳转
                    completeEnter(searchkey);
                    // 存储关键字
                    mPresenter.saveSearchWord(searchkey);
                }
            }
        });

        // 返回
        query.id(R.id.common_title_left_btn_back).clicked(new View.OnClickListener() {
            // This listener replaces the one set on the same button in initView; both just close
            // the screen.
            @Override
            public void onClick( View v ) {
                finish();
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a theme changed elsewhere is applied and the
        // empty-state views match the adapter's current count.
        refreshUI();
    }

    // 刷新控件
    private void refreshUI() {
        refreshTheme();
        refreshHistory();
    }

    @SuppressLint("NewApi")
    private void refreshTheme() {
        // ThemeUtils picks one of the four drawables for the current theme; it becomes the left
        // icon of both section labels, with 0 meaning no drawable on the other sides.
        int drawRes = ThemeUtils.getResource(
                R.drawable.bbc_public_boot_input_night,
                R.drawable.bbc_public_boot_input_green,
                R.drawable.bbc_public_boot_input_blue,
                R.drawable.bbc_public_boot_input_orange);
        query.id(R.id.a01_search_laber_history).getTextView().setCompoundDrawablesWithIntrinsicBounds(drawRes, 0, 0, 0);
        query.id(R.id.a01_search_laber_hot_search).getTextView().setCompoundDrawablesWithIntrinsicBounds(drawRes, 0, 0, 0);
    }

    private void refreshHistory(){
        // Empty-state switch, e.g. after clearing: a count of 0 hides the history list and its
        // header text, shows the no-data text and disables the clear button; any count above 0
        // does the reverse.
        if (mAdapter.getCount() == 0){
            query.id(R.id.a01_search_history).visibility(View.GONE);
            query.id(R.id.a01_clear_history_text_hasdatas).visibility(View.GONE);
            query.id(R.id.a01_clear_history_text_nodata).visibility(View.VISIBLE);
            query.id(R.id.a01_clear_history).enabled(false);
        }else {
            query.id(R.id.a01_search_history).visibility(View.VISIBLE);
            query.id(R.id.a01_clear_history_text_hasdatas).visibility(View.VISIBLE);
            query.id(R.id.a01_clear_history_text_nodata).visibility(View.GONE);
            query.id(R.id.a01_clear_history).enabled(true);
        }
    }

    /** 完成输入后跳转
     *
     * @param content
     */
    protected void completeEnter( String content ) {
        // getUsualFragment() is the starting point of the jump to the results screen, and this
        // screen is closed right after.
        FragmentJumpUtil.toSearchResultFragment(getUsualFragment(), content);
        finish();
    }

    /** 搜索历史适配器
     *
     */
    private class SearchHistoryAdapter extends BaseAdapter {

        /**
         * Holds the presenter's list by reference; it is null until set, and null counts as empty.
         */
        private List<String> mHistoryString;

        public void setHistoryString( List<String> historyString ) {
            // notifyDataSetChanged makes the attached list redraw its rows from the new list.
            mHistoryString = historyString;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mHistoryString != null ? mHistoryString.size() : 0;
        }

        @Override
        public String getItem( int position ) {
            // Callers only pass positions below getCount, so mHistoryString is non-null whenever
            // this runs.
            return mHistoryString.get(position);
        }

        @Override
        public long getItemId( int position ) {
            // The row position serves as the id; no stable ids are kept.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // A recycled row is reused; only when none is given is a new row inflated from the
            // history item layout.
            if (convertView == null) {
                convertView = ViewUtil.inflate(parent.getContext(), R.layout.common_search_item_dialog_history,
                        null);
            }
            String data = getItem(position);
            AQuery query = new AQuery(convertView);
            query.id(R.id.common_search_item_content).text(data);
            // Text and background are set on every call, so a recycled row always shows this
            // position's entry and the current theme's selector.
            int bgId = ThemeUtils.getResource(R.drawable.bbc_selector_public_item_night,
                    R.drawable.bbc_selector_public_item_green);
            query.id(R.id.search_root).background(bgId);
            return convertView;
        }
    }
}
