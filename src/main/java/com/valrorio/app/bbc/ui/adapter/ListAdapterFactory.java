/*
 * Maps an adapter type to a list adapter. The find, search and custom types all get the plain
 * ListAdapter, the download type gets DownListAdapter2 with its select checkboxes, and any other
 * value yields null.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;

import com.valrorio.app.bbc.data.ContentItem;

import java.util.List;

/**
 * <p>列表Adapter工厂</p>
 */
public class ListAdapterFactory
{

    public static AbsListAdapter2 createListAdapter(Type.AdapterType type, Context context, List<ContentItem> mdatas)
    {
        AbsListAdapter2 result = null;
        
        // A null type throws NullPointerException here, because Java cannot switch on a null enum.
        switch (type)
        {
            case FIND_NORMAL:
                result = new ListAdapter(context, mdatas);
                break;
            case FIND_SEARCH:
                result = new ListAdapter(context, mdatas);
                break;
            case CUSTOM_NORMAL:
                result = new ListAdapter(context, mdatas);
                break;
            case DOWN_NORMAL:
                result = new DownListAdapter2(context, mdatas);
                break;
            default:
                break;
        }
        
        return result;
    }
}
