/*
 * Persists the app's user settings (night mode, wifi mode, playback loop, font size and colour
 * theme) through StorageUtil, translating each enum to and from the int code that storage holds.
 * Each getter reads a stored code with a default and maps it back through a private switch. Each
 * saver maps the enum to its code first. A stored code that matches no case falls back to the
 * default enum. Switching night mode also reskins the app through SkinManager, choosing either
 * "night" or the suffix of the stored theme, and then announces the change on EventBus.
 */
package com.valrorio.app.bbc.utils;

import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.Type.FontType;
import com.valrorio.app.bbc.data.Type.LoopType;
import com.valrorio.app.bbc.data.Type.ThemeType;
import com.valrorio.app.bbc.event.BusEventData.OnThemeChanged;
import com.valrorio.app.util.StorageUtil;
import com.zhy.changeskin.SkinManager;

import de.greenrobot.event.EventBus;

public class SystemSettingUtils {


    public static boolean isNightMode(){
        return StorageUtil.isNightMode();
    }

    public static void switchNightMode(boolean isOn){
        StorageUtil.switchNightMode(isOn);

        // 切换换肤
        String skinType = "night";
        // When night mode is turned off, the skin comes from the stored theme, e.g. a saved Blue
        // theme gives changeSkin("blue"). In both cases OnThemeChanged is posted only after
        // changeSkin returns.
        if (!isOn){
            skinType =getThemeSkinSuffix(getThemeType());
        }
        SkinManager.getInstance().changeSkin(skinType);
        EventBus.getDefault().post(new OnThemeChanged());
    }
    public static boolean isWifiMode(){
        return StorageUtil.isWifiMode();
    }

    public static void switchWifiMode(boolean isOn){
        StorageUtil.switchWifiMode(isOn);
    }

    public static LoopType getLoopType(){
        // A code that was never saved reads as CODE_LOOP_TYPE_NO, so the loop mode defaults to
        // NoLoop; in the same way the font defaults to Middle and the theme to Green below.
        int savedCode = StorageUtil.getLoopMode(Constants.CODE_LOOP_TYPE_NO);
        return getLoopType(savedCode);
    }

    public static void saveLoopType(LoopType type){
        StorageUtil.saveLoopMode(getLoopCode(type));
    }


    public static void saveFontType(FontType type){
        StorageUtil.saveFontType(getFontCode(type));
    }

    public static FontType getFontType(){
        int savedCode = StorageUtil.getFontType(Constants.CODE_FONT_TYPE_MIDDLE);
        return getFontType(savedCode);
    }

    public static void saveThemeType(ThemeType type){
        StorageUtil.saveThemeType(getThemeCode(type));
    }

    public static ThemeType getThemeType(){
        int savedCode = StorageUtil.getThemeType(Constants.CODE_THEME_TYPE_GREEN);
        return getThemeType(savedCode);
    }

    private static int getLoopCode(LoopType type){
        int code = Constants.CODE_LOOP_TYPE_NO;
        // Switching on a null enum throws NullPointerException, so each saver needs a non-null
        // type; NoLoop keeps the preset code.
        switch (type){
            case NoLoop:
                break;
            case SingleLoop:
                code = Constants.CODE_LOOP_TYPE_SINGLE;
                break;
            case AllLoop:
                code = Constants.CODE_LOOP_TYPE_ALL;
                break;
        }
        return code;
    }

    private static LoopType getLoopType(int loopcode){
        LoopType type = LoopType.NoLoop;
        // Case labels must be distinct compile-time constants, so the Constants codes used here
        // cannot repeat. An unrecognised stored code keeps the NoLoop preset rather than failing.
        switch (loopcode){
            case Constants.CODE_LOOP_TYPE_NO:
                type = LoopType.NoLoop;
                break;
            case Constants.CODE_LOOP_TYPE_SINGLE:
                type = LoopType.SingleLoop;
                break;
            case Constants.CODE_LOOP_TYPE_ALL:
                type = LoopType.AllLoop;
                break;
        }
        return type;
    }

    private static int getFontCode(FontType type){
        int code = Constants.CODE_FONT_TYPE_MIDDLE;
        switch (type){
            case Middle:
                break;
            case Small:
                code = Constants.CODE_FONT_TYPE_SMALL;
                break;
            case Big:
                code = Constants.CODE_FONT_TYPE_BIG;
                break;
        }
        return code;
    }

    private static FontType getFontType(int fontcode){
        FontType type = FontType.Middle;
        // Unknown codes return Middle, matching the default read in getFontType().
        switch (fontcode){
            case Constants.CODE_FONT_TYPE_SMALL:
                type = FontType.Small;
                break;
            case Constants.CODE_FONT_TYPE_MIDDLE:
                type = FontType.Middle;
                break;
            case Constants.CODE_FONT_TYPE_BIG:
                type = FontType.Big;
                break;
        }
        return type;
    }

    private static int getThemeCode(ThemeType type){
        int code = Constants.CODE_THEME_TYPE_GREEN;
        switch (type){
            case Green:
                break;
            case Blue:
                code = Constants.CODE_THEME_TYPE_BLUE;
                break;
            case Orange:
                code = Constants.CODE_THEME_TYPE_ORANGE;
                break;
        }
        return code;
    }

    private static ThemeType getThemeType(int themecode){
        ThemeType type = ThemeType.Green;
        // Unknown codes return Green, the same theme that getResource and getThemeSkinSuffix fall
        // back to.
        switch (themecode){
            case Constants.CODE_THEME_TYPE_GREEN:
                type = ThemeType.Green;
                break;
            case Constants.CODE_THEME_TYPE_BLUE:
                type = ThemeType.Blue;
                break;
            case Constants.CODE_THEME_TYPE_ORANGE:
                type = ThemeType.Orange;
                break;
        }
        return type;
    }

    /**
     * Returns the lowercase skin name that changeSkin receives for a theme outside night mode,
     * e.g. Orange gives "orange"; the preset also yields "green".
     */
    public static String getThemeSkinSuffix(ThemeType type) {
        String result = "green";
        switch (type){
            case Green:
                result="green";
                break;
            case Blue:
                result="blue";
                break;
            case Orange:
                result="orange";
                break;
        }
        return result;
    }

}
