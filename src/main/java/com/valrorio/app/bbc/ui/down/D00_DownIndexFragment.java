/*
 * Shows the signed-in user's downloaded broadcasts. It reads the download records from a local
 * database, sends their broadcast ids to the server, puts the returned items back into local order
 * and hands them to the list adapter. The title button switches an edit mode that shows checkboxes
 * and a bottom bar with select-all and delete. Each delete, by swipe menu or in a batch, removes
 * the record and its saved file, posts a DeleteDownloadEvent, rereads the database and rebuilds
 * the screen. A counter keeps one loading dialog open across overlapping requests.
 */
package com.valrorio.app.bbc.ui.down;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2_Impl;
import com.valrorio.app.bbc.ui.adapter.AbsListAdapter2;
import com.valrorio.app.bbc.ui.adapter.ListAdapterFactory;
import com.valrorio.app.bbc.ui.adapter.Type;
import com.valrorio.app.bbc.ui.adapter.listener.OnDeleteClickedListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSelecteCkbCheckedChangeListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSwipeCloseListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSwipeOpenListener;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.utils.DialogHelper;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.FileHelper;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.T;
import com.umeng.socialize.utils.Log;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.FileUtil;
import org.xutils.ex.DbException;

public class D00_DownIndexFragment extends UsualFragment implements
        AdapterView.OnItemClickListener {
    private AQuery query;
    private PullToRefreshListView mListView;
    private AbsListAdapter2 mAdapter;
    private Button mTitleRightBtn;

    /**
     * Shared database helper instance; every query and delete here is scoped by the current user
     * id.
     */
    private Model_DownloadInfoDB db = Model_DownloadInfoDB_Helper.getInstance();

    /**
     * Local download records, in the order the database returns them; that order is the display
     * order and drives the empty or non-empty layout in refreshUI.
     */
    private List<DownloadBroadcastInfo> infos;

    /**
     * True while checkboxes and the bottom control bar are shown; while true, item clicks do not
     * open content.
     */
    private boolean isEditMode = false;

    private View mControlBar;
    private CheckBox mControlCkbSelectAll;// 全选
    private Button mControlBtnDelete;// 删除

    /**
     * Null when the adapter is built; replaced by the reordered server items after each successful
     * request.
     */
    private List<ContentItem> mItems;

    private Presenter_ReadRecord2 mPresenter_ReadRecord = Presenter_ReadRecord2_Impl.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d00_fragment_down, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData creates the AQuery and adapter that initView uses, setEvent
        // needs the views from initView, and refreshUI touches the title button and control bar.
        initData();
        initView();
        setEvent();
        refreshUI();
    }

    private void initData() {
        query = new AQuery(getView());
        // mItems is still null at this point, so the adapter starts empty and is filled later
        // through setContent.
        mAdapter = ListAdapterFactory.createListAdapter(Type.AdapterType.DOWN_NORMAL,
                getContext(), mItems);
        queryDownloadList();
    }

    private void queryDownloadList() {
        try {
            // If the query throws, infos keeps its previous value, so the screen goes on showing
            // the last list that was read.
            infos = db.queryAll(UserUtils.getUserId());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initTitle();
        mListView = (PullToRefreshListView) query.id(R.id.d00_down_list).getView();
        // Only pulling down from the top triggers a refresh; there is no pull-up load.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setAdapter(mAdapter);
        initControlBar();
    }

    /**
     * 初始化ControlBar
     */
    private void initControlBar() {
        // The control bar starts hidden and is shown only while in edit mode.
        mControlBar = query.id(R.id.d00_down_control_bar).visibility(View.GONE).getView();
        mControlCkbSelectAll = query.id(R.id.d00_down_control_ckb_select_all).getCheckBox();
        mControlBtnDelete = query.id(R.id.d00_down_control_btn_delete).getButton();
    }

    private void initTitle() {
        query.id(R.id.common_title_text).text("下载").visibility(View.VISIBLE);
        mTitleRightBtn = query.id(R.id.common_title_right_btn)
                .text(getResources().getString(R.string.string_down_title_btn_text_edit))
                .textColorId(R.color.text_white)
                .visibility(View.VISIBLE)
                .getButton();
    }

    private void setEvent() {
        // 设置标题事件
        setTitleRightBtnEvent();
        // 设置列表侧滑事件
        setListSwipeMenuEvent();
        // 设置列表点击跳转
        setListItemClickEvent();
        // 设置列表复选框事件
        setAdapterSelectCkbEvent();
        // 设置列表侧滑事件
        setAdapterSwipeEvent();
        // 设置操作底部全选按钮事件
        setSelectAllCkbEvent();
        // 设置操作底部删除事件
        setDeleteBtnEvent();
    }

    /**
     * 设置标题按钮事件
     */
    private void setTitleRightBtnEvent() {
        mTitleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    isEditMode = false;
                } else {
                    isEditMode = true;
                }
                // The same button both enters and leaves edit mode; its text becomes cancel while
                // editing.
                switchEditMode(isEditMode);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull to refresh rereads the database and rebuilds the screen, then stops the
                // spinner.
                queryDownloadList();
                refreshUI();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * 切换编辑状态
     *
     * @param isEdit 是否是编辑状态
     */
    private void switchEditMode(boolean isEdit) {
        String rightText;
        int visible;
        if (isEdit) { // 编辑状态
            rightText = getString(R.string.string_down_title_btn_text_cancel);
            visible = View.VISIBLE;
        } else { // 完成状态
            rightText = getString(R.string.string_down_title_btn_text_edit);
            // 完成编辑之后，取消所有的选择
            mAdapter.disSelectAll();
            visible = View.GONE;
        }
        mTitleRightBtn.setText(rightText);
        mAdapter.setSelectCkbVisible(isEdit);
        mControlBar.setVisibility(visible);
    }

    /**
     * 设置侧滑菜单点击事件
     */
    private void setListSwipeMenuEvent() {
        if (mAdapter != null) {
            mAdapter.addAdapterListener(new OnDeleteClickedListener() {
                @Override
                public void onDeleteClicked(final ContentItem item) {
                    // 提示用户是否要删除
                    SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(getActivity(),
                            getResources().getString(R.string.string_alert_dialog_content_delete_item));
                    dialog.setSureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The server item's id is looked up as a broadcast id. After the
                            // delete, the event is posted and the list is reread and redrawn, so
                            // the deleted row disappears.
                            deleDownLoadInfo(item.getId());
                            EventBus.getDefault().post(new BusEventData.DeleteDownloadEvent());
                            queryDownloadList();
                            refreshUI();
                        }
                    });
                    dialog.show(getFragmentManager(),"delete dialog");
                }
            });
        }
    }

    /**
     * 删除一个下载队列
     */
    private void deleDownLoadInfo(String id) {
        DownloadBroadcastInfo info;
        try {
            info = db.queryById(id, UserUtils.getUserId());
            if (info != null) {
                // The record is deleted by the broadcast id it stores, and only then is its saved
                // file removed. If no record matches, nothing is deleted.
                db.deleteById(info.getBroadCastId(), UserUtils.getUserId());
                FileHelper.deleteFile(info.getSaveFilePath());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置列表点击事件
     */
    private void setListItemClickEvent() {
        mListView.setOnItemClickListener(this);
    }

    /**
     * 设置适配器滑动点击展开合并事件 （滑动打开 点击事件不触发，滑动关闭 点击事件才能触发）
     */
    private void setAdapterSwipeEvent() {
        // 滑动打开
        mAdapter.addAdapterListener(new OnSwipeOpenListener() {
            @Override
            public void onSwipeOpen() {
                // While a row's swipe menu is open, the item-click listener is removed so a tap
                // only closes the menu. onSwipeClose puts this fragment back as the listener.
                mListView.setOnItemClickListener(null);
            }
        });
        // 滑动关闭
        mAdapter.addAdapterListener(new OnSwipeCloseListener() {
            @Override
            public void onSwipeClose() {
                mListView.setOnItemClickListener(D00_DownIndexFragment.this);
            }
        });
    }

    /**
     * 设置复选框选择状态事件
     */
    private void setAdapterSelectCkbEvent() {
        mAdapter.addAdapterListener(new OnSelecteCkbCheckedChangeListener() {
            @Override
            public void onDisSelectAll() {
                // Keeps the select-all checkbox in step with the adapter when the user clears or
                // completes a selection row by row.
                mControlCkbSelectAll.setChecked(false);
            }

            @Override
            public void onAllSelected() {
                mControlCkbSelectAll.setChecked(true);
            }
        });
    }

    /**
     * 设置全选按钮点击事件
     */
    private void setSelectAllCkbEvent() {
        mControlCkbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state to apply to every row.
                if (mControlCkbSelectAll.isChecked()) {
                    mAdapter.selectAll();
                } else {
                    mAdapter.disSelectAll();
                }
            }
        });
    }

    /**
     * 设置删除按钮点击事件
     */
    private void setDeleteBtnEvent() {
        mControlBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is captured before the dialog opens, so the confirm deletes what
                // was selected when Delete was pressed.
                final List<ContentItem> selectedItems = mAdapter.getSelectedItems();
                if (selectedItems == null || selectedItems.isEmpty()) {
                    T.showStringShort(getContext(),
                            getResources().getString(R.string.string_tip_down_delete_empty));
                } else {
                    SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(getActivity(),
                            getString(R.string.string_alert_dialog_content_delete_select));
                    dialog.setSureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (ContentItem item : selectedItems) {
                                // Each selected item is deleted one at a time, but only one
                                // DeleteDownloadEvent is posted for the whole batch.
                                deleDownLoadInfo(item.getId());
                            }
                            EventBus.getDefault().post(new BusEventData.DeleteDownloadEvent());
                            queryDownloadList();
                            refreshUI();
                        }
                    });
                    dialog.show(getFragmentManager(),"delete dialog");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void refreshUI() {
        // 刷新可用空间
        refreshDiskSize();
        // 刷新内容显示
        if (infos == null || infos.isEmpty()) {
            // With no records, the list and title button are hidden and edit mode is forced off.
            // This keeps the checkboxes and bar from lingering after the last item is deleted.
            query.id(R.id.d00_down_empty_hint).visibility(View.VISIBLE);
            query.id(R.id.d00_down_list).visibility(View.GONE);
            mTitleRightBtn.setVisibility(View.GONE);
            // 防止清除最后一条后，重新出现编辑选择未取消
            mControlCkbSelectAll.setChecked(false);
            mAdapter.setSelectCkbVisible(false);
            isEditMode = false;
            switchEditMode(isEditMode);
        } else {
            query.id(R.id.d00_down_empty_hint).visibility(View.GONE);
            query.id(R.id.d00_down_list).visibility(View.VISIBLE);
            mTitleRightBtn.setVisibility(View.VISIBLE);
            // A non-empty list sends a new server request on every refresh, including pull to
            // refresh, login and theme changes.
            queryBroadcastList();
        }
        // The bar's visibility is set again from isEditMode at the end, whichever branch was
        // taken.
        if (isEditMode) {
            mControlBar.setVisibility(View.VISIBLE);
        } else {
            mControlBar.setVisibility(View.GONE);
        }
    }

    private void refreshDiskSize() {
        // 剩余空间
        long availableSize = FileUtil.getDiskAvailableSize();
        String disSize = FileHelper.autoFormatSize(availableSize);
        // 已用空间
        File tmpFile = new File(FileHelper.APP_SD_TMP_DIR_DOWN);
        long tmpUsedSize = FileUtil.getFileOrDirSize(tmpFile);
        String tmpFileSize = FileHelper.autoFormatSize(tmpUsedSize);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(getResources().getString(R.string.string_down_used_space))
                .append(tmpFileSize)
                .append("，")
                .append(getResources().getString(R.string.string_down_unused_space))
                .append(disSize);
        query.id(R.id.d00_down_space_desc).text(sBuilder.toString());
    }

    /**
     * 用于展示下载列表
     */
    private void queryBroadcastList() {
        StringBuilder sBuilder = new StringBuilder();
        for (DownloadBroadcastInfo info : infos) {
            // Ids are joined with a trailing comma. For example, records 12 and 34 give "12,34,".
            sBuilder.append(info.getBroadCastId()).append(",");
        }
        requestBroadCasts(sBuilder.toString());
    }

    private void requestBroadCasts(String ids) {
        // This call raises requestCount, and the matching dismissLoadingDialog in the callback
        // lowers it whether or not the request succeeded.
        showLoadingDialog();
        Request.getDiscoveryloadlistinfo(ids, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // On failure, mItems and the adapter keep their old contents; only the loading
                // dialog is closed.
                if (isSuccess && result.isNormalSuccess()) {
                    String data = result.getData();
                    List<ContentItem> lists = ParseUtil.parseContentItems(data);
                    // The reorder uses infos as it stands when the response arrives, which may be
                    // newer than the ids that were sent.
                    mItems = resortItems(lists, infos);
                    setContent(mItems);
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 重新排序返回的条目。结果的条目序号需要和本地的下载列表序号是一致的
     */
    private List<ContentItem> resortItems(List<ContentItem> items,
            List<DownloadBroadcastInfo> infos) {
        // Builds a list in the order of the local records. For records [B, A] and server items [A,
        // B, C], the result is [B, A]; C has no record and is dropped, and a record with no
        // matching item is skipped.
        ArrayList<ContentItem> list = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            // An empty or null server result is returned as is, without reordering.
            return items;
        }
        for (DownloadBroadcastInfo info : infos) {
            // 如果信息为空，返回
            if (infos == null || infos.isEmpty()) {
                return list;
            }
            for (ContentItem item : items) {
                if (info.getBroadCastId().equals(item.getId())) {
                    list.add(item);
                    // The matched item is removed from the server list, so two records with the
                    // same id take two separate items. The break right after the removal stops the
                    // inner loop before its iterator is used again. This also empties the list the
                    // caller passed in.
                    items.remove(item);
                    break;
                }
            }
        }
        return list;
    }

    private void setContent(List<ContentItem> items) {
        // The adapter's data is replaced with the reordered list; its order is what onItemClick
        // passes on.
        mAdapter.refresh(items);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("hidden", hidden + "");
        // 隐藏时退出编辑状态
        if (hidden && isEditMode) {
            isEditMode = false;
            switchEditMode(isEditMode);
        }
        super.onHiddenChanged(hidden);
    }

    public void onEventMainThread(final BusEventData.DownloadCompletedEvent event) {
        // EventBus main-thread handler: a finished download adds a record, so the database is
        // reread before the redraw.
        queryDownloadList();
        refreshUI();
    }

    public void onEventMainThread(final BusEventData.OnLoginEvent event) {
        queryDownloadList();
        refreshUI();
    }

    public void onEventMainThread(final BusEventData.OnThemeChanged event) {
        // A theme change only redraws from the current records, without rereading the database.
        refreshUI();
    }

    // 为了避免加载数据时loading框显示多次
    private int requestCount = 0;
    /**
     * True while the loading dialog opened through this fragment is showing. Together with
     * requestCount it keeps overlapping requests from opening or closing the dialog more than
     * once.
     */
    private boolean isLoadingShow = false;

    @Override
    public void showLoadingDialog() {
        // The dialog opens only for the first pending request; each call still adds one to the
        // count.
        if (!isLoadingShow) {
            super.showLoadingDialog();
            isLoadingShow = true;
        }
        requestCount++;
    }

    @Override
    public void dismissLoadingDialog() {
        // The count is lowered but never below zero. With two requests pending, the first dismiss
        // leaves one and the dialog open; the second reaches zero and closes it.
        requestCount = (requestCount > 0) ? --requestCount : 0;
        if (isLoadingShow && requestCount == 0) {
            isLoadingShow = false;
            super.dismissLoadingDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in edit mode, where rows are only selected.
        if (!isEditMode) {
            // The pull-to-refresh header takes the first row, so the adapter index is position
            // minus one. Tapping the first item gives position 1 and index 0, which is passed
            // along with all items so the content screen can move through them.
            int currentPosition = position - 1;
            FragmentJumpUtil.toContentFragmentLoop(getUsualFragment(), mAdapter.getDatas(),
                    currentPosition);
        }
    }
}
