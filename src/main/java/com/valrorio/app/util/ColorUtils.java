package com.valrorio.app.util;

import android.content.Context;

public class ColorUtils {
    /**
     * 从资源中获取颜色，并转换为HTML格式
     *
     * @param context
     * @param resourceId 资源ID
     * @return 返回HTML颜色值
     */
    public static String parseToHtmlColor(Context context, int resourceId) {
        // Resolves the resource first; the result carries alpha, which the conversion below
        // strips.
        int color = getResourceColor(context, resourceId);
        return parseColorToHtmlColor(color);
    }

    /**
     * 把颜色代码转换为HTML代码（取十六进制的后6位，去掉透明度）
     *
     * @param color
     * @return 返回HTML颜色代码
     */
    public static String parseColorToHtmlColor(int color) {
        // %08x prints the full 32-bit pattern with leading zeros, so 0xFF336699 becomes "ff336699"
        // and 0x00000ABC "00000abc"; keeping the last 6 chars drops alpha. No leading "#" is added.
        String htmlColor = String.format("%08x", color);
        htmlColor = htmlColor.substring(htmlColor.length() - 6);
        return htmlColor;
    }

    /**
     *  从资源中获取颜色
     *
     * @param context
     * @param resourceId
     * @return
     */
    public static int getResourceColor(Context context, int resourceId) {
        return context.getResources().getColor(resourceId);
    }

}
