/*
 * Shows purchasable products as rows with a name, a price line and a buy button, all themed for
 * the current theme. getView reuses a row view when one is given and rebinds every part of it
 * through initItemView, so nothing from a previous product is left behind. Prices are read as
 * strings and scaled before formatting, and a buy tap passes that row's product to the optional
 * listener.
 */
package com.valrorio.app.bbc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.valrorio.app.bbc.data.VipProduct;
import com.valrorio.app.bbc.ui.adapter.listener.ProductAdapterListener;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 购买产品列表适配器
 * </p>
 */
public class ProductAdapter extends BaseAdapter
{

    /**
     * The adapter's own list; setDatas refills it in place.
     */
    private List<VipProduct> mDatas = new ArrayList<VipProduct>();
    private LayoutInflater mInflater;
    /**
     * Optional; while it is null, buy taps are ignored.
     */
    private ProductAdapterListener mListener;
    private Context context;

    public ProductAdapter(Context context, List<VipProduct> datas)
    {
        mInflater = LayoutInflater.from(context);
        // Data is set before context is stored; setDatas does not read context.
        setDatas(datas);
        this.context = context;
    }

    public void setListener(ProductAdapterListener listener)
    {
        this.mListener = listener;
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates only when there is no recycled row; otherwise the given view is rebound.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.e01_item_of_products_list, parent, false);
        }

        initItemView(convertView, position);

        return convertView;
    }

    private void initItemView(View view, int position)
    {
        // 初始化条目背景
        initItemBackground(view);

        // 设置标题
        setItemProductName(view, position);

        // 设置价格
        setItemPrice(view, position);

        // 设置按钮点击事件
        setBuyBtnEvent(view, position);
        
        // 初始化购买按钮背景
        initProductBuyBtnBackground(view);
    }

    /**
     * 设置产品名称
     * 
     * @param view
     * @param position
     */
    private void setItemProductName(View view, int position)
    {
        AQuery aq = new AQuery(view);
        VipProduct product = getItem(position);

        // Sets the name and returns the same TextView so its color can be themed.
        TextView nameText = aq.id(R.id.e01_item_products_name).text(product.getName()).getTextView();
        
        initItemTextColor(nameText);
    }

    /**
     * 设置购买价格
     * 
     * @param view
     *            the root view
     * @param position
     *            the position of item
     */
    private void setItemPrice(View view, int position)
    {
        AQuery aq = new AQuery(view);
        VipProduct product = getItem(position);

        float price = 0;
        float originalPrice = 0;

        try
        {
            // Both values are parsed from strings and divided by 100; for example, "1990" becomes
            // 19.9 before formatting.
            price = Float.valueOf(product.getPrice());
            originalPrice = Float.valueOf(product.getOriginalPrice());

            price = price / 100;
            originalPrice = originalPrice / 100;
        }
        catch (NumberFormatException e)
        {
            // A parse failure is logged, and formatting goes on with the values reached so far.
            e.printStackTrace();
        }

        StringBuilder sBuilder = new StringBuilder();
        // The first format string receives the actual price, and the second, appended below,
        // receives the original price.
        sBuilder.append((String.format(StringUtil.getResString(R.string.string_setting_monthly_price_1), price)));

        /** 判断原价和实际购买价格是否相等 */
        if (!product.getPrice().equals(product.getOriginalPrice()))
        {
            // The original price is added only when the two raw price strings differ; the check
            // compares text, not the parsed numbers.
            sBuilder.append(String.format(StringUtil.getResString(R.string.string_setting_monthly_price_2), originalPrice));
        }

        aq.id(R.id.e01_item_products_price).text(sBuilder.toString());
    }

    /**
     * 设置产品点击事件
     * 
     * @param view
     * @param position
     */
    private void setBuyBtnEvent(View view, int position)
    {
        AQuery aq = new AQuery(view);
        // The product is captured at bind time and the listener is replaced on each bind, so a tap
        // reports the row's current product.
        final VipProduct product = getItem(position);
        // 设置监听
        aq.id(R.id.e01_item_products_but_btn).clicked(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onItemSelected(product);
                }
            }
        });
    }

    /**
     * <p> 初始化条目背景 </p>
     * 
     * @param view the view of item
     */
    private void initItemBackground(View view)
    {
        // The lookup may return null; the background is set only when the view exists.
        View itemContainer = view.findViewById(R.id.e01_item_root);
        int resId = ThemeUtils.getResource(R.drawable.bbc_selector_public_item_night, R.drawable.bbc_selector_public_item_green,
                R.drawable.bbc_selector_public_item_blue, R.drawable.bbc_selector_public_item_orange);
        if (itemContainer != null)
        {
            itemContainer.setBackgroundResource(resId);
        }
    }

    /**
     * 初始化文字颜色
     * @param view
     */
    private void initItemTextColor(TextView view)
    {
        // Only the product name gets this themed color.
        int colorId = ThemeUtils.getResource(R.color.color_mine_item_text_night, R.color.color_mine_item_text_green, R.color.color_mine_item_text_blue, R.color.color_mine_item_text_orange);
        view.setTextColor(context.getResources().getColor(colorId));
    }
    
    /**
     * <p> 初始化购买按钮背景 </p>
     * 
     * @param view
     */
    private void initProductBuyBtnBackground(View view)  
    {
        // Uses the same null-tolerant lookup as initItemBackground, applied to the buy button.
        View itemContainer = view.findViewById(R.id.e01_item_products_but_btn);
        int resId = ThemeUtils.getResource(R.drawable.bbc_selector_public_button_purchase_night, R.drawable.bbc_selector_public_button_purchase_green,
                R.drawable.bbc_selector_public_button_purchase_blue, R.drawable.bbc_selector_public_button_purchase_orange);
        if (itemContainer != null)
        {
            itemContainer.setBackgroundResource(resId);
        }
    }

    /**
     * 设置datas
     * 
     * @param datas
     */
    public void setDatas(List<VipProduct> datas)
    {
        // Does not notify; callers that replace data after construction must call
        // notifyDataSetChanged to redraw.
        mDatas.clear();

        // Null or empty input leaves the list empty.
        if (datas != null && !datas.isEmpty())
        {
            mDatas.addAll(datas);
        }
    }
}
