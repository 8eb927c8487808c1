/*
 * Binds a list of ContentItem rows into swipeable row views, applies the current theme's
 * backgrounds and text colors, and passes row events to registered listeners. The swipe library
 * builds a row once in generateView, which also wires swipe open and close to the listeners, and
 * rebinds it in fillValues, which calls initItemView. initItemView fills in text, image,
 * collection flag and download flag, and asks subclasses through setPreDesc for their own
 * description handling. mDatas and mSelectedItems are shared with subclasses: refresh replaces the
 * data and clears the selection, while loadMore appends and keeps it.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.ui.adapter.listener.AbsAdapterListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnDeleteClickedListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnDescClickedListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSwipeCloseListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSwipeOpenListener;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 抽象的的列表Adapter, 用于处理和主题配色相关的部分
 */
public abstract class AbsListAdapter2 extends BaseSwipeAdapter
{
    /**
     * Backing rows in display order; positions given to getItem, getCount and the listeners index
     * into this list.
     */
    protected ArrayList<ContentItem> mDatas = new ArrayList<ContentItem>();
    /**
     * Download record store, queried once for each bound row to decide whether the download flag
     * shows.
     */
    private Model_DownloadInfoDB db = Model_DownloadInfoDB_Helper.getInstance();
    /**
     * Subclasses add and remove items here, selectAll fills it from mDatas, and refresh and
     * disSelectAll clear it.
     */
    protected List<ContentItem> mSelectedItems = new ArrayList<ContentItem>(); // 选中的条目
    /**
     * Read by subclasses during binding to show or hide the select checkbox; setSelectCkbVisible
     * changes it and redraws.
     */
    protected boolean isSelectVisible = false;
    private LayoutInflater mInflater; // 打气筒对象
    protected OnDescClickedListener descClickedListener; // 描述点击事件
    /**
     * Listeners of several kinds share one list, and each event loops over it and calls only those
     * that implement the matching sub-interface.
     */
    protected List<AbsAdapterListener> mListeners;
    private Context context;

    /**
     * 控制是否显示概述
     */
    protected boolean showItemDesc = false;
    
    public void setDescClickedListener(OnDescClickedListener listener)
    {
        this.descClickedListener = listener;
    }

    public void setShowItemDesc(boolean showItemDesc)
    {
        this.showItemDesc = showItemDesc;
    }

    public ArrayList<ContentItem> getDatas()
    {
        return mDatas;
    }

    /**
     * refresh runs before context is stored; it only fills the lists and notifies, and context is
     * read later, when rows are bound in initDownloadBackground.
     */
    public AbsListAdapter2(Context context, List<ContentItem> datas)
    {
        mListeners = new ArrayList<AbsAdapterListener>();
        mInflater = LayoutInflater.from(context);
        refresh(datas);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public ContentItem getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public void fillValues(final int position, View convertView)
    {
        // Runs for new and recycled rows alike, so every themed value and listener is set again on
        // each bind rather than once in generateView.
        initItemView(convertView, position);
    }

    @Override
    public View generateView(int position, ViewGroup parent)
    {
        // Runs only when the swipe library has no row to reuse, so anything that depends on the
        // item belongs in initItemView instead.
        View v = mInflater.inflate(R.layout.common_item_of_pre_list2, parent, false);
        final SwipeLayout swipe = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // PullOut slides the hidden action view in alongside the surface as the row is swiped.
        swipe.setShowMode(SwipeLayout.ShowMode.PullOut);

        swipe.addSwipeListener(new SwipeLayout.SwipeListener()
        {
            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset)
            {
            }

            @Override
            public void onStartOpen(SwipeLayout swipeLayout)
            {
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout)
            {
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout)
            {
                // Once the row is fully open, only listeners implementing OnSwipeOpenListener are
                // told; other kinds are skipped.
                if (mListeners != null)
                {
                    for (AbsAdapterListener listener : mListeners)
                    {
                        if (listener instanceof OnSwipeOpenListener)
                        {
                            ((OnSwipeOpenListener) listener).onSwipeOpen();
                        }
                    }
                }
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity)
            {
            }

            @Override
            public void onClose(SwipeLayout swipeLayout)
            {
                // Mirrors onOpen for closing: only OnSwipeCloseListener instances are told.
                if (mListeners != null)
                {
                    for (AbsAdapterListener listener : mListeners)
                    {
                        if (listener instanceof OnSwipeCloseListener)
                        {
                            ((OnSwipeCloseListener) listener).onSwipeClose();
                        }
                    }
                }
            }
        });

        return v;
    }

