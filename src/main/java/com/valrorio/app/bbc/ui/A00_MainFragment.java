/*
 * Hosts the main screen: four tab fragments switched by a bottom radio group, and a play checkbox
 * that resumes the last paused download. onActivityCreated starts the music service, builds and
 * adds the tabs and wires the listeners. It then checks the config for an account-binding prompt
 * and checks for updates. The checkbox follows player events and the player state on resume, and
 * the tab icons follow the theme. A second back press within two seconds closes the screen, and
 * onDestroy releases the music presenter and stops the service.
 */
package com.valrorio.app.bbc.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.data.ContentItem;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.entity.DownloadBroadcastInfo;
import com.valrorio.app.bbc.entity.PlayBroadcastInfo;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB;
import com.valrorio.app.bbc.model.Model_DownloadInfoDB_Helper;
import com.valrorio.app.bbc.music.impl2.Presenter_MusicService;
import com.valrorio.app.bbc.music.impl2.Presenter_MusicService_Impl;
import com.valrorio.app.bbc.music.impl2.States;
import com.valrorio.app.bbc.presenter.pause.Presenter_PauseInfo;
import com.valrorio.app.bbc.presenter.pause.Presenter_PauseInfo_Impl;
import com.valrorio.app.bbc.ui.custom.C00_CustomIndexFragment;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.ui.down.D00_DownIndexFragment;
import com.valrorio.app.bbc.ui.find.B00_FindIndexFragment;
import com.valrorio.app.bbc.ui.find.B01_ContentFragment;
import com.valrorio.app.bbc.ui.mine.E00_MineIndexFragment;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AnimationHelper;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.CheckUpdateUtil;
import com.valrorio.app.util.FragmentFlipHelper;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.ParseUtil;
import com.valrorio.app.util.StringUtil;
import com.valrorio.app.util.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.ex.DbException;

/**
 * 首页
 */
public class A00_MainFragment extends UsualFragment {
    /**
     * Wraps the root view for id lookups; it is created in initData, so it is usable only after
     * the view exists.
     */
    private AQuery query;
    private Model_DownloadInfoDB mPresenterDownloadInfo;
    private Presenter_PauseInfo mPresenterPauseInfo;
    /**
     * Tab descriptors in display order: find, custom, download, mine. Each pairs a fragment with
     * its radio id and transaction tag.
     */
    private List<FragmentFlipHelper.FragmentInfo> fragmentInfos;
    /**
     * Checked while audio plays; it is set by clicks, by the play events and by refreshUI.
     */
    private CheckBox mPlayCkb;
    private Presenter_MusicService mPresenter;
    /**
     * True during the two seconds after a first back press; a second press in that window finishes
     * the screen.
     */
    private boolean exitFlag = false;

