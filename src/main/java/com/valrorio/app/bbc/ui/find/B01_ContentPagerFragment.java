/*
 * Shows one broadcast program's text and its paged comment list on a pager page. Both are fetched
 * over the network the first time the page becomes visible: setUserVisibleHint calls showContent,
 * which calls requestDetail and requestComment. Each network answer stores its result in a field
 * (detail or comments) and calls refreshUI, which redraws the body, the comment count, the comment
 * list and the font sizes; onResume calls refreshUI too. The two requests share a counter, so a
 * single loading dialog stays up until every pending request has answered. setContentItem must be
 * called before the page shows, because both requests read mItem.
 */
package com.valrorio.app.bbc.ui.find;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.BroadcastDetail;
import com.valrorio.app.bbc.data.CommentDetail;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2;
import com.valrorio.app.bbc.presenter.record.Presenter_ReadRecord2_Impl;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.FileHelper;
import com.valrorio.app.util.ParseUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播节目内容与评论页面fragment
 */
public class B01_ContentPagerFragment extends UsualFragment {

    /**
     * Bound to the fragment's root view in initData; every view lookup outside the adapter goes
     * through it, so it can only be used after onActivityCreated.
     */
    private AQuery query;

    /**
     * Set by the caller through setContentItem; its id keys the detail request, the comment
     * request and the read record.
     */
    private ContentItem mItem;
    // 从服务器获得的广播节目详情
    private BroadcastDetail detail;

    // 评论列表适配器
    private ConmentAdapter mAdapter;
    // 该广播节目的评论列表
    private List<CommentDetail> comments = null;

    private ListView mListView;
    // 下拉刷新控件
    private PullToRefreshScrollView mRefreshScrollView;

    //判断是中文还是英文的标志
    private boolean isBody = true;
    /**
     * Offset of the first comment to request: 0 for a reload, or the adapter's row count for load
     * more. For example, after two pages of 5 it is 10.
     */
    private int position = 0;
    /**
     * Page size sent with every comment request.
     */
    private int size = 5;

    /**
     * Raised in showLoadingDialog and lowered, never below zero, in dismissLoadingDialog; the
     * dialog closes only when it returns to zero.
     */
    private int requestCount = 0;   //进行中的请求数
    private boolean isLoadingShow = false;  //加载动画是否显示
    private boolean isLoadMore = false;     //是否加载更多
    /**
     * Only stored and read through its getter and setter; nothing in this class changes it.
     */
    private boolean isDownLoading = false;
    /**
     * Set only after a successful detail response, so setUserVisibleHint keeps requesting on every
     * visible call until then.
     */
    private boolean isLoaded = false;   //广播节目详情是否已加载
    /**
     * Shared read-record presenter: it records each program whose detail loads and decides whether
     * a user without login info may read one.
     */
    private Presenter_ReadRecord2 mPresenter_ReadRecord = Presenter_ReadRecord2_Impl.getInstance();

    /**
     * 设置广播节目
     * @param item 广播节目item
     */
    public void setContentItem(ContentItem item) { mItem = item; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b01_fragment_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData must run before initView, because initView looks views up through query;
        // setEvent then needs the scroll view found by initView.
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        // 设置加载更多与下拉刷新事件
        setEvent();
    }

    private void initData() {
        // getView() returns the layout inflated in onCreateView, so this only works after that
        // method has run.
        query = new AQuery(getView());
        // 创建ListView的数据适配器
        mAdapter = new ConmentAdapter();
    }

    /**
     * 初始化评论ListView和下拉刷新控件
     */
    private void initView() {
        mListView = query.id(R.id.b01_content_comment_list).getListView();
        mListView.setAdapter(mAdapter);
        mRefreshScrollView = (PullToRefreshScrollView) query.id(R.id.b01_pager_ptr_scrollview).getView();
    }

