/*
 * Lets a logged-in user replace the account phone number. It reuses the registration layout, hides
 * the password fields and shows the current number above them. The send button checks the typed
 * number and asks the server for an SMS code. On success the button disables itself, and a
 * 60-second countdown in mCoolDownTxt enables it again. The next button checks that the number and
 * code are filled in, then submits both. mCountDownTimer is shared between countDown and
 * onDestroy, which cancels it.
 */
package com.valrorio.app.bbc.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.valrorio.app.AppApplication;
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.UserLogin;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbc.utils.ThemeUtils;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.ColorUtils;
import com.valrorio.app.util.SBuilderHelper;
import com.valrorio.app.util.StorageUtil;
import com.valrorio.app.util.StringUtil;

import de.greenrobot.event.EventBus;

public class I03_ChangePhoneFragment extends UsualFragment {


    /**
     * Shows the seconds left before another code can be requested, and stays empty while no
     * countdown runs.
     */
    private TextView mCoolDownTxt;
    /**
     * The running resend countdown, or null when none runs; countDown replaces it and its onFinish
     * clears it.
     */
    private CountDownTimer mCountDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the registration layout; initView then relabels, hides or blanks the parts that
        // do not apply to a phone change.
        return inflater.inflate(R.layout.i01_fragment_register, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before any click can reach countDown, since it fills mCoolDownTxt and
        // mVerifSendBtn, which the countdown uses.
        initView();

        setEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops onTick and onFinish from writing to the views after the fragment is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The send-code button, disabled while a countdown runs so a second SMS cannot be requested
     * before it ends.
     */
    private Button mVerifSendBtn;

    private void initView() {
        AQuery query = new AQuery(getView());

        // title
        query.id(R.id.common_title_text)
                .text("更换手机")
                .visible();
        query.id(R.id.common_title_left_btn_back)
                .visible();

        query.id(R.id.i01_des_text)
                .visibility(View.GONE);

        initPhoneNumber();

        mCoolDownTxt = query.id(R.id.i01_cooldown_txt).text("").getTextView();

        mVerifSendBtn = query.id(R.id.i01_verif_send_button).getButton();

        // Invisible rather than gone, so the unused password fields still keep their space in the
        // layout.
        query.id(R.id.i01_password_1_edit)
                .invisible();
        query.id(R.id.i01_password_2_edit)
                .invisible();
    }

    /**
     * 设置当前手机号
     */
    private void initPhoneNumber() {
        AQuery query = new AQuery(getView());

        UserLogin login = ApplicationData.getInstance().getLoginInfo();
        // Without a cached login the number part is empty, and only the prompt is shown.
        String phoneNumber = login != null ? login.getMobile() : "";

        // The themed colors become HTML color strings so SBuilderHelper can color the prompt and
        // the number separately in one HTML text.
        int contentColorRes = ThemeUtils.getResource(R.color.text_checked_night
                , R.color.text_checked_green
                , R.color.text_checked_blue
                , R.color.text_checked_orange);
        String contentColor = ColorUtils.parseToHtmlColor(getContext(), contentColorRes);

        int promptColorRes = ThemeUtils.getResource(R.color.text_checked_night
                , R.color.text_normal_green);
        String promptColor = ColorUtils.parseToHtmlColor(getContext(), promptColorRes);
        String promptText = getResources().getString(R.string.string_setting_current_phone);

        SBuilderHelper builderHelper = new SBuilderHelper();
        builderHelper.appendHtmlFormat(promptColor, promptText)
                .appendHtmlFormat(contentColor, phoneNumber);

        query.id(R.id.i01_curr_phone_text).text(builderHelper.getHtmlStr()).visible();
        query.id(R.id.i01_curr_phone_text_div).visible();
    }

    private void setEvent() {
        final AQuery query = new AQuery(getView());

        query.id(R.id.common_title_left_btn_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        query.id(R.id.i01_verif_send_button)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checkPhone only rejects an empty field, so any non-empty text is sent as
                        // typed.
                        if (checkPhone()) {
                            String phone = query.id(R.id.i01_phone_edit).getText().toString();
                            requestVerifyCode(phone);
                        }
                    }
                });

