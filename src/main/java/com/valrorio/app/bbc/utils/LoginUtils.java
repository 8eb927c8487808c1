/*
 * Runs a callback only once the user is logged in, trying an automatic login first when no login
 * is cached.
 */
package com.valrorio.app.bbc.utils;

import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.FragmentJumpUtil;

public class LoginUtils {

    public static void CheckLogin(final UsualFragment fragment, final CheckLoginSuccessCallBack listener) {
        // A cached login runs the callback at once on the calling thread; otherwise it runs only
        // after CheckAutoLogin reports SUCCESS.
        if (ApplicationData.getInstance().getLoginInfo() == null) {
            AppLoginUtil.CheckAutoLogin(new AppLoginUtil.OnHandleListener() {
                @Override
                public void onResult(AppLoginUtil.ResultType type) {
                    // NEED_LOGIN opens the login screen without calling the callback; any other
                    // result type does nothing.
                    if (type == AppLoginUtil.ResultType.NEED_LOGIN) {
                        FragmentJumpUtil.toLoginFragmentNeeded(fragment);
                    } else if (type == AppLoginUtil.ResultType.SUCCESS){
                        if (listener != null) {
                            listener.callBack();
                        }
                    }
                }

                @Override
                public void onEnd() {

                }
            });
        } else {
            // 已登录
            if (listener != null) {
                listener.callBack();
            }
        }
    }

    /**
     * Called with no arguments once a login is known; a null listener is allowed and simply
     * skipped.
     */
    public interface CheckLoginSuccessCallBack {
        void callBack();
    }

}