    /**
     * 初始化条目View内容<br/>
     * 注: 当前方法由子类调用实现
     * 
     * @param view
     * @param position
     */
    @SuppressWarnings("deprecation")
    protected void initItemView(View view, final int position)
    {
        // One AQuery wraps the row root so the helpers below can find child views by id.
        AQuery aq = new AQuery(view);

        /** 获取数据 */
        ContentItem content = getItem(position);

        // 设置删除按钮点击事件
        initDeleteEvent(aq, position);
        
        // 初始化描述区域
        initPreDesc(aq);

        // 初始化类型区域 (文字)
        initPreType(aq);

        // 设置描述点击事件
        setPreDesc(aq, position);

        // set imageUrl
        setPreImg(aq, content.getLitpic());

        initItemContentBg(aq);

        initItemContentColor(aq); // 设置标题的文字颜色

        // 设置文本
        setTextViewiContent(aq.id(R.id.common_item_pre_title).getTextView(), content.getTitle());
        // Html.fromHtml parses the description's markup and toString drops the styling, so the row
        // shows plain text.
        setTextViewiContent(aq.id(R.id.common_item_pre_content).getTextView(), Html.fromHtml(content.getDescription()).toString());
        setTextViewiContent(aq.id(R.id.common_item_pre_time).getTextView(), content.getPubdate());
        setTextViewiContent(aq.id(R.id.common_item_pre_comment).getTextView(), content.getReadCount());

        // 设置图标可见性
        setCollectionFlagVisibility(aq, content.getIsCollection());
        // The flag's visibility comes from a database lookup, while its background and text color
        // are themed separately by initDownloadBackground.
        setDownloadFlagVisibility(aq, content);
        initDownloadBackground(aq);
    }

