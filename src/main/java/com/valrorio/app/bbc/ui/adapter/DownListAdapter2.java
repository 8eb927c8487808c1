/*
 * Extends the shared row binding with a select checkbox for a list of cached items, and records
 * which items the user checks in the inherited selection list. After the base binding, each row's
 * checkbox is shown and set from mSelectedItems while select mode is on. Its click handler updates
 * the selection and tells OnSelecteCkbCheckedChangeListener instances whether every row is now
 * selected.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.ui.adapter.listener.AbsAdapterListener;
import com.valrorio.app.bbc.ui.adapter.listener.OnSelecteCkbCheckedChangeListener;
import com.valrorio.app.bbcnews.R;

import java.util.List;

/**
 * <p>
 * 我的缓存列表适配器
 * </p>
 */
public class DownListAdapter2 extends AbsListAdapter2
{
    public DownListAdapter2(Context context, List<ContentItem> contents)
    {
        super(context, contents);
    }

    @Override
    protected void initItemView(final View view, final int position)
    {
        // Runs the themed base binding first, then applies this row's select checkbox state and
        // click handler.
        super.initItemView(view, position);
        AQuery aq = new AQuery(view);

        initSelectCkb(aq, position);

        // 设置选择框点击事件
        setSelectCkbEvent(aq, position);
    }

    @Override
    protected void setPreDesc(AQuery aq, int position)
    {
        // 不需要进行任何处理
    }

    private void initSelectCkb(AQuery aq, int position)
    {
        if (isSelectVisible)
        {
            // The checked state comes from the selection list, so a recycled row reflects its
            // current item, not the one it showed before.
            boolean checked = this.mSelectedItems.contains(getItem(position));
            aq.id(R.id.common_item_select_ckb).checked(checked).visibility(View.VISIBLE);
        }
        else
        {
            // While select mode is off, the box is hidden and reset to unchecked.
            aq.id(R.id.common_item_select_ckb).visibility(View.GONE).checked(false);
        }
    }

    /**
     * 设置选择框选中事件
     * 
     * @param aq
     * @param position
     */
    private void setSelectCkbEvent(AQuery aq, final int position)
    {
        // A click listener is used rather than a checked-change listener, so the checked() calls
        // made while binding leave the selection alone and only user taps change it.
        aq.id(R.id.common_item_select_ckb).clicked(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (view instanceof CheckBox)
                {
                    CheckBox ckb = (CheckBox) view;
                    // isChecked already reflects the state after the tap.
                    if (ckb.isChecked())
                    {
                        mSelectedItems.add(getItem(position)); // 添加到选中的数据中
                        // All-selected is decided by comparing counts; for example, with 4 rows,
                        // checking the fourth brings the selection to 4 and fires onAllSelected.
                        if (isAllSelected())
                        {
                            // 通知监听器: 已全选
                            for (AbsAdapterListener listener : mListeners)
                            {
                                if (listener instanceof OnSelecteCkbCheckedChangeListener)
                                {
                                    ((OnSelecteCkbCheckedChangeListener) listener).onAllSelected();
                                }
                            }
                        }
                    }
                    else
                    {
                        if (!mSelectedItems.isEmpty())
                        {
                            mSelectedItems.remove(getItem(position));
                        }

                        // For example, unchecking one of 4 fully selected rows leaves 3 of 4, so
                        // onDisSelectAll is sent.
                        if (!isAllSelected())
                        {
                            // 通知监听器: 未全选
                            for (AbsAdapterListener listener : mListeners)
                            {
                                if (listener instanceof OnSelecteCkbCheckedChangeListener)
                                {
                                    ((OnSelecteCkbCheckedChangeListener) listener).onDisSelectAll();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean isAllSelected()
    {
        // Compares sizes only, not contents.
        return (this.mSelectedItems.size() == this.mDatas.size());
    }
}
