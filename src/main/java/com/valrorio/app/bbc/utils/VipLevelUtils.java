/*
 * Maps a VIP level number to the drawable id of its grade badge.
 */
package com.valrorio.app.bbc.utils;

import com.valrorio.app.bbcnews.R;

public class VipLevelUtils {
    public static int getLevelImgByLv(int vipLevel){
        // Levels 2 to 5 get the copper, silver, gold and super badges; level 1 and any other value
        // return 0, which Android never assigns as a resource id.
        int levelId = 0;
        switch (vipLevel){
            case 1:
                levelId =0;
                break;
            case 2:
                levelId = R.drawable.bbc_public_icon_grade_copper;
                break;
            case 3:
                levelId = R.drawable.bbc_public_icon_grade_silver;
                break;
            case 4:
                levelId = R.drawable.bbc_public_icon_grade_gold;
                break;
            case 5:
                levelId = R.drawable.bbc_public_icon_grade_super;
                break;
        }
        return levelId;
    }
}