    private void initDeleteEvent(AQuery aq, final int position)
    {
        // The click listener is replaced on each bind, so the button reports the row's current
        // position.
        Button btn = aq.id(R.id.item_delete).getButton();
        
        btn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // getItem runs at click time, so the item passed is whatever mDatas holds at that
                // position when the button is pressed.
                for (AbsAdapterListener listener : mListeners)
                {
                    
                    if (listener instanceof OnDeleteClickedListener)
                    {
                        OnDeleteClickedListener deleteListenenr = (OnDeleteClickedListener) listener;
                        deleteListenenr.onDeleteClicked(getItem(position));
                    }
                }
            }
        });
    }

    private void initPreDesc(AQuery aq)
    {
        TextView text = aq.id(R.id.common_item_pre_desc).getTextView();
        int resId = getResource();
        // Uses the same themed selector drawable as the type label and the row container.
        text.setBackgroundResource(resId);
    }

    private void initPreType(AQuery aq)
    {
        TextView text = aq.id(R.id.common_item_pre_type).getTextView();
        int resId = getResource();
        text.setBackgroundResource(resId);
    }

    private void initItemContentBg(AQuery aq)
    {
        View view = aq.id(R.id.common_item_container).getView();
        int resId = getResource();
        view.setBackgroundResource(resId);
    }

    /**
     * Picks one of the four row selector drawables (night, green, blue, orange) through
     * ThemeUtils.getResource; the description, type and container backgrounds all use it.
     */
    private int getResource()
    {
        return ThemeUtils.getResource(R.drawable.bbc_selector_public_item_night, R.drawable.bbc_selector_public_item_green,
                R.drawable.bbc_selector_public_item_blue, R.drawable.bbc_selector_public_item_orange);
    }

    /**
     * 设置概述点击事件
     * 
     * @param aq
     * @param position
     */
    protected abstract void setPreDesc(AQuery aq, int position);

    /**
     * 设置预览图
     * 
     * @param aq
     * @param litpic
     */
    private void setPreImg(AQuery aq, String litpic)
    {
        // Loads the URL with memory and file caching and no target width (0), and shows the
        // default image when none can be loaded.
        aq.id(R.id.common_item_pre_img).image(litpic, true, true, 0, R.drawable.bbc_public_default_image);
    }

    private void initItemContentColor(AQuery aq)
    {
        // 初始化本地化颜色:
        int titleId = ThemeUtils.getResource(R.color.text_normal_night, R.color.text_normal_green, R.color.text_normal_blue,
                R.color.text_normal_orange);
        // The title gets the normal text color, while content, comment count and time share the
        // gray color of the same theme.
        int contentId = ThemeUtils.getResource(R.color.text_gray_night, R.color.text_gray_green, R.color.text_gray_blue,
                R.color.text_gray_orange);

        aq.id(R.id.common_item_pre_title).textColorId(titleId);

        aq.id(R.id.common_item_pre_content).textColorId(contentId);

        aq.id(R.id.common_item_pre_comment).textColorId(contentId);

        aq.id(R.id.common_item_pre_time).textColorId(contentId);
    }

    private void setTextViewiContent(TextView textView, String content)
    {
        // The read count and the publish date are written as given, as strings.
        textView.setText(content);
    }

    /**
     * 设置收藏图标
     * 
     * @param aq
     * @param isCollection
     *            0: 没有收藏 1: 已收藏
     */
    private void setCollectionFlagVisibility(AQuery aq, String isCollection)
    {
        int result = View.VISIBLE;
        // Only the exact string "0" hides the flag; for example "1" and null both leave it
        // VISIBLE.
        if ("0".equals(isCollection))
        {
            result = View.GONE;
        }

        // The icon is re-themed on every bind, even when it ends up hidden.
        refreshCollectionFlagTheme(aq); // theme

        aq.id(R.id.common_item_pre_collection).visibility(result); // 可见性设置
    }

    private void refreshCollectionFlagTheme(AQuery aq)
    {
        // Only two variants are passed here, unlike the four used for the other themed resources.
        int resId = ThemeUtils.getResource(R.drawable.bbc_public_icon_collection_night,
                R.drawable.bbc_public_icon_collection_green);
        aq.id(R.id.common_item_pre_collection).image(resId);
    }

    private void initDownloadBackground(AQuery aq)
    {
        TextView text = aq.id(R.id.common_item_pre_download).getTextView();
        int resId = ThemeUtils.getResource(R.drawable.bbc_public_download_night, R.drawable.bbc_public_download_green,
                R.drawable.bbc_public_download_blue, R.drawable.bbc_public_download_orange);
        int colorId = ThemeUtils.getResource(R.color.text_checked_night, R.color.text_checked_green, R.color.text_checked_blue,
                R.color.text_checked_orange);
        text.setBackgroundResource(resId);
        // The color resource is resolved through the context given to the constructor.
        text.setTextColor(context.getResources().getColor(colorId));
    }

    private void setDownloadFlagVisibility(AQuery aq, ContentItem item)
    {
        try
        {
            // Looks up a download record for this item and the current user; a record makes the
            // flag visible.
            DownloadBroadcastInfo broadcastInfo = db.queryById(item.getId(), UserUtils.getUserId());

            if (broadcastInfo != null)
            {
                aq.id(R.id.common_item_pre_download).visibility(View.VISIBLE);
            }
            else
            {
                aq.id(R.id.common_item_pre_download).visibility(View.GONE);
            }
        }
        catch (DbException e)
        {
            // On a database error the visibility stays as the recycled row last had it.
            e.printStackTrace();
        }
    }

    /**
     * 加载更多数据
     * 
     * @param datas
     */
    public void loadMore(List<ContentItem> datas)
    {
        // Null or empty input appends nothing, but the list is still redrawn and the selection is
        // kept.
        if (datas != null && !datas.isEmpty())
        {
            mDatas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    /**
     * 刷新
     * 
     * @param datas
     */
    public void refresh(List<ContentItem> datas)
    {
        mDatas.clear();
        // The selection is cleared along with the data, so it never holds items from the previous
        // list.
        mSelectedItems.clear();

        // A null list leaves the adapter empty.
        if (datas != null)
        {
            mDatas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    /**
     * 选择框是否可见
     * 
     * @param visibile
     */
    public void setSelectCkbVisible(boolean visibile)
    {
        // Redraws so that every bound row shows or hides its checkbox.
        this.isSelectVisible = visibile;
        notifyDataSetChanged();
    }

    /**
     * 获取已经选中的条目列表
     * 
     * @return
     */
    public List<ContentItem> getSelectedItems()
    {
        // Returns the live list, not a copy, so a caller's changes alter the adapter's selection.
        return mSelectedItems;
    }

    /**
     * 全选
     */
    public void selectAll()
    {
        mSelectedItems.clear();
        // Every current row becomes selected; for example, with 5 rows the selection holds 5
        // items, matching mDatas in size.
        mSelectedItems.addAll(mDatas);
        notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    public void disSelectAll()
    {
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加事件
     * 
     * @param listener
     */
    public void addAdapterListener(AbsAdapterListener listener)
    {
        // Null listeners are ignored; a listener added twice gets each event twice.
        if (listener != null)
        {
            mListeners.add(listener);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position)
    {
        // Every row uses the same swipe layout id, whatever the position.
        return R.id.swipe_layout;
    }

}
