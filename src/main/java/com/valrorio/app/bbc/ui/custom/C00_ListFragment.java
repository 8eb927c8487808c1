/*
 * Shows one per-category list of collections, bookmarks or reading history in a pull-to-refresh
 * list, fetches its pages from the server and deletes entries. onActivityCreated builds the
 * adapter, the list and the listeners. Pulls, bus events and doQuery go through reloadListItems or
 * loadmoreListItems into requestListItems, which picks a request by type. requestListListener
 * parses the reply with CustomHelper and passes it to setContentList. The paging fields position,
 * size and isLoadMore are shared by these steps, and position moves to the adapter's count after
 * each reply. Loading dialog calls are counted, so overlapping requests show one dialog.
 */
package com.valrorio.app.bbc.ui.custom;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.Category;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.ui.adapter.AbsListAdapter2;
import com.valrorio.app.bbc.ui.adapter.ListAdapterFactory;
import com.valrorio.app.bbc.ui.adapter.listener.OnDeleteClickedListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSwipeCloseListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSwipeOpenListener;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.utils.DialogHelper;
import com.valrorio.app.bbc.utils.LoginUtils;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.ConfigInfoUtils;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class C00_ListFragment extends UsualFragment implements AdapterView.OnItemClickListener{

    /**
     * Bound to the fragment's root view in initData, and used to find views by id.
     */
    private AQuery query;
    private AbsListAdapter2 mAdapter;
    private PullToRefreshListView mListView;
    private View mListFooter;

    /**
     * Server offset of the next page: reset to 0 on reload and set to the adapter's count after
     * each reply.
     */
    private int position = 0;
    /**
     * Page size sent with every list request.
     */
    private int size = 10;
    /**
     * Tells setContentList whether the coming reply is appended to the rows or replaces them.
     */
    private boolean isLoadMore = false;

    /**
     * The type picks the request, the delete call, the hint text and whether the bookmark footer
     * shows; requests use Collect until setRequestType changes it.
     */
    private Type.RequestType type = Type.RequestType.Collect;
    private Category mCategory;

    /**
     * This can be called before the view exists. The footer and hint text follow the type when
     * refreshUI or setContentList runs.
     */
    public void setRequestType(Type.RequestType type) {
        this.type = type;
        createListViewSwipeMenu();
    }

    public Type.RequestType getRequestType() {
        return this.type;
    }

    public void setCategory(Category cate) {
        mCategory = cate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c00_fragment_pager, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData must run first because initView uses query and mAdapter, and setEvent needs the
        // mListView that initView finds.
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        query = new AQuery(getView());
        mAdapter = ListAdapterFactory.createListAdapter(com.valrorio.app.bbc.ui.adapter.Type.AdapterType.CUSTOM_NORMAL, getContext(), null);
    }

    private void initView() {
        mListFooter = View.inflate(getContext(), R.layout.c00_pager_footer, null);
        mListView = (PullToRefreshListView) query.id(R.id.c00_pager_list).getView();
        // BOTH turns on pull-down, which reloads, and pull-up, which loads more; setEvent wires
        // both.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // The footer holds the bookmark count line, and refreshBookmarkNumberTip hides it for the
        // other types.
        mListView.getRefreshableView().addFooterView(mListFooter);
        createListViewSwipeMenu();
        // Runs before any data arrives, so the footer and hint text already match the type.
        refreshUI();
    }

    private void setEvent() {
        if (mAdapter != null) {
            // The row is deleted only after the user confirms the dialog.
            mAdapter.addAdapterListener(new OnDeleteClickedListener() {
                @Override
                public void onDeleteClicked(final ContentItem item) {
                    SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(getActivity(),
                            getString(R.string.string_alert_dialog_content_delete_item));
                    dialog.setSureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestDelte(item.getId());
                        }
                    });
                    dialog.show(getFragmentManager(), "deletedialog");
                }
            });

            // Row taps are off while a swipe menu is open, so a tap there does not also open the
            // content; closing the menu turns them back on.
            mAdapter.addAdapterListener(new OnSwipeOpenListener() {
                @Override
                public void onSwipeOpen() {
                    mListView.setOnItemClickListener(null);
                }
            });

            mAdapter.addAdapterListener(new OnSwipeCloseListener() {
                @Override
                public void onSwipeClose() {
                    mListView.setOnItemClickListener(C00_ListFragment.this);
                }
            });
        }

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                reloadListItems();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadmoreListItems();
            }
        });

        // The clear button shows only for History with rows, and it deletes every row loaded so
        // far.
        query.id(R.id.c00_pager_clear_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(getContext(),
                        StringUtil.getResString(R.string.string_alert_dialog_content_clear_history));
                dialog.setSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAllHistory();
                    }
                });

                dialog.show(getFragmentManager(), "delete_history");
            }
        });

        mListView.setOnItemClickListener(this);

        // Tapping the empty-list hint posts two events: one shows the find index page and one
        // switches it to mCategory.
        query.id(R.id.c00_pager_hint_text).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BusEventData.ShowFindIndexPageEvent());
                EventBus.getDefault().post(new BusEventData.FindIndexChangePageEvent(mCategory));
            }
        });
    }

    private void createListViewSwipeMenu() {
    }

    private void refreshUI() {
        refreshBookmarkNumberTip();
        refreshEmptyContent();
    }

    private void refreshBookmarkNumberTip() {
        if (type == Type.RequestType.Bookmark) {
            mListFooter.setVisibility(View.VISIBLE);
            setBookmarkNumberTip();
        } else {
            mListFooter.setVisibility(View.GONE);
        }
    }

    /**
     * With no config cached yet, fetches it and calls itself again on success; on failure the text
     * stays as it was. Otherwise it shows count/max, with the max taken from the first bookmark
     * config entry; for example 3 rows and a max of 50 give "3/50".
     */
    private void setBookmarkNumberTip() {
        ConfigInfo info = ApplicationData.getInstance().getConfigInfo();
        if (info == null) {
            AppLoginUtil.getConfig(new AppLoginUtil.OnHandleListener() {
                @Override
                public void onResult(AppLoginUtil.ResultType type) {
                    if (type == AppLoginUtil.ResultType.SUCCESS) {
                        setBookmarkNumberTip();
                    }
                }

                @Override
                public void onEnd() {
                }
            });
        } else {
            List<ConfigInfo.ConfigData> datas = ConfigInfoUtils.getConfigDatas(info.getConfigData(), ConfigInfoUtils.TYPE_ID_BOOKMARK);
            if (datas != null && !datas.isEmpty()) {
                String maxNumber = datas.get(0).getValueInfo();
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(mAdapter.getCount()).append("/").append(maxNumber);
                ((TextView)mListFooter.findViewById(R.id.c00_pager_bookmark_number)).setText(sBuilder.toString());
            }
        }
    }

    private void refreshEmptyContent() {
        String hintText;
        String buttonText;

        if (type == Type.RequestType.Bookmark) {
            hintText = getResources().getText(R.string.string_custom_text_bookmark_hint).toString();
            buttonText = getResources().getText(R.string.string_custom_btton_text_bookmark).toString();
        } else if (type == Type.RequestType.Collect) {
            hintText = getResources().getText(R.string.string_custom_text_collect_hint).toString();
            buttonText = getResources().getText(R.string.string_custom_btton_text_collect).toString();
        } else {
            hintText = getResources().getText(R.string.string_custom_text_history_hint).toString();
            buttonText = getResources().getText(R.string.string_custom_btton_text_history).toString();
        }

        // Picks the theme's checked text colour, then turns it into an RGB hex string for the HTML
        // font tag.
        int color = ThemeUtils.getResource(R.color.text_checked_night, R.color.text_checked_green, R.color.text_checked_blue, R.color.text_checked_orange);
        color = getResources().getColor(color);
        // An opaque colour has its alpha bits set, so %x gives eight digits such as ff3f8fd0, and
        // the last six, 3f8fd0, drop the alpha.
        String colorStr = String.format("%x", color);
        colorStr = colorStr.substring(colorStr.length() - 6);
        StringBuilder sBuilder = new StringBuilder();
        // The button text is appended to the hint in the theme colour, so the hint reads as a
        // link.
        sBuilder.append(hintText).append("<font color='#" + colorStr + "'>").append(buttonText).append("</font>");
        query.id(R.id.c00_pager_hint_text).text(Html.fromHtml(sBuilder.toString()));
        query.id(R.id.c00_pager_jump_button).text(buttonText);
    }

    /**
     * Goes back to the first page and replaces the rows.
     */
    private void reloadListItems() {
        position = 0;
        isLoadMore = false;
        requestListItems();
    }

    /**
     * Keeps position, so the server returns the page after the rows already shown.
     */
    private void loadmoreListItems() {
        isLoadMore = true;
        requestListItems();
    }

    private void requestDelte(String ids) {
        // requestDeleteListener makes the matching dismiss call.
        showLoadingDialog();
        switch (type) {
            case Collect:
                deleteCollection(ids);
                break;
            case Bookmark:
                deleteBookmark(ids);
                break;
            case History:
                deleteHistory(ids);
                break;
            default:
                deleteCollection(ids);
                break;
        }
    }

    private void deleteCollection(String ids) {
        Request.getCollectiondelete(ids, requestDeleteListener);
    }

    private void deleteBookmark(String ids) {
        Request.getBookmarksdeletebookmark(ids, requestDeleteListener);
    }

    private void deleteHistory(String ids) {
        Request.getHistorydelete(ids, requestDeleteListener);
    }

    /**
     * Builds a comma list with a trailing comma, so ids a and b give "a,b,". An empty or null list
     * sends no request.
     */
    public void deleteAllHistory() {
        List<ContentItem> items = mAdapter.getDatas();
        if (items != null && !items.isEmpty()) {
            StringBuilder sBuilder = new StringBuilder();
            for (ContentItem item : items) {
                sBuilder.append(item.getId()).append(",");
            }

            deleteHistory(sBuilder.toString());
        }
    }

    /**
     * A failed request is treated as an empty page: a reload then shows the empty view and a
     * load-more adds nothing. Either way the refresh animation ends and one loading count is
     * released.
     */
    private Post.Listener requestListListener = new Post.Listener() {
        @Override
        public void onResult(boolean isSuccess, NetData result) {
            mListView.onRefreshComplete();
            dismissLoadingDialog();
            List<ContentItem> items = new ArrayList<>();
            if (isSuccess && result.isNormalSuccess()) {
                items = CustomHelper.parseContentItem(result.getData(), type);
            }
            setContentList(items);
            positionChanged();
        }
    };

    /**
     * On success, swipe menus are closed and the list reloads; on failure the rows stay as they
     * were.
     */
    private Post.Listener requestDeleteListener = new Post.Listener() {
        @Override
        public void onResult(boolean isSuccess, NetData result) {
            mListView.onRefreshComplete();
            if (isSuccess && result.isNormalSuccess()) {
                // The deleted row's menu is gone without a close event, so taps are turned on here.
                mAdapter.closeAllItems();
                mListView.setOnItemClickListener(C00_ListFragment.this);
                reloadListItems();
            }
            // The reload has already counted its own loading call, so the dialog stays up through
            // it. The delete makes the count 1 and the reload makes it 2; this call brings it to
            // 1, and the list reply brings it to 0 and closes the dialog.
            dismissLoadingDialog();
        }
    };

    /**
     * Lets a logged-out user's first request show an empty list without a network call; later
     * requests go on to CheckLogin and fetch.
     */
    private boolean isFirstRequest = true;
    private void requestListItems() {
        if (!ApplicationData.getInstance().isLogin() && isFirstRequest) {
            isFirstRequest = false;
            setContentList(new ArrayList<ContentItem>());
        } else {
            LoginUtils.CheckLogin(getUsualFragment(), null);
            // With no category yet, asks for one over the bus and fetches nothing.
            if (mCategory == null) {
                EventBus.getDefault().post(new BusEventData.RequestCategory());
            } else {
                showLoadingDialog();
                switch (type) {
                    case Collect:
                        requestCollectionList();
                        break;
                    case Bookmark:
                        requestBookMarkList();
                        break;
                    case History:
                        requestHistoryList();
                        break;
                    default:
                        requestCollectionList();
                        break;
                }
            }
        }
    }

    private void requestCollectionList() {
        Request.getCollectionlist(mCategory.getId(), String.valueOf(position), String.valueOf(size), requestListListener);
    }

    private void requestBookMarkList() {
        Request.getBookmarkslistbookmarks(mCategory.getId(), String.valueOf(position), String.valueOf(size), requestListListener);
    }

    private void requestHistoryList() {
        Request.getHistorylistread(mCategory.getId(), String.valueOf(position), String.valueOf(size), requestListListener);
    }

    /**
     * Load-more only appends, leaving the empty view and the clear button as they were. A refresh
     * replaces the rows and then toggles the clear button and the list or empty view by the new
     * count. Both paths end in refreshUI, so the bookmark count follows the rows.
     */
    public void setContentList(List<ContentItem> list) {
        if (isLoadMore) {
            mAdapter.loadMore(list);
        } else {
            mAdapter.refresh(list);
            if (type == Type.RequestType.History && mAdapter.getCount() != 0) {
                query.id(R.id.c00_pager_clear_btn).visibility(View.VISIBLE);
            } else {
                query.id(R.id.c00_pager_clear_btn).visibility(View.GONE);
            }

            if (mAdapter.getCount() == 0) {
                query.id(R.id.c00_pager_list).visibility(View.GONE);
                query.id(R.id.c00_pager_empty).visibility(View.VISIBLE);
            } else {
                query.id(R.id.c00_pager_list).visibility(View.VISIBLE);
                query.id(R.id.c00_pager_empty).visibility(View.GONE);
            }
        }

        refreshUI();
    }

    public boolean isContentListEmpty() {
        return mAdapter.getCount() == 0;
    }

    /**
     * Public entry that fetches from the first page.
     */
    public void doQuery() {
        position = 0;
        isLoadMore = false;
        reloadListItems();
    }

    /**
     * After 10 rows, the next load-more asks the server from offset 10.
     */
    private void positionChanged() {
        position = mAdapter.getCount();
    }

    /* -------------------------- events -------------------------*/
    public void onEventMainThread(BusEventData.DeleteDownloadEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collected, login and add-bookmark events all reload the list from the first page.
     */
    public void onEventMainThread(BusEventData.CollectedEvent event) {
        reloadListItems();
    }

    public void onEventMainThread(BusEventData.OnLoginEvent event) {
        reloadListItems();
    }

    public void onEventMainThread(BusEventData.AddBookMarkEvent event) {
        reloadListItems();
    }

    /**
     * Set while the dialog is shown, so nested show calls open only one dialog.
     */
    private boolean isLoadingShow = false;
    /**
     * Number of show calls still waiting for a dismiss.
     */
    private int requestCount = 0;
    @Override
    public void showLoadingDialog() {
        if (!isLoadingShow) {
            super.showLoadingDialog();
            isLoadingShow = true;
        }
        requestCount++;
    }

    @Override
    public void dismissLoadingDialog() {
        // Never drops below zero, so an extra dismiss is ignored; the dialog closes only when the
        // last pending call is dismissed.
        requestCount = requestCount > 0 ? --requestCount : 0;
        if (isLoadingShow && requestCount == 0) {
            isLoadingShow = false;
            super.dismissLoadingDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicked positions are one above the item index, hence position - 1: with 5 rows the
        // first row is position 1, item 0.
        if (type == Type.RequestType.Collect || type == Type.RequestType.History) {
            FragmentJumpUtil.toContentFragment(getUsualFragment(), mAdapter.getDatas(), position -1);
        } else if (type == Type.RequestType.Bookmark && position <= mAdapter.getCount()) {
            // The bookmark count line below the rows is no bookmark.
            EventBus.getDefault().post(new BusEventData.ShowFindIndexPageEvent());
            // For example, with 5 rows a tap at position 6 is the footer, which the check skips.
            EventBus.getDefault().post(new BusEventData.JumpFromBookMarkEvent(mCategory, mAdapter.getItem(position -1).getId()));
        }
    }
}
