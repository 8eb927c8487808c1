/*
 * Builds check boxes whose look comes from a background drawable and a text color list, with the
 * platform check mark hidden. The two themed factories pass theme variants to
 * ThemeUtils.getResource for both resources. They hand the background to createCheckBox, which
 * sets layout, padding, gravity and text size. The factories differ only in the background
 * drawable set they pass.
 */
package com.valrorio.app.bbc.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.valrorio.app.bbcnews.R;

public class CheckBoxHelper {

    public static CheckBox createFilterCheckBox(Context context, String text) {
        int resid = ThemeUtils.getResource(R.drawable.bbc_selector_public_option_box_fill_night
                , R.drawable.bbc_selector_public_option_box_fill_green
                , R.drawable.bbc_selector_public_option_box_fill_blue
                , R.drawable.bbc_selector_public_option_box_fill_orange);
        CheckBox ckb = createCheckBox(context, text, resid);

        int colorId = ThemeUtils.getResource(R.drawable.bbc_selector_find_filter_dialog_ckb_text_night
                , R.drawable.bbc_selector_find_filter_dialog_ckb_text_green);
        // The text color is a color state list, so it can change with the box's state as that
        // resource defines.
        ColorStateList textColorList = context.getResources().getColorStateList(colorId);
        ckb.setTextColor(textColorList);

        return ckb;
    }

    public static CheckBox createProCateCheckBox(Context context, String text) {
        int resid = ThemeUtils.getResource(R.drawable.bbc_selector_public_option_box_notfill_night
                , R.drawable.bbc_selector_public_option_box_notfill_green
                , R.drawable.bbc_selector_public_option_box_notfill_blue
                , R.drawable.bbc_selector_public_option_box_notfill_orange);
        CheckBox ckb = createCheckBox(context, text, resid);

        int colorId = ThemeUtils.getResource(R.drawable.bbc_selector_find_filter_dialog_ckb_text_night
                , R.drawable.bbc_selector_find_filter_dialog_ckb_text_green);
        ColorStateList textColorList = context.getResources().getColorStateList(colorId);
        ckb.setTextColor(textColorList);

        return ckb;
    }

    public static CheckBox createCheckBox(Context context, String text, int drawableResId) {
        CheckBox cb = new CheckBox(context);

        // 布局参数
        ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cb.setLayoutParams(layoutParams);

        // padding
        cb.setPadding(0, 0, 0, 0);

        cb.setBackgroundResource(drawableResId);

        // A transparent button drawable hides the standard check mark, leaving the background to
        // show the checked state.
        cb.setButtonDrawable(android.R.color.transparent);

        // text
        cb.setText(text);
        cb.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, hence the COMPLEX_UNIT_PX unit; passing the value
        // as sp would scale it a second time.
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_26));

        return cb;
    }

}
