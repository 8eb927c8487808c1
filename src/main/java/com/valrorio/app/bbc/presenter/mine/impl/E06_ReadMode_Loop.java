/*
 * Presents the playback loop options. getMode builds three ReadSetMode entries; setSelected
 * persists the chosen LoopType and mirrors it into the shared ApplicationData.mLoopType;
 * getDefaultIndex finds the entry that matches that field. setContext must run before getMode,
 * which reads a string from the fragment's resources. getMode must run before getDefaultIndex,
 * which scans the list that getMode stored.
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
import com.valrorio.app.bbcnews.R;

import java.util.ArrayList;
import java.util.List;

public class E06_ReadMode_Loop implements E06_Presenter_ReadMode {

    private List<ReadSetMode> mModes;

    private UsualFragment fragment;
    private E06_View_ReadMode_I e06View;

    @Override
    public List<ReadSetMode> getMode() {
        // The list is rebuilt on every call, so getDefaultIndex scans the list most recently
        // returned.
        mModes = new ArrayList<>();
        mModes.add(new ReadSetMode(new TypeData.LoopTypeData("不循环", Type.LoopType.NoLoop)));
        mModes.add(new ReadSetMode(new TypeData.LoopTypeData("单循环", Type.LoopType.SingleLoop)));
        // Only the all-loop entry carries an extra hint string. If setContext has not supplied a
        // fragment, this call throws a NullPointerException.
        mModes.add(new ReadSetMode(new TypeData.LoopTypeData("顺序循环", Type.LoopType.AllLoop),
                fragment.getResources().getString(R.string.string_mine_read_set_repeat_mode_hint)));
        return mModes;
    }

    @Override
    public void setSelected(ReadSetMode readSetMode) {
        SystemSettingUtils.saveLoopType((Type.LoopType) readSetMode.getTypeData().getType());
        // Updating the in-memory field lets getDefaultIndex reflect the choice without reading
        // storage again.
        ApplicationData.mLoopType = (Type.LoopType) readSetMode.getTypeData().getType();
    }

    @Override
    public String getTitle() {
        return "循环模式";
    }

    @Override
    public void setContext(UsualFragment fragment, E06_View_ReadMode_I iView) {
        this.fragment = fragment;
        e06View = iView;
    }

    @Override
    public int getDefaultIndex() {
        // Stays -1 when no entry matches, for example when mLoopType holds null. Enum identity is
        // compared with ==, so the first matching entry wins.
        int index = -1;
        for (int i = 0; i < mModes.size(); i++) {
            if ((Type.LoopType) mModes.get(i).getTypeData().getType() == ApplicationData.mLoopType) {
                index = i;
                break;
            }
        }
        return index;
    }
}
