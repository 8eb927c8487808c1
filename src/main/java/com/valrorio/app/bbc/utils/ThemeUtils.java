/*
 * Resolves Android resources through a static Context that init sets, and picks between per-theme
 * resource ids using the stored night mode and theme.
 */
package com.valrorio.app.bbc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ThemeUtils {

    private static Context context;

    /**
     * Must run before getDrawable or getColor, which dereference the stored context and throw
     * NullPointerException while it is still null.
     */
    public static void init(Context ctx) {
        context = ctx;
    }


    public static Drawable getDrawable(int drawabelId) {
        return context.getResources().getDrawable(drawabelId);
    }

    public static int getColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * Night mode overrides the theme; otherwise, e.g., a stored Blue theme returns blueId.
     */
    public static int getResource(int nightId, int greenId, int blueId, int orangeId) {
        int resId = greenId;
        if (SystemSettingUtils.isNightMode()) {
            resId = nightId;
        } else {
            switch (SystemSettingUtils.getThemeType()) {
                case Green:
                    resId = greenId;
                    break;
                case Blue:
                    resId = blueId;
                    break;
                case Orange:
                    resId = orangeId;
                    break;
            }
        }
        return resId;
    }

    public static int getResource(int nightId, int normalId) {
        return getResource(nightId, normalId, normalId, normalId);
    }

}
