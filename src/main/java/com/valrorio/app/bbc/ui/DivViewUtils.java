/*
 * Walks a view tree depth-first and gives every view tagged with the String "div" the theme's
 * divider color, picked by ThemeUtils from the night and green colors. getChildView recurses into
 * each ViewGroup's children before coloring the group itself, so one call on a root covers the
 * whole tree; views with other tags are left unchanged.
 */
package com.valrorio.app.bbc.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;

/**
 * 按主题为标记为 "div" 的分隔线视图设置颜色
 */
public class DivViewUtils {

   public static void getChildView(Context context,View v){
       if (v instanceof ViewGroup){
           ViewGroup vGroup = (ViewGroup)v;
           int count = vGroup.getChildCount();
           for (int i = 0; i < count;i++){
               getChildView(context,vGroup.getChildAt(i));
           }
       }
       setDivColor(context,v);
   }

    private static void setDivColor(Context context,View v){
        if ("div".equals(v.getTag())){
            v.setBackgroundColor(context.getResources().getColor(
                    ThemeUtils.getResource(R.color.color_div_night,R.color.color_div_green)));
        }
    }
}
