package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrorio.app.bbc.data.Type;
import com.valrorio.app.bbc.presenter.search.Presenter_Search_Impl;
import com.valrorio.app.bbc.utils.SystemSettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What the app keeps in StorageUtil's store: the search history and the settings. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void searchHistoryKeepsTheNewestTenFirstAcrossStartsUntilCleared() {
        new AppHost();
        for (int i = 1; i <= 11; i++) {
            Presenter_Search_Impl.getInstance().saveSearchWord("word" + i);
        }
        Presenter_Search_Impl.getInstance().saveSearchWord("word5");

        new AppHost(); // a new start reads the store again
        assertEquals(Arrays.asList("word5", "word11", "word10", "word9", "word8", "word7", "word6", "word4",
                "word3", "word2"), Presenter_Search_Impl.getInstance().getSearchHistory());

        Presenter_Search_Impl.getInstance().clearSearchHistory();
        new AppHost();
        assertTrue(Presenter_Search_Impl.getInstance().getSearchHistory().isEmpty());
    }

    @Test
    public void settingsAreKeptAndUnsetOnesReadTheirDefaults() {
        new AppHost();
        assertEquals(Type.LoopType.NoLoop, SystemSettingUtils.getLoopType());
        assertEquals(Type.FontType.Middle, SystemSettingUtils.getFontType());
        assertEquals(Type.ThemeType.Green, SystemSettingUtils.getThemeType());

        SystemSettingUtils.switchNightMode(true);
        SystemSettingUtils.switchWifiMode(true);
        SystemSettingUtils.saveLoopType(Type.LoopType.AllLoop);
        SystemSettingUtils.saveFontType(Type.FontType.Big);
        SystemSettingUtils.saveThemeType(Type.ThemeType.Orange);

        new AppHost();
        assertTrue(SystemSettingUtils.isNightMode());
        assertTrue(SystemSettingUtils.isWifiMode());
        assertEquals(Type.LoopType.AllLoop, SystemSettingUtils.getLoopType());
        assertEquals(Type.FontType.Big, SystemSettingUtils.getFontType());
        assertEquals(Type.ThemeType.Orange, SystemSettingUtils.getThemeType());
    }
}
