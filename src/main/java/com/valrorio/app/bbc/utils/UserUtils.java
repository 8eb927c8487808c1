/*
 * Returns the logged-in user's id from ApplicationData, or the string "0" when no login info
 * exists.
 */
package com.valrorio.app.bbc.utils;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.UserLogin;

public class UserUtils {
    public static String getUserId(){
        UserLogin user = ApplicationData.getInstance().getLoginInfo();
        return user == null ? "0" : user.getUserID();
    }
}
