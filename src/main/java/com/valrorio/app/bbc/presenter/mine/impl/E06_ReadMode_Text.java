/*
 * Presents the font size options. getMode builds three ReadSetMode entries (small, middle, big);
 * setSelected persists the chosen FontType and mirrors it into the shared
 * ApplicationData.mFontType; getDefaultIndex locates the entry that matches that field. getMode
 * uses no fragment data, but it must run before getDefaultIndex, whose loop dereferences the list
 * stored here.
 */
package com.valrorio.app.bbc.presenter.mine.impl;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ReadSetMode;
import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.data.TypeData;
import com.valrorio.app.bbc.presenter.mine.E06_Presenter_ReadMode;
import com.valrorio.app.bbc.ui.mine.E06_View_ReadMode_I;
import com.valrorio.app.bbc.utils.SystemSettingUtils;

import java.util.ArrayList;
import java.util.List;

public class E06_ReadMode_Text implements E06_Presenter_ReadMode {

    private List<ReadSetMode> mModes;

    private UsualFragment fragment;
    private E06_View_ReadMode_I e06View;

    @Override
    public List<ReadSetMode> getMode() {
        // The list is rebuilt on every call, replacing the one that getDefaultIndex scans.
        mModes = new ArrayList<>();
        mModes.add(new ReadSetMode(new TypeData.FontTypeData("小字体", Type.FontType.Small)));
        mModes.add(new ReadSetMode(new TypeData.FontTypeData("中字体", Type.FontType.Middle)));
        mModes.add(new ReadSetMode(new TypeData.FontTypeData("大字体", Type.FontType.Big)));
        return mModes;
    }

    @Override
    public void setSelected(ReadSetMode readSetMode) {
        SystemSettingUtils.saveFontType((Type.FontType) readSetMode.getTypeData().getType());
        // Keeping this field in step with storage lets getDefaultIndex see the new choice
        // immediately.
        ApplicationData.mFontType = (Type.FontType) readSetMode.getTypeData().getType();
    }

    @Override
    public String getTitle() {
        return "字体设置";
    }

    @Override
    public void setContext(UsualFragment fragment, E06_View_ReadMode_I iView) {
        this.fragment = fragment;
        e06View = iView;
    }

    @Override
    public int getDefaultIndex() {
        // Returns -1 if mFontType matches none of the three types. For example, Middle gives 1.
        int index = -1;
        for (int i = 0; i < mModes.size(); i++) {
            if ((Type.FontType) mModes.get(i).getTypeData().getType() == ApplicationData.mFontType) {
                index = i;
                break;
            }
        }
        return index;
    }
}