    public A00_MainFragment() {
        // The database and pause-info helpers take no Context, so they are fetched at
        // construction. The music presenter takes a Context and is fetched in onActivityCreated.
        this.mPresenterDownloadInfo = Model_DownloadInfoDB_Helper.getInstance();
        this.mPresenterPauseInfo = Presenter_PauseInfo_Impl.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a00_fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPresenter = Presenter_MusicService_Impl.getInstance(getContext());
        // Started here and stopped in onDestroy, so the service lives as long as this screen.
        mPresenter.startMusicService(getContext());

        // Order matters: initData creates the AQuery and tab list that initView and setEvent both
        // use. initView also sets mPlayCkb before setEvent attaches its click listener.
        initData();
        initView();
        setEvent();

        setEnterAnimationType(AnimationHelper.AnimationType.kDefault);

        // Runs after the tabs are shown; it may fetch the config first and then show the binding
        // dialog.
        isNeedBindAccount();
        //检测是否为新版本
        CheckUpdateUtil.getInstance().checkUpdate(getUsualFragment(), false, false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // AQuery is built on getView(), which exists only after onCreateView, so this cannot move
        // into the constructor.
        query = new AQuery(getView());
        fragmentInfos = createFragments();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        addFragments();
        // Tabs must be added before the first one is shown; index 0 is the find tab.
        showFragment(fragmentInfos.get(0).mFragment);

        mPlayCkb = query.id(R.id.a00_main_play_ckb).getCheckBox();
    }

    /**
     * 添加所有的Fragment
     */
    private void addFragments() {
        // Every tab fragment is added once and hidden, so tab switches only toggle visibility and
        // each tab keeps its state; a tab restored with the screen is used instead of a new one.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (FragmentFlipHelper.FragmentInfo info : fragmentInfos) {
            UsualFragment restored = (UsualFragment) getFragmentManager().findFragmentByTag(info.mTag);
            if (restored != null) {
                info.mFragment = restored;
                continue;
            }
            ft.add(R.id.a00_main_content, info.mFragment, info.mTag);
            ft.hide(info.mFragment);
        }
        ft.commit();
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        // Each checked radio id is mapped back to its tab through fragmentInfos; an id with no tab
        // leaves the current one shown.
        RadioGroup group = (RadioGroup) query.id(R.id.main_bottom_radio_group).getView();

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                UsualFragment fragment = getFragment(checkedId);
                if (fragment != null) {
                    showFragment(fragment);
                }
            }
        });

        mPlayCkb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so checked means the user asked to play
                // and unchecked means pause.
                if (((CheckBox) v).isChecked()) {
                    play();
                } else {
                    pause();
                }
            }
        });
    }

    /**
     * 是否需要提示绑定账号，无配置信息时先联网获取
     */
    private void isNeedBindAccount() {
        ConfigInfo configInfo = ApplicationData.getInstance().getConfigInfo();
        // Without a config, a loading dialog is shown and the config is fetched. On success the
        // method calls itself again to reach the prompt; on any other result it stops there.
        if (configInfo == null) {
            showLoadingDialog();

            //没有网络连接信息则进行网络请求
            AppLoginUtil.getConfig(new AppLoginUtil.OnHandleListener() {
                @Override
                public void onResult(AppLoginUtil.ResultType type) {
                    // Both callbacks dismiss the dialog, so it closes whichever of them runs.
                    dismissLoadingDialog();

                    if (type == AppLoginUtil.ResultType.SUCCESS) {
                        isNeedBindAccount();
                    }
                }

                @Override
                public void onEnd() {
                    dismissLoadingDialog();
                }
            });

            return;
        }

        //判断是否为vip
        if (configInfo.getBuyInfo() != null) {
            // Buy info in the config triggers the binding prompt. The sure button opens the
            // binding page, and both buttons close the dialog.
            final SelfAlertDialog dialog = new SelfAlertDialog();
            dialog.setTitleText(getResources().getString(R.string.string_alert_dialog_title));
            dialog.setText(getResources().getString(R.string.string_alert_dialog_bing_tip));

            dialog.setSureText(getResources().getString(R.string.string_alert_dialog_btn_sure_bind));
            dialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentJumpUtil.toBindAccount(getUsualFragment());
                    dialog.dismiss();
                }
            });

            dialog.setCancelText(getResources().getString(R.string.string_alert_dialog_btn_cancel_bind));
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(getChildFragmentManager(), "bind dialog");
        }
    }

    /**
     * 播放
     */
    private void play() {
        // With no downloads there is nothing to play, so the user is told and the box is unchecked
        // at once.
        if (!hasDownloadList()) {
            T.showStringShort(getActivity(), StringUtil.getString(getActivity(), R.string.string_tip_no_downfile));
            mPlayCkb.setChecked(false);

            return;
        }

        // 第一种 播放最后一次暂停数据
        if (hasPlayInfo()) {
            // The saved pause record drives two things. The broadcast list is fetched to open the
            // content page, and the downloaded file with the same id is played from the saved
            // progress.
            PlayBroadcastInfo info = getPlayInfo();
            queryBroadCasts(info.getBroadCastId());

            try {
                DownloadBroadcastInfo downInfo = mPresenterDownloadInfo.queryById(info.getBroadCastId(), UserUtils.getUserId());
                // A broadcast whose download row is gone is not played, but the content page
                // request still runs.
                if (downInfo != null) {
                    mPresenter.playMusic(downInfo.getSaveFilePath());
                    mPresenter.seekTo(info.getProgress());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The checkbox is unchecked in every case; the play-start event checks it again once a
        // track starts, so nothing to resume leaves it unchecked.
        mPlayCkb.setChecked(false);
    }

    /**
     * 暂停
     */
    private void pause() {
        mPresenter.pauseMusic();
    }

    /**
     * 是否有下载列表
     *
     * @return
     */
    private boolean hasDownloadList() {
        List<DownloadBroadcastInfo> downInfos = getDownloadInfoList();
        // A failed query returns null, which counts as no downloads.
        return downInfos != null && !downInfos.isEmpty();
    }

    /**
     * 获取下载列表
     *
     * @return
     */
    private List<DownloadBroadcastInfo> getDownloadInfoList() {
        List<DownloadBroadcastInfo> list = null;
        try {
            list = mPresenterDownloadInfo.queryAll(UserUtils.getUserId());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 是否有播放信息
     *
     * @return
     */
    private boolean hasPlayInfo() {
        // Each call reads the pause info again, so play reads it twice.
        return getPlayInfo() != null;
    }

    /**
     * 获取播放信息
     *
     * @return
     */
    private PlayBroadcastInfo getPlayInfo() {
        return mPresenterPauseInfo.getPauseInfo(UserUtils.getUserId());
    }

    /**
     * 展示指定的Fragment
     *
     * @param fragment
     */
    private void showFragment(UsualFragment fragment) {
        // Shows the given tab and hides every other one in a single transaction, matching by
        // reference. A fragment not in the list leaves all tabs hidden.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (FragmentFlipHelper.FragmentInfo info : fragmentInfos) {
            if (fragment == info.mFragment) {
                ft.show(info.mFragment);
            } else {
                ft.hide(info.mFragment);
            }
        }
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUI();
    }

    private void refreshUI() {
        // The checkbox is set from the player state alone and is checked only for Started, so
        // changes made while the screen was away are picked up on resume.
        States.PlayerState state = mPresenter.getPlayerStates();
        mPresenter.isPlaying();

        if (state == States.PlayerState.Started) {
            mPlayCkb.setChecked(true);
        } else {
            mPlayCkb.setChecked(false);
        }

        refreshControlBar();
    }

    /**
     * 刷新切换栏
     */
    @SuppressLint("NewApi")
    private void refreshControlBar() {
        // Each ThemeUtils.getResource call is given one resource per theme (night, green, blue,
        // orange) and returns the id to use.
        int findDrawableId = ThemeUtils.getResource(R.drawable.bbc_selector_public_icon_find_night,
                R.drawable.bbc_selector_public_icon_find_green,
                R.drawable.bbc_selector_public_icon_find_blue,
                R.drawable.bbc_selector_public_icon_find_orange);

        int customDrawableId = ThemeUtils.getResource(R.drawable.bbc_selector_public_icon_customized_night,
                R.drawable.bbc_selector_public_icon_customized_green,
                R.drawable.bbc_selector_public_icon_customized_blue,
                R.drawable.bbc_selector_public_icon_customized_orange);

        int downDrawbleId = ThemeUtils.getResource(R.drawable.bbc_selector_public_icon_download_night,
                R.drawable.bbc_selector_public_icon_download_green,
                R.drawable.bbc_selector_public_icon_download_blue,
                R.drawable.bbc_selector_public_icon_download_orange);

        int mineDrawbleId = ThemeUtils.getResource(R.drawable.bbc_selector_public_icon_mine_night,
                R.drawable.bbc_selector_public_icon_mine_green,
                R.drawable.bbc_selector_public_icon_mine_blue,
                R.drawable.bbc_selector_public_icon_mine_orange);

        // The text colour list is built the same way and shared by all four buttons.
        ColorStateList colorStateList = getResources().getColorStateList(ThemeUtils.getResource(R.drawable.bbc_selector_text_main_control_tab_night,
                R.drawable.bbc_selector_text_main_control_tab_green,
                R.drawable.bbc_selector_text_main_control_tab_blue,
                R.drawable.bbc_selector_text_main_control_tab_orange));

        RadioButton findRadio = (RadioButton) query.id(R.id.main_bottom_radio_find).getView();
        findRadio.setTextColor(colorStateList);
        // The icon goes in the top slot, above the label, at its intrinsic size.
        findRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, findDrawableId, 0, 0);

        RadioButton customRadio = (RadioButton) query.id(R.id.main_bottom_radio_custom).getView();
        customRadio.setTextColor(colorStateList);
        customRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, customDrawableId, 0, 0);

        RadioButton downRadio = (RadioButton) query.id(R.id.main_bottom_radio_download).getView();
        downRadio.setTextColor(colorStateList);
        downRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, downDrawbleId, 0, 0);

        RadioButton mineRadio = (RadioButton) query.id(R.id.main_bottom_radio_mine).getView();
        mineRadio.setTextColor(colorStateList);
        mineRadio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, mineDrawbleId, 0, 0);
    }

    /**
     * 获取指定的Fragment
     *
     * @param checkedId RadioId
     * @return
     */
    private UsualFragment getFragment(int checkedId) {
        UsualFragment result = null;

        // Returns the first tab whose radio id matches, or null when none does.
        for (int i = 0; i < fragmentInfos.size(); i++) {
            FragmentFlipHelper.FragmentInfo info = fragmentInfos.get(i);
            if (info.mRadioId == checkedId) {
                result = info.mFragment;
                break;
            }
        }

        return result;
    }

    /**
     * 创建Fragment
     *
     * @return
     */
    private List<FragmentFlipHelper.FragmentInfo> createFragments() {
        List<FragmentFlipHelper.FragmentInfo> result = new ArrayList<>();
        // Tags must stay unique: addFragments uses them to find tabs restored with the screen, and
        // showFragment(String) uses them to pick a tab.
        result.add(new FragmentFlipHelper.FragmentInfo(new B00_FindIndexFragment(), R.id.main_bottom_radio_find, "find"));
        result.add(new FragmentFlipHelper.FragmentInfo(new C00_CustomIndexFragment(), R.id.main_bottom_radio_custom, "custom"));
        result.add(new FragmentFlipHelper.FragmentInfo(new D00_DownIndexFragment(), R.id.main_bottom_radio_download, "download"));
        result.add(new FragmentFlipHelper.FragmentInfo(new E00_MineIndexFragment(), R.id.main_bottom_radio_mine, "mine"));

        return result;
    }

    /**
     * Switches to the find tab when another part of the app posts this event.
     */
    public void onEventMainThread(BusEventData.ShowFindIndexPageEvent event) {
        showFragment("find");
    }

    private void showFragment(String tag) {
        for (FragmentFlipHelper.FragmentInfo info : fragmentInfos) {
            if (info.mTag.equals(tag)) {
                // Checking the radio button fires the group listener, which shows the tab, so the
                // button and the visible tab stay in step.
                query.id(info.mRadioId).checked(true);
            }
        }
    }

    /**
     * 查询广播列表
     *
     * @param broadId
     */
    private void queryBroadCasts(String broadId) {
        showLoadingDialog();
        //获取广播列表
        Request.getDiscoveryloadlistinfo(broadId, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // The content page opens only when the request succeeded and the server marked the
                // result normal; the loading dialog is closed either way.
                if (isSuccess && result.isNormalSuccess()) {
                    List<ContentItem> item = ParseUtil.parseContentItems(result.getData());
                    //跳转至内容页面
                    jumpToContent(item);
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 跳转至内容页面
     *
     * @param items
     */
    private void jumpToContent(List<ContentItem> items) {
        if (items != null && !items.isEmpty()) {
            Intent intent = new Intent();
            // The items travel as a Gson JSON string under contentlist, with position 0 so the
            // content page starts at the first item. An empty or null list opens nothing.
            intent.putExtra("contentlist", new Gson().toJson(items));
            intent.putExtra("position", 0);
            startFrameActivity(B01_ContentFragment.class, intent);
        }
    }

    /**
     * 主题修改
     *
     * @param event
     */
    public void onEventMainThread(BusEventData.OnThemeChanged event) {
        // Re-tints the tab bar as soon as the theme changes, not only on the next resume.
        refreshControlBar();
    }

    /**
     * These three player events keep the checkbox in step with playback; pause and completion both
     * clear it.
     */
    public void onEventMainThread(BusEventData.PlayStartEvent event) {
        mPlayCkb.setChecked(true);
    }

    public void onEventMainThread(BusEventData.PlayPauseEvent event) {
        mPlayCkb.setChecked(false);
    }

    public void onEventMainThread(BusEventData.PlayCompleteEvent event) {
        mPlayCkb.setChecked(false);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the superclass teardown, and the service is stopped
        // after it.
        mPresenter.onDestory();
        super.onDestroy();

        //停止播放服务
        mPresenter.stopMusicService(getContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doubleExit();
        }

        // Returns true for every key, so this fragment consumes all key presses, not only back.
        return true;
    }

    private void doubleExit() {
        if (exitFlag) {
            finish();
        } else {
            exitFlag = true;
            T.showStringShort(getContext(), StringUtil.getResString(R.string.string_tip_double_click_exit));

            // The Timer clears exitFlag on its own thread after 2000 ms. A first press at 0 ms and
            // a second at 1500 ms exit; a second press at 2500 ms only shows the tip again.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitFlag = false;
                }
            }, 2000);
        }
    }
}