        query.id(R.id.i01_next_button)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkRegisterParams()) {
                            requestChangePhone();
                        }
                    }
                });
    }

    /**
     * Returns true for any non-empty number, with no format check; on empty input it shows the
     * mobile-empty tip and returns false.
     */
    private boolean checkPhone() {
        AQuery query = new AQuery(getView());
        String mobile = query.id(R.id.i01_phone_edit).getText().toString();
        String tipText = null;

        // 判断是否有输入手机号
        if (TextUtils.isEmpty(mobile)) {
            tipText = StringUtil.getResString(R.string.string_tip_mobile_empty);
        } else {
            return true;
        }

        if (tipText != null) {
            Toast.makeText(getContext(), tipText, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * 检查注册参数
     *
     * @return
     */
    private boolean checkRegisterParams() {
        AQuery query = new AQuery(getView());

        String mobile = query.id(R.id.i01_phone_edit).getText().toString();
        String verfiCode = query.id(R.id.i01_verfy_code_edit).getText().toString();

        String tipText = null;

        // The phone field is checked first, so when both fields are empty only the phone tip
        // appears.
        if (TextUtils.isEmpty(mobile)) {
            tipText = "手机号未输入！";
        } else if (TextUtils.isEmpty(verfiCode)) {
            tipText = "验证码未输入！";
        } else {
            return true;
        }

        if (tipText != null) {
            Toast.makeText(getContext(), tipText, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * 请求手机验证码
     *
     * @param mobile
     */
    private void requestVerifyCode(String mobile) {
        // The dialog is dismissed first in the callback, whether the request succeeded or not.
        showLoadingDialog();

        Request.getUserchangephonesendsms(mobile, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                dismissLoadingDialog();

                // Both the transport flag and the server's own success flag must hold; any other
                // outcome shows the already-registered tip and leaves the button enabled for
                // another try.
                if (isSuccess && result.isNormalSuccess()) {
                    Toast.makeText(AppApplication.getInstance(), "已向手机号发送短信，请注意查收！", Toast.LENGTH_SHORT).show();
                    // Disabled here and enabled again only by the countdown's onFinish.
                    mVerifSendBtn.setEnabled(false);
                    countDown();
                } else {
                    Toast.makeText(AppApplication.getInstance(), StringUtil.getResString(R.string.string_tip_mobile_registered), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送更换手机请求
     */
    private void requestChangePhone() {
        AQuery query = new AQuery(getView());
        // Declared final so the callback can store it as the new mobile after success.
        final String mobile = query.id(R.id.i01_phone_edit).getText().toString();
        String verfiCode = query.id(R.id.i01_verfy_code_edit).getText().toString();

        showLoadingDialog();

        Request.getUserchangephone(mobile, verfiCode, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                dismissLoadingDialog();

                // On success the cached login, the stored last-login user name and listeners on
                // OnUserInfoChangeEvent are all updated before the screen closes. On failure the
                // dialog is dismissed and the answer's message is shown. The toasts use the
                // application, so they still show when the screen has gone meanwhile.
                if (isSuccess && result.isNormalSuccess()) {
                    UserLogin login = ApplicationData.getInstance().getLoginInfo();
                    login.setMobile(mobile);

                    StorageUtil.saveLastLoginUserName(mobile);

                    Toast.makeText(AppApplication.getInstance(), "更换成功！", Toast.LENGTH_SHORT).show();

                    EventBus.getDefault().post(new BusEventData.OnUserInfoChangeEvent());

                    finish();
                } else {
                    Toast.makeText(AppApplication.getInstance(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开始验证码重发倒计时
     */
    private void countDown() {
        // Cancelling an older timer keeps two countdowns from writing to the same text view.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Runs for 60000 ms, ticking every 1000 ms. onTick gets the time left, and the division
        // truncates, so at 59400 ms the text reads 59s.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCoolDownTxt.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mCoolDownTxt.setText("");
                mVerifSendBtn.setEnabled(true);
                // Clearing the field lets onDestroy skip cancel once the timer has finished.
                mCountDownTimer = null;
            }
        };

        mCountDownTimer.start();
    }

}
