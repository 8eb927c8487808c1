/*
 * Declares queries for whether a user is logged in and for the nickname.
 */
package com.valrorio.app.bbc.presenter.login;

public interface Presenter_Login {

    boolean isLogin();

    String getNickName();

}
