/*
 * Handles both recovering a forgotten password and changing the current one on the registration
 * layout. It chooses the mode from the isFindPassword extra, which defaults to recovery. In change
 * mode the phone field is filled with the logged-in user's mobile and locked, and the title and
 * password prompts use the new-password wording; the agreement line is hidden in both modes. The
 * send-code button asks for an SMS of type "2" and then runs the same 60-second cooldown as
 * registration. The finish button validates the form and sends mobile, code and the first
 * password. It closes the page only on success, storing the new password first in change mode.
 */
package com.valrorio.app.bbc.ui.mine;

import android.content.Intent;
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
import com.valrorio.app.base.net.Post;
import com.valrorio.app.bbc.base.fragment.UsualFragment;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbc.data.UserLogin;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.StorageUtil;

/**
 * 找回密码 返回成功后关闭页面
 */
public class I02_1_FindPasswordFragment extends UsualFragment {

    private TextView mCoolDownTxt;
    private Button mVerifSendBtn;
    /**
     * Holds the running countdown or null; countDown and onDestroy cancel it through this field.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * True for recovering a forgotten password, false for changing it; it picks the title, the
     * validation wording and the success handling.
     */
    private boolean mIsFindPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the registration layout, so the view ids below are the registration form's.
        return inflater.inflate(R.layout.i01_fragment_register, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void initData() {
        final Intent intent = getIntent();
        // Recovery mode is the default both when there is no intent and when the extra is absent.
        mIsFindPassword = intent != null ? intent.getBooleanExtra("isFindPassword", true) : true;
    }

    private void initView() {
        final AQuery query = new AQuery(getView());
        query.id(R.id.common_title_text).text(
                mIsFindPassword ? "找回密码" : "修改密码"
        ).visibility(View.VISIBLE);

        query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE);
        query.id(R.id.common_title_right_btn_img).visibility(View.GONE);
        query.id(R.id.i01_curr_phone_text).visibility(View.GONE);
        mCoolDownTxt = query.id(R.id.i01_cooldown_txt).text("").getTextView();
        mVerifSendBtn = query.id(R.id.i01_verif_send_button).getButton();

        if (!mIsFindPassword) {
            UserLogin loginInfo = ApplicationData.getInstance().getLoginInfo();
            // Locking the field means the SMS and reset request use the logged-in account's own
            // number in change mode.
            query.id(R.id.i01_phone_edit).enabled(false).text(loginInfo.getMobile());
        }
        // The agreement line only belongs to registration; it is hidden here, so its empty click
        // listener below is never reached.
        query.id(R.id.i01_des_text).gone();
    }

    private void setEvent() {
        final AQuery query = new AQuery(getView());

        //返回
        query.id(R.id.common_title_left_btn_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发送验证码
        query.id(R.id.i01_verif_send_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhone()) {
                    // The phone is read again after checkPhone so the request uses the field's
                    // current text.
                    final String phone = query.id(R.id.i01_phone_edit).getText().toString();
                    requestVerifyCode(phone);
                }
            }
        });

        //完成
        query.id(R.id.i01_next_button).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRegisterParams()) {
                    requestResetPassword();
                }
            }
        });

        //软件许可协议
        query.id(R.id.i01_des_text).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Only emptiness is checked, so any non-empty text passes; in change mode the locked field is
     * already filled.
     */
    private boolean checkPhone() {
        boolean result = true;
        String toastString = null;

        final String mobile = new AQuery(getView()).id(R.id.i01_phone_edit).getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            result = false;
            toastString = "手机号未输入！";
        } else {
            result = true;
        }

        if (toastString != null) {
            Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Same ordered checks as registration, reporting only the first failure; the mode changes only
     * the wording of the password messages. For example, mismatched entries in change mode show
     * the new-password mismatch message.
     */
    private boolean checkRegisterParams() {
        boolean result = true;
        String toastString = null;

        final AQuery query = new AQuery(getView());
        final String mobile = query.id(R.id.i01_phone_edit).getText().toString();
        final String verfiCode = query.id(R.id.i01_verfy_code_edit).getText().toString();
        final String password1 = query.id(R.id.i01_password_1_edit).getText().toString();
        final String password2 = query.id(R.id.i01_password_2_edit).getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            result = false;
            toastString = "手机号未输入！";
        } else if (TextUtils.isEmpty(verfiCode)) {
            result = false;
            toastString = "验证码未输入！";
        } else if (TextUtils.isEmpty(password1)) {
            result = false;
            toastString = mIsFindPassword ? "密码未输入！" : "新密码未输入！";
        } else if (password1.length() < 6) {
            result = false;
            toastString = mIsFindPassword ? "密码不足6位！" : "新密码不足6位！";
        } else if (TextUtils.isEmpty(password2)) {
            result = false;
            toastString = "确认密码未输入！";
        } else if (password2.length() < 6) {
            result = false;
            toastString = "确认密码不足6位！";
        } else if (!password1.equals(password2)) {
            result = false;
            toastString = mIsFindPassword ? "密码和确认密码不一致，请重新输入！" : "新密码和确认密码不一致，请重新输入！";
        }

        if (toastString != null) {
            Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void requestVerifyCode(String mobile) {
        String type = "2";  // 1 代表注册  2 代表忘记密码
        showLoadingDialog();
        Request.getUsersendsms(type, mobile, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // Dismissed on every outcome; a failed request leaves the button enabled with no
                // message here.
                dismissLoadingDialog();
                if (isSuccess && result.isNormalSuccess()) {
                    Toast.makeText(getContext(), "已向手机号发送短信，请注意查收！", Toast.LENGTH_SHORT).show();
                    // Disabled until the countdown's onFinish so the code cannot be requested
                    // again during the cooldown.
                    mVerifSendBtn.setEnabled(false);
                    countDown();
                }
            }
        });
    }

    /**
     * Sends the mobile, code and first password. On success it closes the page: change mode keeps
     * the new password for the next login and shows a fixed message, and find mode shows the
     * server's message.
     */
    private void requestResetPassword() {
        final AQuery query = new AQuery(getView());
        final String mobile = query.id(R.id.i01_phone_edit).getText().toString();
        final String verfiCode = query.id(R.id.i01_verfy_code_edit).getText().toString();
        final String password = query.id(R.id.i01_password_1_edit).getText().toString();

        showLoadingDialog();

        Request.getUserfindpwd(mobile, verfiCode, password, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // Closing the dialog before the check means it disappears on failure too, and the
                // page then stays open for another try.
                dismissLoadingDialog();
                if (isSuccess && result.isNormalSuccess()) {
                    if (!mIsFindPassword) {
                        // Only change mode stores the password locally; recovery mode leaves
                        // stored data untouched.
                        StorageUtil.saveLastLoginPassword(password);
                        Toast.makeText(getContext(), "修改成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        final Intent intent = new Intent();
                        intent.putExtra("mobile", mobile);
                        Toast.makeText(getContext(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Both modes close the page, but only on success.
                    finish();
                }
            }
        });

    }

    private void countDown() {
        // 60,000 ms with 1,000 ms ticks; integer division shows 59,990 ms left as 59s.
        final int time = 60 * 1000;
        if (mCountDownTimer != null) {
            // Cancelling an earlier timer keeps two countdowns from driving the label and the
            // button at once.
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCoolDownTxt.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mCoolDownTxt.setText("");
                mVerifSendBtn.setEnabled(true);
                // Cleared so onDestroy and the next countDown do not cancel a timer that has
                // already finished.
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }

}
