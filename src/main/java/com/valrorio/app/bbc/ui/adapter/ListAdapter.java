/*
 * Plain content list adapter that uses the shared row binding unchanged and adds nothing to the
 * description area.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.data.ContentItem;

import java.util.List;

/**
 * <p>
 * 关于列表页面的Adapter
 * </p>
 */
public class ListAdapter extends AbsListAdapter2
{
    public ListAdapter(Context context, List<ContentItem> datas)
    {
        super(context, datas);
    }

    @Override
    protected void setPreDesc(AQuery aq, final int position)
    {
    }
}
