/*
 * Wraps the login, profile, logout, auto-login and config calls and reports each outcome through
 * OnHandleListener. Request methods deliver a success flag and NetData to a Post.Listener; the
 * callbacks map that to a ResultType, store parsed data in the ApplicationData singleton and,
 * after a successful login, post OnLoginEvent on the default EventBus. Credentials saved by
 * UserLogin through StorageUtil are what CheckAutoLogin later reads back. getConfig chains into
 * initSystemSetting, which applies the config's gift counts to StorageUtil. Every method that
 * takes a listener accepts null for it.
 */
package com.valrorio.app.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.UserLogin;
import com.valrorio.app.bbc.data.UserProfile;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.request.Request;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 登录相关工具类
 * <p>
 * 登录成功后通过EventBus发送OnLoginEvent
 * </p>
 */
public class AppLoginUtil {



    private static int _nToDoingCount = 0;

    /**
     * NET_FAILUE means the request itself failed, RETRY_PARSE means the server reported success
     * but the login data did not parse, and FAILURE covers any error code other than
     * API_ErrCode_NeedLogin.
     */
    public enum ResultType
    {
        SUCCESS,    // 成功
        FAILURE,    // 失败
        NEED_LOGIN, // 没登陆
        NET_FAILUE, // 网络断开
        RETRY_PARSE,// 服务器返回登陆数据错误
    }

    /**
     * When onResult is sent it always comes before onEnd, so onEnd can drive cleanup such as
     * closing a spinner; UserLogout sends only onEnd.
     */
    public interface OnHandleListener
    {
        void onResult(ResultType result);
        void onEnd();
    }

    /**
     * The response maps as: transport failure to NET_FAILUE, success with parsable data to
     * SUCCESS, success with unparsable data to RETRY_PARSE, API_ErrCode_NeedLogin to NEED_LOGIN,
     * and any other error code to FAILURE.
     */
    public static void UserLogin(final String userName,final String pwd,final OnHandleListener listenter)
    {

        Request.getUserlogin(userName, pwd,new Post.Listener() {

            @Override
            public void onResult(boolean isSuccess, NetData result) {
                if(!isSuccess)
                {
                    if(listenter!=null)
                    {
                        listenter.onResult(ResultType.NET_FAILUE);
                    }
                }
                else if(result.isNormalSuccess())
                {
                    UserLogin loginInfo =ParseUtil.parseLoginInfo(result.getData());
                    if(loginInfo!=null)
                    {
                        // Login info is stored before OnLoginEvent is posted, so subscribers
                        // reading ApplicationData already see the logged-in state; name and
                        // password are saved so CheckAutoLogin can replay them later.
                        ApplicationData.getInstance().setLoginInfo(loginInfo);
                        StorageUtil.saveLastLoginUserName(userName);
                        StorageUtil.saveLastLoginPassword(pwd);
                        EventBus.getDefault().post(new BusEventData.OnLoginEvent());
                        if(listenter!=null)
                        {
                            listenter.onResult(ResultType.SUCCESS);
                        }
                    }
                    else
                    {
                        if(listenter!=null)
                        {
                            listenter.onResult(ResultType.RETRY_PARSE);
                        }
                    }
                }
                else
                {
                    if(result.getErrCode() == Constants.API_ErrCode_NeedLogin) //未登录
                    {
                        if(listenter!=null)
                        {
                            listenter.onResult(ResultType.NEED_LOGIN);
                        }
                    }
                    else
                    {
                        if(listenter!=null)
                        {
                            listenter.onResult(ResultType.FAILURE);
                        }
                    }
                }
                // Reached on every path, after whichever onResult was sent.
                if(listenter!=null)
                {
                    listenter.onEnd();
                }
            }
        });
    }

