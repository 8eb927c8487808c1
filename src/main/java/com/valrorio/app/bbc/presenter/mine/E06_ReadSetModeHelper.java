package com.valrorio.app.bbc.presenter.mine;

import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.presenter.mine.impl.E06_ReadMode_Loop;
import com.valrorio.app.bbc.presenter.mine.impl.E06_ReadMode_Text;
import com.valrorio.app.bbc.presenter.mine.impl.E06_ReadMode_Theme;

public class E06_ReadSetModeHelper {

    /**
     * Returns a new presenter on every call, so no state carries over between pages. Any modeType
     * other than the three Constants cases falls through the switch and returns null, so callers
     * must check before use.
     */
    public static E06_Presenter_ReadMode getReadSetMode(int modeType) {
        // Null stays the result when no case matches.
        E06_Presenter_ReadMode presenter = null;
        switch (modeType) {
            // font setting
            case Constants.READ_SET_FONT:
                presenter = new E06_ReadMode_Text();
                break;
            // theme setting
            case Constants.READ_SET_THEME:
                presenter = new E06_ReadMode_Theme();
                break;
            // loop setting
            case Constants.READ_SET_LOOP:
                presenter = new E06_ReadMode_Loop();
                break;
        }
        return presenter;
    }

}
