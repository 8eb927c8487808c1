/*
 * Derives login state from storage: a user counts as logged in when a last-login password is
 * stored, and only then is the stored nickname returned.
 */
package com.valrorio.app.bbc.presenter.login;

import android.text.TextUtils;

import com.valrorio.app.util.StorageUtil;

public class Presenter_Login_Impl implements Presenter_Login {

    @Override
    public boolean isLogin() {
        String lastLoginPassword = StorageUtil.getLastLoginPassword();
        // TextUtils.isEmpty treats both null and an empty string as logged out.
        return !TextUtils.isEmpty(lastLoginPassword);
    }

    @Override
    public String getNickName() {
        // A logged-out state gives null even if a nickname is stored.
        if (isLogin()) {
            return StorageUtil.getNickName();
        } else {
            return null;
        }
    }
}
