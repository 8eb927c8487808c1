/*
 * Contract for one reading-setting page: it supplies an option list and a title, records the
 * chosen option, takes the hosting fragment and view, and reports the index of the current option.
 */
package com.valrorio.app.bbc.presenter.mine;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ReadSetMode;
import com.valrorio.app.bbc.ui.mine.E06_View_ReadMode_I;

import java.util.List;

public interface E06_Presenter_ReadMode {

    List<ReadSetMode> getMode();

    void setSelected(ReadSetMode readSetMode);

    String getTitle();

    void setContext(UsualFragment fragment, E06_View_ReadMode_I iView);

    int getDefaultIndex();

}
