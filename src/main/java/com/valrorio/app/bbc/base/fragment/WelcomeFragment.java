/*
 * Shows the welcome layout while a background thread waits one second, loads stored user settings
 * into ApplicationData, and starts two async requests, one for configuration and one for
 * auto-login. A counter guarded by the fragment's monitor rises for each request and falls in each
 * onEnd callback. When it reaches zero the fragment opens the navigation or main screen and
 * finishes its activity.
 */
package com.valrorio.app.bbc.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.utils.SystemSettingUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.StorageUtil;

public class WelcomeFragment extends UsualFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    /**
     * Number of requests still pending; it is read and changed only inside blocks synchronized on
     * this fragment.
     */
    private int requestCount = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Keeps the welcome screen up for at least one second before any work starts.
                    Thread.sleep(1000);
                    initSystemSetting();
                    // An answer waits until both requests are counted.
                    synchronized (WelcomeFragment.this) {
                        getConfig();
                        autoLogin();
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the delay skips the settings and both requests, so no
                    // jump happens.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 自动登录
     */
    private void autoLogin() {
        requestCount++;
        AppLoginUtil.CheckAutoLogin(new AppLoginUtil.OnHandleListener() {
            @Override
            public void onResult(AppLoginUtil.ResultType resultType) {

            }

            @Override
            public void onEnd() {
                synchronized (WelcomeFragment.this) {
                    // Example: the count starts at 2, the first onEnd makes it 1 and nothing
                    // happens, and the second makes it 0 and jumps. Whichever request ends last
                    // performs the jump.
                    requestCount--;
                    jump();
                }
            }
        });
    }

    /**
     * 获取配置
     */
    private void getConfig() {
        requestCount++;
        AppLoginUtil.getConfig(new AppLoginUtil.OnHandleListener() {
            @Override
            public void onResult(AppLoginUtil.ResultType resultType) {

            }

            @Override
            public void onEnd() {
                synchronized (WelcomeFragment.this) {
                    requestCount--;
                    jump();
                }
            }
        });
    }

    /**
     * 初始化用户设置
     */
    private void initSystemSetting() {
        ApplicationData.mFontType = SystemSettingUtils.getFontType();
        ApplicationData.mLoopType = SystemSettingUtils.getLoopType();
        ApplicationData.mThemeType = SystemSettingUtils.getThemeType();
        // A non-empty stored value marks that the home screen has been reached before.
        ApplicationData.isLunched = !TextUtils.isEmpty(StorageUtil.isLunchcd());
    }

    /**
     * 跳转
     */
    private void jump() {
        if (requestCount == 0) {
            // The choice uses isLunched, which initSystemSetting set before either request
            // started.
            if (!ApplicationData.isLunched) { //未进入过首页
                // The jump helpers get this fragment as the launcher, so their launches pass its
                // single-jump gate.
                FragmentJumpUtil.toNavigationFragment(getUsualFragment());
            } else {
                FragmentJumpUtil.toMainFragment(getUsualFragment());
            }
            // Finishing closes the welcome activity after the next screen is started.
            finish();
        }
    }

    @Override
    public String toString() {
        return "欢迎界面";
    }

    /**
     * 子类实现该方法
     * 是否需要登录
     *
     * @return true - 需要；false - 不需要
     */
    protected boolean isLogined() {
        return true;
    }

    /**
     * 子类实现该方法
     * 是否需要实现最新服务器逻辑
     * true需要->实现
     */
    protected boolean isSameCloudServer() {
        return true;
    }
}