    /**
     * 设置加载更多评论和下拉刷新的事件监听
     */
    private void setEvent() {
        // 加载更多的点击事件
        query.id(R.id.b01_content_load_more).clicked(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The next page starts right after the rows already shown; with 5 rows shown,
                // position becomes 5.
                position = mAdapter.getCount();
                loadMoreComment();
            }
        });
        // 下拉刷新
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both requests count toward the loading dialog, so it stays up until both have
                // answered.
                requestDetail();
                reloadComment();
            }
        });
    }

    /**
     * 重载广播节目的评论
     */
    public void reloadComment() {
        // With isLoadMore false, refreshComment replaces the adapter's rows instead of appending
        // to them.
        isLoadMore = false;
        position = 0;
        requestComment();
    }

    /**
     * 加载更多评论
     */
    private void loadMoreComment() {
        isLoadMore = true;
        requestComment();
    }

    /**
     * 从网络获得广播节目的具体信息
     */
    private void requestDetail() {
        showLoadingDialog();
        String cateId = mItem.getCateId();
        String id = mItem.getId();
        // A missing category is sent as an empty string rather than null.
        if (cateId == null) {
            cateId = "";
        }
        Request.getDiscoveryloaddetail(id, cateId, "", new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // Dismissal runs before the result check, so a failed request still releases its
                // share of the counter.
                dismissLoadingDialog();
                if (isSuccess && result.isNormalSuccess()) {
                    detail = ParseUtil.parseBroadcastDetail(result.getData());
                    isLoaded = true;
                    // Records the program as read for the current user, which is what
                    // checkUserCanRad later consults.
                    mPresenter_ReadRecord.read(detail.getId(), UserUtils.getUserId());
                    refreshUI();
                }
                else {
                    // 需要VIP权限
                    if (result.getErrCode() == 1100) {
                        EventBus.getDefault().post(new BusEventData.NeedVipEvent());
                    }
                }
                // 通知详情加载完成
                EventBus.getDefault().post(new BusEventData.LoadDetailCompletEvent());
            }
        });
    }

    private void requestComment() {
        showLoadingDialog();
        // position and size are read when the request is sent, so a later tap affects only the
        // next request.
        Request.getCommentlistcomments(mItem.getId(), String.valueOf(position), String.valueOf(size), new Post.Listener() {

            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // Ends the pull-to-refresh spinner on every comment answer, success or not; the
                // detail answer does not end it.
                mRefreshScrollView.onRefreshComplete();
                dismissLoadingDialog();

                if (isSuccess && result.isNormalSuccess()) {
                    // The parsed page waits in comments until refreshComment uses it. If the
                    // fragment is detached, refreshUI returns early and the page stays until the
                    // next refreshUI, such as the one in onResume.
                    comments = ParseUtil.parseCommentDetails(result.getData());
                    refreshUI();
                }
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        // Only the first of several concurrent requests opens the dialog. For example,
        // showContent's two requests open one dialog and leave the count at 2.
        if (!isLoadingShow) {
            super.showLoadingDialog();
            isLoadingShow = true;
        }

        requestCount++;
    }

    @Override
    public void dismissLoadingDialog() {
        // Clamped at zero so that an extra dismiss cannot push the count negative and keep a later
        // dialog open.
        requestCount = requestCount > 0 ? requestCount - 1 : 0;

        if (isLoadingShow && requestCount == 0) {
            isLoadingShow = false;
            super.dismissLoadingDialog();
        }
    }

    @Override
    public void onResume() {
        // The refresh on resume picks up font-size changes made elsewhere and any result that
        // arrived while the fragment was detached.
        super.onResume();
        //  改变广播节目的相应UI信息
        refreshUI();
    }

    /**
     * 改变广播节目的UI信息和字体的显示大小
     * 主要改变广播收听下的内容正文以及字体大小
     */
    private void refreshUI() {
        // An answer that comes after the page has gone changes nothing on screen.
        if (!isAdded()) {
            return;
        }
        // The body and the comments are drawn first, then the font sizes are applied to the body
        // and time views.
        refreshBroadcastContent();
        refreshComment();
        refreshContentFontSize();
    }

    /**
     * 改变广播节目的正文、时间和评论数量
     */
    private void refreshBroadcastContent() {
        if (detail != null) {
            // The body text is HTML markup, rendered through Html.fromHtml.
            query.id(R.id.b01_content_body).text(Html.fromHtml(detail.getBody()));
            query.id(R.id.b01_content_time).text(mItem.getPubdate());

            // The count is redrawn on every refresh, because a new detail may carry a different
            // count.
            refreshCommentNumber();
        }
    }

    /**
     * 更新评论数量
     * @param number 更新的评论数量
     */
    public void updateCommnetNumber(String number) {
        // If detail has not loaded, the new number is dropped and nothing is shown.
        if (detail != null){
            detail.setCommentCount(number);
        }
        refreshCommentNumber();
    }

    /**
     * 刷新评论数量
     */
    private void refreshCommentNumber(){
        if (detail != null){
            StringBuilder sBuilder = new StringBuilder();
            // For example, a count of "12" is shown as 评论(12).
            sBuilder.append("评论(").append(detail.getCommentCount()).append(")");
            query.id(R.id.b01_content_comment_number).text(sBuilder.toString());
        }
    }

    /**
     * 改变该广播节目的字体大小
     */
    private void refreshContentFontSize() {
        float bodySize = 0;
        float titleSize = 0;
        //  获取和给TextView设置字体大小
        if (ApplicationData.mFontType == Type.FontType.Small) {
            bodySize = getResources().getDimension(R.dimen.text_24);
            titleSize = getResources().getDimension(R.dimen.text_26);
        } else if (ApplicationData.mFontType == Type.FontType.Middle) {
            bodySize = getResources().getDimension(R.dimen.text_28);
            titleSize = getResources().getDimension(R.dimen.text_30);
        } else {
            bodySize = getResources().getDimension(R.dimen.text_34);
            titleSize = getResources().getDimension(R.dimen.text_36);
        }

        // 正文和时间的字体大小的设定
        query.id(R.id.b01_content_body).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, bodySize);
        query.id(R.id.b01_content_time).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    }

    /**
     * 刷新评论ListView界面
     * 评论信息展现
     */
    private void refreshComment() {
        // The empty placeholder shows only when there are no rows already and no new page; an
        // empty load-more page keeps the old rows visible.
        if (mAdapter.getCount() == 0 && (comments == null || comments.isEmpty())) {
            query.id(R.id.b01_content_comment).visibility(View.VISIBLE);
            query.id(R.id.b01_content_comments).visibility(View.GONE);
        } else {
            query.id(R.id.b01_content_comment).visibility(View.GONE);
            query.id(R.id.b01_content_comments).visibility(View.VISIBLE);

            // The mode set by the last reloadComment or loadMoreComment decides whether the rows
            // are appended or replaced.
            if (isLoadMore) {
                mAdapter.addComments(comments);
            } else {
                mAdapter.reloadComments(comments);
            }
            // A page is shown once; a later refresh does not add it again.
            comments = null;
        }
    }

    /**
     * 中英文切换
     */
    public void doTransform() {
        // Does nothing before detail loads; isBody records which text is currently shown.
        if (detail != null) {
            if (isBody) {
                // 显示中文翻译
                query.id(R.id.b01_content_body).text(Html.fromHtml(detail.getTranslation()));
                isBody = false;
            } else {
                // 显示英文原文
                query.id(R.id.b01_content_body).text(Html.fromHtml(detail.getBody()));
                isBody = true;
            }
        }
    }

    /**
     * 当前是否显示英文原文
     */
    public boolean isShowEnglish() {
        return isBody;
    }

    /**
     * 标记为已收藏
     */
    public void collectSuccess() {
        // Precondition: detail must have loaded, because it is used here without a check.
        detail.setCollectFlag(1);
    }

    /**
     * 删除收藏
     */
    public void deleteCollect() {
        detail.setCollectFlag(0);
    }

    /**
     * 该广播节目是否已收藏
     */
    public boolean isCollected() {
        // Any nonzero flag counts as collected; before detail loads the answer is false.
        return detail != null && detail.getCollectFlag() != 0;
    }

    /**
     * 该广播节目的id
     */
    public String getBroadcastId() {
        return mItem.getId();
    }

    /**
     * 获得该广播节目的Url信息
     */
    public String getBroadcastUrl() {
        // Returns an empty string until detail loads.
        return detail == null ? "" : detail.getMediaurl();
    }

    /** 广播节目音频的本地保存路径 */
    public String getMusicUrl() {
        // The path comes from the item's media url, not from detail, so it is available before the
        // detail loads.
        return FileHelper.getSavePath(mItem.getMediaurl());
    }

    // 显示该广播媒体 item 节目详情
    public void showContent() {
        if (mItem != null) {
            // Comments are requested whether or not the detail may be read.
            if (checkUserCanRad()){
                requestDetail();    //从服务器获得详情
            }else{
                EventBus.getDefault().post(new BusEventData.NeedVipEvent());
            }
            requestComment();   //请求评论
        }
    }

    /**
     * 检查当前的用户是否可以访问该广播节目
     * @return 是否可以获取该广播媒体item节目
     */
    private boolean checkUserCanRad(){
        // A logged-in user may always read; without login info, the read-record presenter decides
        // by program and user id.
        return ApplicationData.getInstance().getLoginInfo() == null?
                mPresenter_ReadRecord.canRead(mItem.getId(), UserUtils.getUserId()) : true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A failed or denied detail load leaves isLoaded false, so the next visit retries and also
        // fetches the comments again.
        if (isVisibleToUser && !isLoaded) {
            showContent();
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean isDownLoading) {
        this.isDownLoading = isDownLoading;
    }

    /**
     * 广播节目的评论列表适配器
     */
    private class ConmentAdapter extends BaseAdapter {
        /** 评论数据集合 */
        private List<CommentDetail> mDatas = new ArrayList<CommentDetail>();
        /** 布局加载器 */
        private LayoutInflater mInflater = LayoutInflater.from(getContext());

        public ConmentAdapter() {}

        @Override
        public int getCount() { return mDatas.size(); }

        @Override
        public CommentDetail getItem(int position) { return mDatas.get(position); }

        /**
         * A row's position doubles as its id.
         */
        @Override
        public long getItemId(int position) { return position; }

        /**
         * 创建或复用该位置的评论条目视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled; setItemView overwrites every field, so a recycled row shows
            // no stale content.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.b01_item_comment, parent, false);
            }

            CommentDetail item = getItem(position);
            setItemView(convertView, item);

            return convertView;
        }

        /**
         * 填充单条评论视图
         * @param convertView 条目视图
         * @param item 评论
         */
        private void setItemView(View convertView, CommentDetail item) {
            // A fresh AQuery for each row, scoped to that row's view.
            AQuery query = new AQuery(convertView);

            setHeadIcon(query, item.getHeadImage());
            setLevelIcon(query, item.getLevelIcon());
            setTextViewiContent(query.id(R.id.b01_item_name).getTextView(), item.getNickname());
            setTextViewiContent(query.id(R.id.b01_item_time).getTextView(), item.getAddTime());
            setTextViewiContent(query.id(R.id.b01_item_conment).getTextView(), item.getContent());

            setItemFontSize(query);
        }

        /**
         * 设置评论条目的字体大小
         * @param query 评论条目视图的查询器
         */
        private void setItemFontSize(AQuery query) {
            float bodySize = 0;
            float titleSize = 0;

            // These size pairs differ from those in refreshContentFontSize; here the name and time
            // views use titleSize.
            if (ApplicationData.mFontType == Type.FontType.Small) {
                bodySize = getResources().getDimension(R.dimen.text_24);
                titleSize = getResources().getDimension(R.dimen.text_22);
            } else if (ApplicationData.mFontType == Type.FontType.Middle) {
                bodySize = getResources().getDimension(R.dimen.text_30);
                titleSize = getResources().getDimension(R.dimen.text_28);
            } else {
                bodySize = getResources().getDimension(R.dimen.text_34);
                titleSize = getResources().getDimension(R.dimen.text_36);
            }

            query.id(R.id.b01_item_name).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            query.id(R.id.b01_item_time).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            query.id(R.id.b01_item_conment).getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, bodySize);
        }

        /**
         * 设置头像，地址为空时显示默认头像
         * @param query 评论条目视图的查询器
         * @param imgUrl 头像地址
         */
        private void setHeadIcon(AQuery query, String imgUrl) {
            // A null or empty url shows the default avatar.
            if (TextUtils.isEmpty(imgUrl)) {
                query.id(R.id.b01_item_head_icon).image(R.drawable.bbc_public_default_avatar);
            } else {
                query.id(R.id.b01_item_head_icon).image(imgUrl);
            }
        }

        /**
         * 设置等级图标
         * @param query 评论条目视图的查询器
         * @param levelURL 等级图标地址
         */
        private void setLevelIcon(AQuery query, String levelURL) {
            query.id(R.id.b01_item_levelicon).image(levelURL);
        }

        /**
         * 设置文本内容
         */
        private void setTextViewiContent(TextView view, String content) { view.setText(content); }

        /**
         * 向数据集中添加评论
         * @param comments 追加评论实体集合
         */
        public void addComments(List<CommentDetail> comments) {
            // A null or empty page is ignored, so a load more that returns nothing leaves the list
            // unchanged.
            if (comments != null && !comments.isEmpty()) {
                mDatas.addAll(comments);
                notifyDataSetChanged();
            }
        }

        /**
         * 重新填充评论数据
         * @param comments 重新填充的数据集合
         */
        public void reloadComments(List<CommentDetail> comments) {
            // A null or empty reload leaves the old rows in place rather than clearing them.
            if (comments != null && !comments.isEmpty()) {
                mDatas.clear();
                mDatas.addAll(comments);
                notifyDataSetChanged();
            }
        }
    }
}
