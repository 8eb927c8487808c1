/*
 * Shows a pull-to-refresh list of content items for one category, or for every category at once
 * when the chosen category's id is empty. Items are fetched page by page from the server. The
 * parent sets the category, search key, read status and an id through setters, and requests go
 * through getList or requestListById. Both callbacks end in setContentList. In all-category mode
 * setContentList buffers each category's answer in mAllItems until one has come per category, then
 * joins them in arrival order. position tracks how many rows are shown, so the next page starts
 * after them. requestCount keeps one loading dialog open across overlapping requests.
 */
package com.valrorio.app.bbc.ui.find;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.Category;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2_Impl;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.ParseUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class B00_ListFragment extends UsualFragment {
    /**
     * Category being shown. An empty id selects all-category mode (see isAllType). Null makes
     * requestListItems post a RequestCategory event instead of loading.
     */
    private Category mCategory;
    /**
     * Every category. All-category mode uses it to send one request per category and to know how
     * many answers setContentList must wait for, so it must be set before such a load.
     */
    private List<Category> mCategorys;
    private AQuery query;
    private PullToRefreshListView mListView;
    private CategoryAdapter mAdapter;

    /**
     * Offset sent as the start of the next page. It is reset to 0 on reload and set to the
     * adapter's row count after each result, so with size 10 the second page asks from 10.
     */
    private int position = 0;
    private int size = 10;
    /**
     * Chosen before each request. setContentList reads it when the answer arrives to decide
     * whether to append rows or replace them.
     */
    private boolean isLoadMore = false;
    /**
     * Answers buffered in all-category mode, one list per finished request, cleared once all have
     * come.
     */
    private List<List<ContentItem>> mAllItems;
    private String searchKey = "";
    private String readStatus = "";
    private String forbesId = "";
    private B00_FindIndexFragment parentFragment;
    private Model_DownloadInfoDB db;

    private Presenter_ReadRecord2 mPresenter_ReadRecord;
    /**
     * True when pulls reload by category, false when they reload by BroadCastId. Copied from
     * setCategory's flag.
     */
    private boolean queryByCate = true;

    /**
     * Id last passed to requestListById, reused by pull gestures while queryByCate is false.
     */
    private String BroadCastId = "";

    /**
     * Together with requestCount, tracks the single shared loading dialog. It is shown for the
     * first pending request and dismissed when the count returns to zero.
     */
    private boolean isLoadingShow = false;
    private int requestCount = 0;

    /**
     * Takes the shared download database and read-record presenter instances at construction,
     * before any view exists.
     */
    public B00_ListFragment() {
        db = Model_DownloadInfoDB_Helper.getInstance();
        mPresenter_ReadRecord = Presenter_ReadRecord2_Impl.getInstance();
    }

    public void setParentFragment(B00_FindIndexFragment fragment) {
        this.parentFragment = fragment;
    }

    /**
     * 指定加载某个类别的内容
     *
     * @param cate
     * @param reloadByCategory 设置否需要立即请求数据，如果是在初始化之前设置就传false
     */
    public void setCategory(Category cate, boolean reloadByCategory) {
        // A new category always starts from the first page, so the next answer replaces rows
        // instead of appending them.
        mCategory = cate;
        this.position = 0;
        this.isLoadMore = false;

        // Besides deciding whether to load now, this flag selects the pull handlers: false routes
        // pulls to the BroadCastId requests.
        queryByCate = reloadByCategory;
        if (reloadByCategory) {
            requestListItems();
        }
    }

    public Category getCategory() {
        return mCategory;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setForbesId(String forbesId) {
        this.forbesId = forbesId;
    }

    public void setCategorys(List<Category> categorys) {
        this.mCategorys = categorys;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b00_fragment_index_category, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters. initData builds the AQuery and adapter that initView attaches, and
        // setEvent needs the list view that initView finds.
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        // Bound to the view returned by onCreateView, which already exists at this point in
        // onActivityCreated.
        query = new AQuery(getView());

        mAllItems = new ArrayList<List<ContentItem>>();
        // Starts empty; refresh(null) in the constructor only clears and notifies.
        mAdapter = new CategoryAdapter(null);
    }

    private void initView() {
        mListView = (PullToRefreshListView) query.id(R.id.b00_index_category_list).getView();
        mListView.setAdapter(mAdapter);
    }

    private void setEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 列表带有下拉头部，位置需减一
                FragmentJumpUtil.toContentFragment(parentFragment, mAdapter.getDatas(), position - 1);
            }
        });

        // Pull-down reloads from offset 0 and replaces rows; pull-up appends rows starting at the
        // current position.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (queryByCate) {
                    reloadListItems();
                } else {
                    reloadListById(BroadCastId);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (queryByCate) {
                    loadmoreListItems();
                } else {
                    loadmoreListById(BroadCastId);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws rows on return, because getView rereads the download flag from the database and
        // the theme resources for every row it binds.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadListItems() {
        position = 0;
        isLoadMore = false;
        requestListItems();
    }

    /**
     * 加载更多数据
     */
    private void loadmoreListItems() {
        isLoadMore = true;
        requestListItems();
    }

    /**
     * 根据BroadCastId加载内容
     */
    public void reloadListById(String BroadCastId) {
        position = 0;
        isLoadMore = false;
        requestListById(mCategory, BroadCastId);
    }

    /**
     * 根据BroadCastId加载更多内容
     */
    private void loadmoreListById(String BroadCastId) {
        isLoadMore = true;
        requestListById(mCategory, BroadCastId);
    }

    private void requestListItems() {
        // With no category no request is sent and no callback would stop the pull spinner, so it
        // is stopped here after posting the event.
        if (mCategory == null) {
            EventBus.getDefault().post(new BusEventData.RequestCategory());
            mListView.onRefreshComplete();
        } else {
            showLoadingDialog();
            // In all-type mode, one request is sent per category, each for 3 items after the ones
            // of that category already listed when loading more. With 4 categories that is 4
            // requests, and setContentList waits for all 4 answers. showLoadingDialog is called
            // only once, so the count rises by 1.
            if (isAllType()) {
                for (Category cate : mCategorys) {
                    getList(cate, readStatus, forbesId, searchKey, isLoadMore ? getCateCount(cate) : 0, 3);
                }
            } else {
                // Single-category mode pages with position and size, e.g. offset 10 and count 10
                // for the second page.
                getList(mCategory, readStatus, forbesId, searchKey, position, size);
            }
        }
    }

    /**
     * How many rows of this category the list shows.
     */
    private int getCateCount(Category cate) {
        // Scans every adapter row on each call. The result is that category's offset for its next
        // 3 items.
        int count = 0;
        for (ContentItem item : mAdapter.mDatas) {
            if (cate.getId().equals(item.getCateId())) {
                count++;
            }
        }
        return count;
    }

    /**
     * 请求后台数据
     */
    public void getList(final Category cate, String readStatus,
                        String forbesId, String searchKey, int position, int size) {
        // Offset and page size are sent as strings.
        Request.getDiscoverylistbroadcast(cate.getId(), readStatus, forbesId,
                searchKey, String.valueOf(position), String.valueOf(size), new Post.Listener() {

                    @Override
                    public void onResult(boolean isSuccess, NetData result) {
                        // A failed request or a result that is not a normal success leaves list
                        // null. It then becomes an empty list, so setContentList still runs and
                        // releases the dialog count and the spinner.
                        List<ContentItem> list = null;
                        if (isSuccess && result.isNormalSuccess()) {
                            String data = result.getData();
                            list = ParseUtil.parseContentItems(data);

                            // Stamps each item with the requesting category. getCateCount counts
                            // rows by this id, and setPreDesc groups rows by this name.
                            for (ContentItem item : list) {
                                item.setCateName(cate.getName());
                                item.setCateId(cate.getId());
                            }
                        }

                        if (list == null) {
                            list = new ArrayList<ContentItem>();
                        }
                        setContentList(list);
                    }
                });
    }

    /**
     * 请求根据id加载内容
     *
     * @param cate
     * @param BroadCastId
     */
    public void requestListById(final Category cate, final String BroadCastId) {
        // Counts as one pending request for the shared dialog; the dismiss in setContentList
        // balances it.
        showLoadingDialog();
        // Stored so later pulls repeat the same id-based request.
        this.BroadCastId = BroadCastId;
        Request.getDiscoverylistbroadcastbyid(BroadCastId, String.valueOf(position), String.valueOf(size), new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                List<ContentItem> list = null;
                if (isSuccess && result.isNormalSuccess()) {
                    String data = result.getData();
                    list = ParseUtil.parseContentItems(data);

                    for (ContentItem item : list) {
                        item.setCateName(cate.getName());
                        item.setCateId(cate.getId());
                    }
                }

                if (list == null) {
                    list = new ArrayList<ContentItem>();
                }
                setContentList(list);
                // Scrolls to the row whose id matches, using its index within the newly received
                // list. A result of -1 (no match, an empty list or an empty id) leaves the scroll
                // unchanged.
                int index = getBroadCastIndex(list, BroadCastId);
                if (index >= 0) {
                    mListView.getRefreshableView().setSelected(true);
                    mListView.getRefreshableView().setSelection(index);
                }
            }
        });
    }

    private int getBroadCastIndex(List<ContentItem> list, String broadCastId) {
        int index = -1;
        // Returns -1 without scanning when there is nothing to search or no id to match.
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(broadCastId)) {
            for (ContentItem item : list) {
                if (broadCastId.equals(item.getId())) {
                    index = list.indexOf(item);
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 加载内容
     *
     * @param list
     */
    public void setContentList(List<ContentItem> list) {
        // In all-category mode each answer is only stored until the number of buffered lists
        // equals the number of categories. With 4 categories, the first 3 calls return here and
        // the 4th joins all 4 and goes on.
        if (isAllType()) {
            mAllItems.add(list);
            if (mAllItems.size() != mCategorys.size()) {
                return;
            }
            list = parseToList(mAllItems);
            // Cleared so the next round of requests counts its answers from zero.
            mAllItems.clear();
        }
        // Runs once per completed round, matching the single showLoadingDialog call made for that
        // round.
        dismissLoadingDialog();
        mListView.onRefreshComplete();

        if (isLoadMore) {
            mAdapter.loadMore(list);
        } else {
            mAdapter.refresh(list);
        }
        // After a refresh of 10 rows, position becomes 10; a load-more that adds 10 more makes it
        // 20.
        positionChanged();
    }

    /**
     * Joins the lists in the order they were buffered; a null or empty input gives an empty list.
     */
    private List<ContentItem> parseToList(List<List<ContentItem>> list) {
        List<ContentItem> result = new ArrayList<ContentItem>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        for (List<ContentItem> items : list) {
            result.addAll(items);
        }
        return result;
    }

    /**
     * 重新定义位置
     */
    private void positionChanged() {
        position = mAdapter.getCount();
    }

    private boolean isAllType() {
        // Dereferences mCategory, so a category must be set. A null or empty id both count as
        // all-category mode.
        return TextUtils.isEmpty(mCategory.getId());
    }

    /**
     * Reloads from offset 0 with the current category; set the search key through setSearchKey
     * first.
     */
    public void doSearch() {
        reloadListItems();
    }

    /**
     * EventBus handler run on the main thread. Removing a download changes which rows show the
     * download flag, so rows are redrawn.
     */
    public void onEventMainThread(BusEventData.DeleteDownloadEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The download flag lookup uses the current user id, so a login refetches the list from offset
     * 0.
     */
    public void onEventMainThread(BusEventData.OnLoginEvent event) {
        reloadListItems();
    }

    private class CategoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Rows backing the list. The same instance is passed to FragmentJumpUtil on click and
         * scanned by getCateCount.
         */
        private ArrayList<ContentItem> mDatas;

        public CategoryAdapter(List<ContentItem> datas) {
            mDatas = new ArrayList<ContentItem>();
            // Reads getContext at construction, so the adapter must be built while the fragment is
            // attached, as initData does.
            mInflater = LayoutInflater.from(B00_ListFragment.this.getContext());
            refresh(datas);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public ContentItem getItem(int position) {
            return mDatas.get(position);
        }

        public ArrayList<ContentItem> getDatas() {
            return mDatas;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.common_item_of_pre_list, parent, false);
            }

            initItemView(view, position);

            return view;
        }


        /**
         * Every field is set on each bind, because getView reuses recycled views that still hold
         * another row's state.
         */
        private void initItemView(View view, final int position) {
            AQuery query = new AQuery(view);
            final ContentItem content = getItem(position);
            // 处理类型
            initPreType(query);
            setPreDesc(query, position);
            // 处理图片
            setPreImg(query, content.getLitpic());
            // 初始化背景
            initItemContentBg(query);
            // 初始化字体颜色
            initItemContentColor(query);
            // 设置标题
            setTextViewiContent(query.id(R.id.common_item_pre_title).getTextView(),
                    content.getTitle());
            // 设置内容描述
            setTextViewiContent(query.id(R.id.common_item_pre_content).getTextView(),
                    Html.fromHtml(content.getDescription()).toString());
            // 设置时间
            setTextViewiContent(query.id(R.id.common_item_pre_time).getTextView(),
                    content.getPubdate());
            // 设置评论
            setTextViewiContent(query.id(R.id.common_item_pre_comment).getTextView(),
                    content.getReadCount());

            // 设置收藏标识
            setCollectionFlagVisibility(query, content.getIsCollection());
            // 设置下载标识
            setDownloadFlagVisibility(query, content);

            // 初始化下载图片背景
            initDownloadBackground(query);
        }

        /**
         * 处理类型字段
         *
         * @param query
         */
        private void initPreType(AQuery query) {
            TextView text = query.id(R.id.common_item_pre_type)
                    .getTextView();
            text.setBackgroundResource(getResource());
        }

        /**
         * 初始化每个条目的背景
         *
         * @param query
         */
        private void initItemContentBg(AQuery query) {
            View view = query.id(R.id.common_item_container).getView();
            view.setBackgroundResource(getResource());
        }

        /**
         * 获取主题资源id
         *
         * @return
         */
        private int getResource() {
            return ThemeUtils.getResource(
                    R.drawable.bbc_selector_public_item_night,
                    R.drawable.bbc_selector_public_item_green,
                    R.drawable.bbc_selector_public_item_blue,
                    R.drawable.bbc_selector_public_item_orange);
        }

        /**
         * 设置每个条目的描述
         *
         * @param query
         * @param position
         */
        private void setPreDesc(AQuery query, int position) {
            // In all-category mode a row shows a category header only when its category name
            // differs from the previous row's. For example, rows A, A, B show headers on rows 0
            // and 2.
            if (isAllType()) {
                final ContentItem content = getItem(position);
                if (position == 0) {
                    query.id(R.id.common_item_pre_type)
                            .text(content.getCateName()).visibility(View.VISIBLE);
                } else {
                    ContentItem last = getItem(position - 1);
                    if (content.getCateName().equals(last.getCateName())) {
                        query.id(R.id.common_item_pre_type).visibility(View.GONE);
                    } else {
                        query.id(R.id.common_item_pre_type)
                                .text(content.getCateName()).visibility(View.VISIBLE);
                    }
                }

                // Tapping a header asks the parent to switch to that row's category id.
                query.id(R.id.common_item_pre_type).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (parentFragment != null) {
                            String id = content.getCateId();
                            parentFragment.doChange(id);
                        }
                    }
                });
            } else {
                query.id(R.id.common_item_pre_type).visibility(View.GONE);
            }


            // Theme colour and left icon are applied on every bind, whether or not the header is
            // visible.
            int textColor = ThemeUtils.getResource(R.color.text_checked_night,
                    R.color.text_checked_green, R.color.text_checked_blue,
                    R.color.text_checked_orange);

            int drawRes = ThemeUtils.getResource(R.drawable.bbc_public_boot_input_night,
                    R.drawable.bbc_public_boot_input_green,
                    R.drawable.bbc_public_boot_input_blue, R.drawable.bbc_public_boot_input_orange);

            query.id(R.id.common_item_pre_type).textColorId(textColor).getTextView()
                    .setCompoundDrawablesWithIntrinsicBounds(drawRes, 0, 0, 0);
        }

        /**
         * 设置图片
         *
         * @param query
         * @param url
         */
        private void setPreImg(AQuery query, String url) {
            // AQuery loads the url with memory and file caching on and shows the default image as
            // the fallback.
            query.id(R.id.common_item_pre_img)
                    .image(url, true, true,
                            0, R.drawable.bbc_public_default_image);
        }

        /**
         * 设置内容
         *
         * @param textView
         * @param content
         */
        private void setTextViewiContent(TextView textView, String content) {
            textView.setText(content);
        }

        /**
         * 初始化下载的图片
         *
         * @param query
         */
        private void initDownloadBackground(AQuery query) {
            query.id(R.id.common_item_pre_download).background(ThemeUtils.getResource(
                    R.drawable.bbc_public_download_night,
                    R.drawable.bbc_public_download_green,
                    R.drawable.bbc_public_download_blue,
                    R.drawable.bbc_public_download_orange));

            query.id(R.id.common_item_pre_download).textColorId(ThemeUtils.getResource(
                    R.color.text_checked_night, R.color.text_checked_green,
                    R.color.text_checked_blue, R.color.text_checked_orange));
        }

        /**
         * 初始化每个条目的字体颜色及背景色
         *
         * @param query
         */
        private void initItemContentColor(AQuery query) {
            int text_normal = ThemeUtils.getResource(R.color.text_normal_night,
                    R.color.text_normal_green, R.color.text_normal_blue, R.color.text_normal_orange);
            int text_gray = ThemeUtils.getResource(R.color.text_gray_night,
                    R.color.text_gray_green, R.color.text_gray_blue, R.color.text_gray_orange);
            query.id(R.id.common_item_pre_title).textColorId(text_normal);
            query.id(R.id.common_item_pre_content).textColorId(text_gray);
            query.id(R.id.common_item_pre_comment).textColorId(text_gray);
            query.id(R.id.common_item_pre_time).textColorId(text_gray);
        }

        /**
         * 设置收藏标识是否显示
         *
         * @param query
         */
        private void setCollectionFlagVisibility(AQuery query, String isCollection) {
            int result = View.VISIBLE;

            // Only the exact string "0" hides the flag; null or any other value shows it.
            if ("0".equals(isCollection)) {
                result = View.GONE;
            }

            refreshCollectionFlagTheme(query);
            query.id(R.id.common_item_pre_collection).visibility(result);
        }

        /**
         * 刷新收藏标识的主题
         *
         * @param query
         */
        private void refreshCollectionFlagTheme(AQuery query) {
            int resid = ThemeUtils.getResource(
                    R.drawable.bbc_public_icon_collection_night,
                    R.drawable.bbc_public_icon_collection_green);
            query.id(R.id.common_item_pre_collection).image(resid);
        }

        /**
         * 设置下载标识是否显示
         *
         * @param query
         * @param content
         */
        private void setDownloadFlagVisibility(AQuery query, ContentItem content) {
            try {
                // Runs a database lookup on the main thread for each bound row, keyed by item id
                // and current user id. A found record shows the download flag.
                DownloadBroadcastInfo info = db.queryById(content.getId(), UserUtils.getUserId());
                if (info != null) {
                    query.id(R.id.common_item_pre_download).visibility(View.VISIBLE);
                } else {
                    query.id(R.id.common_item_pre_download).visibility(View.GONE);
                }
            } catch (DbException e) {
                // On a database error the flag keeps whatever visibility the recycled view already
                // had.
                e.printStackTrace();
            }
        }

        /**
         * A null or empty list adds nothing but still notifies the list.
         */
        public void loadMore(List<ContentItem> list) {
            if (list != null && !list.isEmpty()) {
                mDatas.addAll(list);
            }

            notifyDataSetChanged();
        }

        /**
         * Replaces every row; a null or empty list leaves the adapter empty.
         */
        public void refresh(List<ContentItem> list) {
            mDatas.clear();
            if (list != null && !list.isEmpty()) {
                mDatas.addAll(list);
            }

            notifyDataSetChanged();
        }

    }

    @Override
    public void showLoadingDialog() {
        // The dialog opens only for the first pending request; later calls only raise the count.
        if (!isLoadingShow) {
            super.showLoadingDialog();
            isLoadingShow = true;
        }

        requestCount++;
    }

    @Override
    public void dismissLoadingDialog() {
        // The count never drops below zero. The dialog closes only when the count reaches zero
        // while the dialog is shown.
        requestCount = requestCount > 0 ? (requestCount -= 1) : 0;
        if (isLoadingShow && requestCount == 0) {
            isLoadingShow = false;
            super.dismissLoadingDialog();
        }
    }
}
