/*
 * Decides whether the user's purchase period is still running by comparing its end date with the
 * system time held in ApplicationData's config.
 */
package com.valrorio.app.bbc.utils;

import android.text.TextUtils;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.UserProfile;
import com.valrorio.app.util.StringUtil;

public class BuyDateUtils {

    /**
     * 购买期限是否有效
     */
    public static boolean isValid() {
        // Stays false when the profile has no end date, so a user with no purchase is reported as
        // not valid.
        boolean result = false;

        ConfigInfo configInfo = ApplicationData.getInstance().getConfigInfo();
        UserProfile profile = ApplicationData.getInstance().getUserProfile();

        if (!TextUtils.isEmpty(profile.getBuyEndDate())) {
            int[] currDate = StringUtil.parseDate(configInfo.getSystemTime());
            int[] endDate = StringUtil.parseDate(profile.getBuyEndDate());
            boolean isend = false;

            // Fields are compared from the first one on, and only the fields both arrays share
            // take part; an earlier field that differs ends the loop, so end [3,6,1] against now
            // [3,5,9] is valid.
            int itemCount = Math.min(currDate.length, endDate.length);
            for (int i = 0; i < itemCount; i++) {
                // The last field decides only when all earlier ones are equal, and equal counts as
                // valid: end [3,5,9] against now [3,5,9] gives true, against now [3,5,10] false.
                if (i == itemCount - 1) {
                    if (endDate[i] >= currDate[i]) {
                        isend = false;
                    } else {
                        isend = true;
                    }
                } else if (endDate[i] > currDate[i]) {
                    isend = false;
                    break;
                } else if (endDate[i] < currDate[i]) {
                    isend = true;
                    break;
                }
            }

            return !isend;
        }

        return result;
    }

}
