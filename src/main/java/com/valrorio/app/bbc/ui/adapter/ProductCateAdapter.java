/*
 * Shows product categories as single-choice checkboxes, one per product name, with only the row at
 * checkedposition set checked on each draw. getView builds a fresh CheckBox each time and attaches
 * a listener that records the checked row, themes its text color and tells the optional listener,
 * then sets the box's state from checkedposition. Because redraws rebuild every box, the checked
 * state lives only in checkedposition.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.ui.adapter.listener.ProductAdapterListener;
import com.valrorio.app.bbc.utils.CheckBoxHelper;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCateAdapter extends BaseAdapter
{

    private List<VipProduct> mDatas = new ArrayList<VipProduct>();
    private ProductAdapterListener mListener;

    /**
     * Starts at 0, so the first product is shown checked by default.
     */
    private int checkedposition = 0; // default
    private Context context;

    public ProductCateAdapter(Context context, List<VipProduct> datas)
    {
        setDatas(datas);
        this.context = context;
    }

    public void setCheckPosition(int position)
    {
        // Out-of-range positions are ignored, and a valid one takes effect only at the next
        // redraw, since nothing is notified here.
        if (position >= 0 && position < mDatas.size())
        {
            checkedposition = position;
        }
    }

    public void setListener(ProductAdapterListener listener)
    {
        mListener = listener;
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public VipProduct getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new box is created on every call; convertView is not reused.
        final CheckBox chk = CheckBoxHelper.createProCateCheckBox(context, getItem(position).getName());
        
        // The listener is attached before setChecked below, so checking the current row here fires
        // the listener during getView; that check does not redraw the list again.
        chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                int colorId = -1;
                // A redraw is needed when a row is unchecked or a different row becomes checked;
                // checking the current row again is no change.
                boolean changed = !isChecked || checkedposition != position;

                if (isChecked)
                {
                    colorId = ThemeUtils.getResource(R.color.text_checked_night, R.color.text_checked_green, R.color.text_checked_blue,
                            R.color.text_checked_orange);
                    checkedposition = position;

                    if (mListener != null)
                    {
                        // This also runs each time the list redraws the checked row, because
                        // setChecked(true) below fires this listener.
                        mListener.onItemSelected(getItem(position));
                    }
                }
                else
                {
                    // Unchecked text takes one of two color variants.
                    colorId = ThemeUtils.getResource(R.color.text_gray_green, R.color.text_normal_green);
                }

                chk.setTextColor(context.getResources().getColor(colorId));
                // Redrawing runs the whole list's getView again, which calls setChecked and the
                // listener for the checked row, so only a change redraws.
                if (changed)
                {
                    notifyDataSetChanged();
                }
            }
        });

        // For example, tapping the checked row 1 unchecks it, so changed is true, and the redraw
        // checks row 1 again because checkedposition is still 1; tapping the checked row therefore
        // cannot leave it unchecked.
        if (position == checkedposition)
        {
            chk.setChecked(true);
        }
        else
        {
            chk.setChecked(false);
        }

        return chk;
    }

    public void setDatas(List<VipProduct> datas)
    {
        mDatas.clear();
        if (datas != null && !datas.isEmpty())
        {
            mDatas.addAll(datas);
        }
    }
}
