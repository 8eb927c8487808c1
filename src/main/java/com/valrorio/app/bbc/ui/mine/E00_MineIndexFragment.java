/*
 * Shows the user's account page (name, phone, level, avatar and menu buttons) and lets the user
 * rename themselves or change the avatar. xUtils injection binds the views in onCreateView.
 * onActivityCreated then builds an AQuery on the root view, fills the page through refreshUI, and
 * wires up the login tap and the name field's focus listener. refreshUI reads the login info
 * shared through ApplicationData; when that is absent, it falls back to the name and account last
 * stored by StorageUtil. Every network update and every bus event ends in another refreshUI, so
 * the page is redrawn from the shared state.
 */
package com.valrorio.app.bbc.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.UserLogin;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.ui.dialog.MakePhotoDialog;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.PhoneInfo;
import com.valrorio.app.util.StorageUtil;
import com.valrorio.app.util.T;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class E00_MineIndexFragment extends UsualFragment {
    // 头部栏目
    @ViewInject(R.id.e00_mine_name_edit)
    private EditText mNameEdit;

    // 内容项
    @ViewInject(R.id.e00_mine_item_monthly_btn)
    private Button mBtnMonthly;
    @ViewInject(R.id.e00_mine_item_comment_btn)
    private Button mBtnComment;
    @ViewInject(R.id.e00_mine_item_feedback_btn)
    private Button mBtnFeedback;
    @ViewInject(R.id.e00_mine_item_about_btn)
    private Button mBtnAbout;
    @ViewInject(R.id.e00_mine_item_setting_btn)
    private Button  mBtnSetting;

    //-----------------------------------------------------------------
    //***************************生命周期***************************/
    //-----------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.e00_fragment_mine, container, false);
        // Fills the @ViewInject fields and binds the @Event click handler below to its ids. Both
        // need the inflated view, so this must run before the view is returned.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // query is created in initData from getView(), which exists only after onCreateView.
        // initView and setEvent both use query, so this order must be kept.
        initData();
        initView();
        setEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //-----------------------------------------------------------------
    //***************************初始化***************************/
    //-----------------------------------------------------------------

    private AQuery query;
    /**
     * 初始化数据
     */
    private void initData() {
        // One AQuery over the fragment's root view; every refresh method below looks its views up
        // through it by id.
        query = new AQuery(getView());
    }
    /**
     * 设置界面
     */
    private void initView() {
        query.id(R.id.common_title_text).text("我的").visibility(View.VISIBLE);
        refreshUI();
    }
    /**
     * 设置事件
     */
    private void setEvent() {
        setLoginEvent();
        setNameEditEvent();
    }
    // 设置点击事件
    private void setLoginEvent() {
        // refreshBackgroundClickable disables this background whenever the user counts as logged
        // in, so the tap to login fires only in the logged-out layout.
        query.id(R.id.e00_mine_bg).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentJumpUtil.toLoginFragment(getUsualFragment());
            }
        });
    }
    // 设置文本编辑事件
    private void setNameEditEvent() {
        // Losing focus sends a trimmed, non-empty name to the server if there is login info and
        // the name differs from its nickname; otherwise refreshUI puts the current name back. For
        // example, with nickname "Tom", typing " Tom " trims to "Tom", matches, and only triggers
        // a redraw. While the field has focus it shows a framed background, which is removed when
        // focus is lost.
        mNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // 设置编辑框的交互
            @SuppressLint("NewApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 失去编辑状态
                if(!hasFocus) {
                    // 获取输入的内容
                    String text = mNameEdit.getText().toString().trim();
                    // 获取登录信息
                    UserLogin login = ApplicationData.getInstance().getLoginInfo();
                    // 判断是否修改用户名字
                    if(!TextUtils.isEmpty(text) && login != null && !text.equals(login.getNickname())) {
                        requestUpdateName(text);
                    }else {
                        // 刷新数据
                        refreshUI();
                    }
                    // 设置为NULL
                    mNameEdit.setBackground(null);
                }else {
                    mNameEdit.setBackgroundResource(R.drawable.bbc_public_mine_name);
                }
            }
        });
    }

    //-----------------------------------------------------------------
    //***************************交互***************************/
    //-----------------------------------------------------------------

    @Event({
            R.id.e00_mine_headicon,
            R.id.e00_mine_item_monthly_btn,
            R.id.e00_mine_item_comment_btn,
            R.id.e00_mine_item_feedback_btn,
            R.id.e00_mine_item_about_btn,
            R.id.e00_mine_item_setting_btn
    })
    private void onBtnClick(View v) {
        // Each id handled here must also appear in the @Event list above, or its click never
        // reaches this method. Monthly, comment and settings open through startFrameActivity,
        // feedback starts the FeedbackAgent activity, and about goes through FragmentJumpUtil.
        switch (v.getId()) {
            case R.id.e00_mine_headicon:
                // refreshHeadIconClickable makes the avatar clickable only in the logged-in
                // layout, so the photo dialog opens only there.
                showPhoteChooseDialog();
                break;
            case R.id.e00_mine_item_monthly_btn:
                startFrameActivity(E01_MonthlyFragment.class);
                break;
            case R.id.e00_mine_item_comment_btn:
                startFrameActivity(E02_CommentFragment.class);
                break;
            case R.id.e00_mine_item_feedback_btn:
                FeedbackAgent agent = new FeedbackAgent(getContext());
                agent.startFeedbackActivity();
                break;
            case R.id.e00_mine_item_about_btn:
                FragmentJumpUtil.toAboutFragment(getUsualFragment());
                break;
            case R.id.e00_mine_item_setting_btn:
                startFrameActivity(E05_SettingFragment.class);
                break;
            default:
                break;
        }
    }
    // 头像选择弹框
    private void showPhoteChooseDialog() {
        MakePhotoDialog dialog = new MakePhotoDialog();
        dialog.setOnMakePhotoListener(new MakePhotoDialog.OnMakePhotoListener() {
            @Override
            public void onComplete(List<String> imgFilePaths) {
                // Only the first chosen path is uploaded; a null or empty result does nothing.
                if(imgFilePaths!=null && !imgFilePaths.isEmpty()) {
                    String filePath = imgFilePaths.get(0);
                    requestUpdateHeadIcon(filePath);
                }
            }
        });
        dialog.show(getFragmentManager(),"makephoto");
    }

    //-----------------------------------------------------------------
    //***************************UI***************************/
    //-----------------------------------------------------------------

    // 刷新整体UI
    private void refreshUI() {
        refreshVersionName();
        refreshView();
        refreshAccountInfo();
    }
    // 整体布局更新
    private void refreshView() {
        // 判断用户是登录还是注销
        boolean isLogin = ApplicationData.getInstance().isLogin();
        // 判断曾经登录过吗
        if(!isLogin){
            // A stored last-login password makes the page show the logged-in layout even when
            // ApplicationData reports no session. For example, isLogin() false with a non-empty
            // saved password gives true, so the account panel shows and the login tap is disabled.
            if(!TextUtils.isEmpty(StorageUtil.getLastLoginPassword())){
                isLogin = true;
            }
        }

        // 刷新UI
        refreshLoginTextVisibility(isLogin);
        refreshAccountInfoPanelVisibility(isLogin);
        refreshBackgroundClickable(isLogin);
        refreshHeadIconClickable(isLogin);
    }
    // 更新软件版本号
    private void refreshVersionName() {
        query.id(R.id.e00_mine_item_about_hint).text(PhoneInfo.getAndroidVersionname());
    }
    // 刷新登录文本提示的显示
    private void refreshLoginTextVisibility(boolean isLogin) {
        int visibility = isLogin ? View.GONE : View.VISIBLE;
        query.id(R.id.e00_mine_account_login).visibility(visibility);
    }
    // 刷新账户信息面板的显示
    private void refreshAccountInfoPanelVisibility(boolean isLogin) {
        int visibility = isLogin ? View.VISIBLE : View.GONE;
        query.id(R.id.e00_mine_account_info).visibility(visibility);
    }
    // 刷新登录背景是否可以点击
    private void refreshBackgroundClickable(boolean isLogin) {
        boolean valid = isLogin ? false : true;
        query.id(R.id.e00_mine_bg).enabled(valid);
    }
    // 刷新头象是否可以点击
    private void refreshHeadIconClickable(boolean isLogin) {
        boolean valid = isLogin ? true : false;
        query.id(R.id.e00_mine_headicon)
                .clickable(valid)
                .getImageView();
    }
    // 数据更新
    private void refreshAccountInfo() {
        UserLogin userInfo = ApplicationData.getInstance().getLoginInfo();
        // With login info, every field comes from it. Without it, name and account are filled from
        // StorageUtil only if a password was saved; the avatar falls back to the default and the
        // level hint is cleared, while the level icon is left as it was.
        if(userInfo != null) {
            refreshHeadIcon(userInfo.getHeadImage());
            query.id(R.id.e00_mine_lv).image(userInfo.getLevelIcon());
            refreshTextViewContent(R.id.e00_mine_item_vip_hint, userInfo.getLevelDesc());

            refreshTextViewContent(R.id.e00_mine_name_edit, userInfo.getNickname());
            refreshTextViewContent(R.id.e00_mine_account, userInfo.getMobile());
        }else {
            // 判断曾经登录过吗
            if(!TextUtils.isEmpty(StorageUtil.getLastLoginPassword())){
                refreshTextViewContent(R.id.e00_mine_name_edit, StorageUtil.getNickName());
                refreshTextViewContent(R.id.e00_mine_account, StorageUtil.getLastLoginUserName());
            }
            refreshHeadIcon("");
            refreshTextViewContent(R.id.e00_mine_item_vip_hint, "");
        }
    }
    // 刷新头象
    private void refreshHeadIcon(String url) {
        // A null or empty url shows the bundled default avatar; refreshAccountInfo relies on this
        // in its logged-out branch.
        if(TextUtils.isEmpty(url)) {
            query.id(R.id.e00_mine_headicon).image(R.drawable.bbc_public_default_avatar);
        }else {
            query.id(R.id.e00_mine_headicon).image(url);
        }
    }
    // 刷新文本控件的显示文本
    private void refreshTextViewContent(int viewId, String textContent) {
        query.id(viewId).text(textContent);
    }

    //-----------------------------------------------------------------
    //***************************网络***************************/
    //-----------------------------------------------------------------

    /**
     * 修改用户名字
     * @param userName
     */
    public void requestUpdateName(final String userName) {
        // The callback closes the loading dialog whatever the outcome. Only a response that also
        // passes isNormalSuccess changes the shared nickname. refreshUI runs either way, so a
        // rejected rename shows the previous name again.
        showLoadingDialog();
        Request.getUserupdateprofile(userName, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                dismissLoadingDialog();
                if(isSuccess && result.isNormalSuccess())   {
                    // 设置数据
                    UserLogin login = ApplicationData.getInstance().getLoginInfo();
                    login.setNickname(userName);
                }
                refreshUI();
            }
        });
    }
    /**
     * 修改用户头像
     * @param HeadImage
     */
    public void requestUpdateHeadIcon(final String HeadImage) {
        // Follows the same pattern as requestUpdateName, with two differences: the response's
        // error message is shown as a toast after every response, and missing login info is
        // skipped before the new image path is stored.
        showLoadingDialog();
        Request.getUseruploadheadimage(HeadImage, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                dismissLoadingDialog();
                if(isSuccess && result.isNormalSuccess())   {
                    // 设置数据
                    UserLogin login = ApplicationData.getInstance().getLoginInfo();
                    if (login != null) {
                        login.setHeadImage(HeadImage);
                    }
                }
                T.showStringShort(getActivity(),result.getErrMsg());
                refreshUI();
            }
        });
    }

    //-----------------------------------------------------------------
    //***************************注册订阅事件***************************/
    //-----------------------------------------------------------------

    /**
     * 刷新页面
     * @param event
     */
    @Override
    public void onEvent(BusEventData.OnLoginEvent event) {
        // Redraws from the new login info, then saves its nickname so the logged-out fallback in
        // refreshAccountInfo can show it later.
        refreshUI();
        saveUserNickName();
    }
    //  保存用户名
    private void saveUserNickName() {
        UserLogin user = ApplicationData.getInstance().getLoginInfo();
        if(user != null){
            StorageUtil.saveNickName(user.getNickname());
        }
    }
    /**
     * 刷新页面
     * @param event
     */
    public void onEvent(BusEventData.OnLoginInvaildEvent event) {
        // Redraws, then clears the stored nickname that the logged-out fallback reads.
        refreshUI();
        // 清空用户名
        StorageUtil.saveNickName("");
    }
    /**
     * 刷新页面
     * @param event
     */
    public void onEvent(BusEventData.OnUserInfoChangeEvent event) {
        refreshUI();
    }
    /**
     * 获取用户信息
     * @param event
     */
    public void onEvent(BusEventData.OnGetUserProfileSuccess event) {
        refreshUI();
    }
}
