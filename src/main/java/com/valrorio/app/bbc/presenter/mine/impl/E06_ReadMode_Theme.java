package com.valrorio.app.bbc.presenter.mine.impl;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ReadSetMode;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.data.TypeData;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.presenter.mine.E06_Presenter_ReadMode;
import com.valrorio.app.bbc.ui.mine.E06_View_ReadMode_I;
import com.valrorio.app.bbc.utils.SystemSettingUtils;
import com.zhy.changeskin.SkinManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presents the theme color options. getMode builds green, blue and orange entries. setSelected
 * saves the chosen ThemeType, mirrors it into ApplicationData.mThemeType, and switches the skin
 * only when not in night mode. It then posts an OnThemeChanged event in every case, so listeners
 * hear of the change even when the skin stays the same. getDefaultIndex needs getMode to have run
 * first, because it scans the stored list.
 */
public class E06_ReadMode_Theme implements E06_Presenter_ReadMode {

    private List<ReadSetMode> mModes;
    private UsualFragment fragment;
    private E06_View_ReadMode_I e06View;

    @Override
    public List<ReadSetMode> getMode() {
        mModes = new ArrayList<>();
        mModes.add(new ReadSetMode(new TypeData.ThemeTypeData("绿色", Type.ThemeType.Green)));
        mModes.add(new ReadSetMode(new TypeData.ThemeTypeData("蓝色", Type.ThemeType.Blue)));
        mModes.add(new ReadSetMode(new TypeData.ThemeTypeData("橙色", Type.ThemeType.Orange)));
        return mModes;
    }

    @Override
    public void setSelected(ReadSetMode readSetMode) {
        //保存到本地存储
        SystemSettingUtils.saveThemeType((Type.ThemeType) readSetMode.getTypeData().getType());
        // The shared field must be set before the suffix lookup below, which reads it.
        ApplicationData.mThemeType = (Type.ThemeType) readSetMode.getTypeData().getType();

        //非夜间模式，更新主题色
        if (!SystemSettingUtils.isNightMode()) {
            // In night mode this block is skipped, so the stored theme takes no visible effect
            // yet.
            String suffix = SystemSettingUtils.getThemeSkinSuffix(ApplicationData.mThemeType);
            SkinManager.getInstance().changeSkin(suffix);
        }

        //通知外部界面更新皮肤
        EventBus.getDefault().post(new BusEventData.OnThemeChanged());
    }

    @Override
    public String getTitle() {
        return "背景设置";
    }

    @Override
    public void setContext(UsualFragment fragment, E06_View_ReadMode_I iView) {
        this.fragment = fragment;
        e06View = iView;
    }

    @Override
    public int getDefaultIndex() {
        // Returns -1 when mThemeType matches none of the entries. For example, Orange gives 2.
        int index = -1;
        for (int i = 0; i < mModes.size(); i++) {
            if ((Type.ThemeType) mModes.get(i).getTypeData().getType() == ApplicationData.mThemeType) {
                index = i;
                break;
            }
        }
        return index;
    }
}