    public static void getUserProfile(final OnHandleListener listener)
    {
        Request.getUserloadprofile(new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // Any failure, including a failed transport, is classified only by the error code,
                // so there is no NET_FAILUE here; the parsed profile is stored as returned, even
                // if it is null.
                if(isSuccess && result.isNormalSuccess())
                {
                    UserProfile userProfile = ParseUtil.parseUserProfile(result.getData());
                    ApplicationData.getInstance().setUserProfile(userProfile);
                    if(listener != null){
                        listener.onResult(ResultType.SUCCESS);
                    }
                }
                else
                {
                    if(result.getErrCode() == Constants.API_ErrCode_NeedLogin) //未登录
                    {
                        if(listener!=null)
                        {
                            listener.onResult(ResultType.NEED_LOGIN);
                        }
                    }
                    else if(listener!=null)
                    {
                        listener.onResult(ResultType.FAILURE);
                    }
                }
                if(listener!=null)
                {
                    listener.onEnd();
                }
            }
        });
    }

    /**
     * Logout is local only: it clears the in-memory login and profile and blanks the saved
     * password while keeping the user name, so the next CheckAutoLogin finds an empty password and
     * answers NEED_LOGIN without a request.
     */
    public static void UserLogout(final OnHandleListener listenter)
    {
        ApplicationData.getInstance().setLoginInfo(null);
        ApplicationData.getInstance().setUserProfile(null);
        StorageUtil.saveLastLoginPassword("");
        if(listenter!=null)
        {
            listenter.onEnd();
        }
    }

    /**
     * 检测是否自动登陆
     *
     * @param listenter
     */
    public static void CheckAutoLogin(final OnHandleListener listenter)
    {
        //已经登陆，不需要进行自动登录步骤
        ApplicationData appData = ApplicationData.getInstance();
        // When already logged in, SUCCESS and onEnd are delivered synchronously with no network
        // call.
        if(appData.isLogin())
        {
            if(listenter!=null)
            {
                listenter.onResult(ResultType.SUCCESS);
                listenter.onEnd();
            }
            return ;
        }

        // 如果没有登陆，才需要进行自动登录

        final String lastUserName =StorageUtil.getLastLoginUserName();
        final String lastPassword =StorageUtil.getLastLoginPassword();
        // Both saved values are needed; e.g. after UserLogout the password is "", so this branch
        // answers NEED_LOGIN at once.
        if(TextUtils.isEmpty(lastUserName) || TextUtils.isEmpty(lastPassword))
        {
            if(listenter!=null)
            {
                listenter.onResult(ResultType.NEED_LOGIN);
                listenter.onEnd();
            }
        }
        else
        {
            // Replays the saved credentials with the same result mapping as UserLogin, but does
            // not save them again since they already came from storage.
            Request.getUserlogin(lastUserName, lastPassword,new Post.Listener() {

                @Override
                public void onResult(boolean isSuccess, NetData result) {
                    if(!isSuccess)
                    {
                        if(listenter!=null)
                        {
                            listenter.onResult(ResultType.NET_FAILUE);
                        }
                    }
                    else if(result.isNormalSuccess())
                    {
                        UserLogin loginInfo =ParseUtil.parseLoginInfo(result.getData());
                        if(loginInfo!=null)
                        {
                            ApplicationData.getInstance().setLoginInfo(loginInfo);
                            EventBus.getDefault().post(new BusEventData.OnLoginEvent());
                            if(listenter!=null)
                            {
                                listenter.onResult(ResultType.SUCCESS);
                            }
                        }
                        else
                        {
                            if(listenter!=null)
                            {
                                listenter.onResult(ResultType.RETRY_PARSE);
                            }
                        }
                    }
                    else
                    {
                        if(result.getErrCode() == Constants.API_ErrCode_NeedLogin) //未登录
                        {
                            if(listenter!=null)
                            {
                                listenter.onResult(ResultType.NEED_LOGIN);
                            }
                        }
                        else
                        {
                            if(listenter!=null)
                            {
                                listenter.onResult(ResultType.FAILURE);
                            }
                        }
                    }
                    if(listenter != null)
                    {
                        listenter.onEnd();
                    }
                }
            });
        }
    }

    /**
     * Device identifiers from PhoneInfo go with the config request. On success the config is
     * stored and SUCCESS is followed by initSystemSetting, which delivers onEnd; on failure
     * FAILURE and onEnd are sent directly. With a null listener, initSystemSetting is not run from
     * here.
     */
    public static void getConfig(final OnHandleListener listener) {
        String Imei = PhoneInfo.getAndroidImsi();
        String Mac = PhoneInfo.getAndroidMac();
        Request.getConfigloadconfig(Imei, Mac, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                if (isSuccess && result.isNormalSuccess()) {
                    ConfigInfo configInfo = ParseUtil.parseConfigInfo(result.getData());
                    ApplicationData.getInstance().setConfigInfo(configInfo);

                    if (listener != null) {
                        listener.onResult(ResultType.SUCCESS);
                        initSystemSetting(listener);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(ResultType.FAILURE);
                        listener.onEnd();
                    }
                }
            }

        });
    }

    public static void initSystemSetting(OnHandleListener listener) {
        // Works from the config stored by getConfig; when none is stored, nothing is applied and
        // onEnd is not called.
        ConfigInfo configInfo = ApplicationData.getInstance().getConfigInfo();
        if (configInfo != null) {
            initGiftNumber(configInfo);
            // The daily count is refreshed only when the config's system time differs from the one
            // saved by initGifeDaylyNumber, so a given server time is applied once.
            if (!configInfo.getSystemTime().equals(StorageUtil.getServiceTime(""))) {
                initGifeDaylyNumber(configInfo);
            }

            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    /**
     * 初始化安装时间
     */
    private static void initInstallDate(ConfigInfo configInfo) {
        // Saves the install date only when none is stored, so the first recorded date is kept on
        // later calls.
        L.e("installDate", StorageUtil.getInstallDate());

        if (TextUtils.isEmpty(StorageUtil.getInstallDate())) {
            StorageUtil.saveInstallDate();
        }
    }

    /**
     * 初始化剩余赠送个数（配置项"1"）
     */
    private static void initGiftNumber(@NonNull ConfigInfo configInfo) {
        List<ConfigInfo.ConfigData> list = ConfigInfoUtils.getConfigDatas(configInfo.getConfigData(), "1");
        // Both checks skip any write when the config has no entry for the item.
        if (list != Collections.EMPTY_LIST && !list.isEmpty())
        {
            int giftnumber = 0;
            try {
                // Only the first matching entry is used; a non-numeric value leaves giftnumber at
                // 0.
                giftnumber = Integer.valueOf(list.get(0).getValueInfo());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Writes only when getRemainderNumber, given the new number, returns that same number;
            // e.g. with a config value of 5, a returned 3 leaves the stored remainder untouched.
            if (StorageUtil.getRemainderNumber(giftnumber) == giftnumber) {
                StorageUtil.saveRemainderNumber(giftnumber);
            }
        }
    }

    /**
     * 获取每天赠送的个数（配置项"2"）
     */
    private static void initGifeDaylyNumber(@NonNull ConfigInfo configInfo) {
        List<ConfigInfo.ConfigData> list = ConfigInfoUtils.getConfigDatas(configInfo.getConfigData(), "2");
        if (list != Collections.EMPTY_LIST && !list.isEmpty())
        {
            int giftnumber = 0;
            try {
                // As above, a non-numeric value yields 0, and that 0 is still saved.
                giftnumber = Integer.valueOf(list.get(0).getValueInfo());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            StorageUtil.saveGiftDaylyNumber(giftnumber);
            // Saving the server time with the count is what makes the check in initSystemSetting
            // skip this until the server time changes.
            StorageUtil.saveServiceTime(configInfo.getSystemTime());
        }
    }
}
