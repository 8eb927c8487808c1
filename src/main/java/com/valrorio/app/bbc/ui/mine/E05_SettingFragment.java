/*
 * Runs the settings screen. onCreateView inflates the layout, and xUtils injects the three
 * annotated fields and binds onBtnClick. onActivityCreated then creates the AQuery, sets the title
 * and back button, and attaches click handlers. These open other screens through FragmentJumpUtil,
 * toggle night and Wi-Fi modes through SystemSettingUtils, or clear the AQuery cache after a
 * confirmation dialog. Every onResume re-reads the cache size, the login-dependent sections and
 * the two checkboxes from StorageUtil, so changes made on other screens show when the user
 * returns.
 */
package com.valrorio.app.bbc.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.ui.dialog.SelfAlertDialog;
import com.valrorio.app.bbc.utils.DialogHelper;
import com.valrorio.app.bbc.utils.SystemSettingUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.FileHelper;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.StorageUtil;

import java.io.File;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class E05_SettingFragment extends UsualFragment {

    private AQuery query;

    /**
     * These are filled by x.view().inject in onCreateView and are null before then, so they are
     * used only from onActivityCreated on.
     */
    @ViewInject(R.id.e05_mine_setting_theme_btn) private Button mBtnTheme;
    @ViewInject(R.id.e05_mine_setting_night_ckb) private CheckBox mNightModeCkb;
    @ViewInject(R.id.e05_mine_setting_wifi_ckb) private CheckBox mWifiModeCkb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e05_fragment_setting, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * The order matters: initView and setEvent use query, which initData creates from the view
     * returned by onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    private void initData() {
        query = new AQuery(getView());
    }

    private void initView() {
        query.id(R.id.common_title_text)
                .text("设置")
                .visibility(View.VISIBLE);

        query.id(R.id.common_title_left_btn_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .visibility(View.VISIBLE);
    }

    private void setEvent() {
        setChangePwdBtnEvent();
        setChangePhoneBtnEvent();
        setLogoutBtnEvent();
        setSwitchNightModeBtnEvent();
        setSwitchWifiModeBtnEvent();
        setClearCacheBtnEvent();
        setQuestionEvent();
    }

    private void setLogoutBtnEvent() {
        query.id(R.id.e05_setting_switch_login)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the login screen; refreshPersonal updates the visibility of the
                        // login-dependent rows when this screen resumes.
                        FragmentJumpUtil.toLoginFragment(getUsualFragment());
                    }
                });
    }

    private void setChangePwdBtnEvent() {
        query.id(R.id.e05_mine_setting_changepwd_btn)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentJumpUtil.toChangePwdFragment(getUsualFragment());
                    }
                });
    }

    private void setChangePhoneBtnEvent() {
        query.id(R.id.e05_mine_setting_phone_btn)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentJumpUtil.toChangePhoneFragment(getUsualFragment());
                    }
                });
    }

    private void setSwitchNightModeBtnEvent() {
        mNightModeCkb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles its state before it calls the click listener, so isChecked()
                // already holds the new value the user chose.
                SystemSettingUtils.switchNightMode(mNightModeCkb.isChecked());
            }
        });
    }

    private void setSwitchWifiModeBtnEvent() {
        mWifiModeCkb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemSettingUtils.switchWifiMode(mWifiModeCkb.isChecked());
            }
        });
    }

    private void setClearCacheBtnEvent() {
        query.id(R.id.e05_mine_setting_clear_btn)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String content = getResources().getString(R.string.string_alert_dialog_content_clear_cache);
                        // Nothing is deleted unless the user presses the sure button of this
                        // dialog.
                        final SelfAlertDialog dialog = DialogHelper.createNormalAlertDialog(getContext(), content);
                        dialog.setSureClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes the AQuery cache directory for this activity, then
                                // re-reads its size so the hint shows the result without waiting
                                // for onResume.
                                File cacheDir = AQUtility.getCacheDir(getActivity());
                                FileHelper.deleteDir(cacheDir);
                                refreshCache();
                            }
                        });
                        dialog.show(getFragmentManager(), "clear dialog");
                    }
                });
    }

    private void setQuestionEvent() {
        query.id(R.id.e05_mine_setting_question_btn)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentJumpUtil.toProblemFragment(getUsualFragment());
                    }
                });
    }

    /**
     * xUtils binds this method to the three listed buttons during inject, so it works even though
     * it is private; each id opens its own sub-screen.
     */
    @Event({R.id.e05_mine_setting_theme_btn, R.id.e05_mine_setting_repeat_btn, R.id.e05_mine_setting_text_btn})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.e05_mine_setting_theme_btn:
                // 主题切换
                FragmentJumpUtil.toThemeSetFragment(getUsualFragment());
                break;
            case R.id.e05_mine_setting_text_btn:
                // 字号设置
                FragmentJumpUtil.toFontSetFragment(getUsualFragment());
                break;
            case R.id.e05_mine_setting_repeat_btn:
                // 重复时间设置
                FragmentJumpUtil.toLoopSetFragment(getUsualFragment());
                break;
        }
    }

    /**
     * Runs each time the screen returns to the foreground, for example after a sub-screen opened
     * from here is closed, so the shown state follows what is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    private void refreshUI() {
        refreshCache();
        refreshPersonal();
        refreshNightSwitchButton();
        refreshWifiSwitchButton();
    }

    /**
     * Shows the current size of the AQuery cache directory, formatted by
     * FileHelper.autoFormatSize.
     */
    private void refreshCache() {
        File cacheDir = AQUtility.getCacheDir(getActivity());
        long size = FileHelper.getDirSize(cacheDir);
        String sizeStr = FileHelper.autoFormatSize(size);
        query.id(R.id.e05_mine_setting_clear_hint).text(sizeStr);
    }

    private void refreshPersonal() {
        // With no login info, both the personal section and the e05_setting_switch row are hidden
        // as GONE and take no space; otherwise both are shown.
        int visibility = (ApplicationData.getInstance().getLoginInfo() == null) ? View.GONE : View.VISIBLE;
        query.id(R.id.e05_setting_personal).visibility(visibility);
        query.id(R.id.e05_setting_switch).visibility(visibility);
    }

    private void refreshNightSwitchButton() {
        // setChecked does not invoke the OnClickListener, so syncing from storage here never calls
        // switchNightMode again.
        mNightModeCkb.setChecked(StorageUtil.isNightMode());
    }

    private void refreshWifiSwitchButton() {
        mWifiModeCkb.setChecked(StorageUtil.isWifiMode());
    }

}
