/*
 * Drives the sign-up form, which also serves account binding when the launching intent carries
 * isBind as true; in the shown code that flag only changes the title. The send-code button checks
 * that a phone number was typed and asks the server for an SMS of type "1". On success it disables
 * itself and starts a 60-second countdown that re-enables it. The finish button validates all
 * fields, registers with the phone, first password, code and two PhoneInfo device values, then
 * logs in with the same phone and password. Only after that login succeeds does it set the
 * activity result and close. The countdown timer is one shared field, cancelled when restarted or
 * when the fragment is destroyed.
 */
package com.valrorio.app.bbc.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.valrorio.app.bbc.data.Constants;
import com.valrorio.app.bbc.data.NetData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.request.Request;
import com.valrorio.app.util.AppLoginUtil;
import com.valrorio.app.util.FragmentJumpUtil;
import com.valrorio.app.util.PhoneInfo;

/**
 * 注册
 */
public class I01_1_RegisterFragment extends UsualFragment {

    /**
     * Label next to the send button that shows the remaining cooldown seconds; it is found in
     * initView and written by the timer callbacks.
     */
    private TextView mCoolDownTxt;
    private Button mVerifSendBtn;
    /**
     * Holds the running countdown, or null when none is running; countDown and onDestroy cancel it
     * through this field.
     */
    private CountDownTimer mCountDownTimer;
    private boolean isBind = false;  //true 代表绑定账号 false 代表注册账号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.i01_fragment_register, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initData must run before initView because the title reads isBind, and getView() is
        // already set here because onCreateView returned the inflated layout.
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
        setEvent();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from writing to the label and button after the fragment
        // is gone.
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void initData() {
        final Intent intent = getIntent();
        // A missing extra gives false, so the page opens in plain registration mode.
        isBind = intent.getBooleanExtra("isBind", false);
    }

    private void initView() {
        final AQuery query = new AQuery(getView());
        query.id(R.id.common_title_text).text(
                isBind ? "绑定账号" : "注册"
        ).visibility(View.VISIBLE);

        query.id(R.id.common_title_left_btn_back).visibility(View.VISIBLE);
        query.id(R.id.common_title_right_btn_img).visibility(View.GONE);
        query.id(R.id.i01_curr_phone_text).visibility(View.GONE);
        // Starts the cooldown label empty; it only shows text while a countdown runs.
        mCoolDownTxt = query.id(R.id.i01_cooldown_txt).text("").getTextView();
        mVerifSendBtn = query.id(R.id.i01_verif_send_button).getButton();

        String desString = "轻触“完成”按钮，即表示你同意<font color='#f15353'>《软件许可及服务协议》</font>";
        // Html.fromHtml turns the font tag into styled text so the agreement title shows in its
        // own color; the whole line is made clickable in setEvent.
        query.id(R.id.i01_des_text).text(Html.fromHtml(desString));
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
                    requestRegister();
                }
            }
        });

        //软件许可协议
        query.id(R.id.i01_des_text).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentJumpUtil.toServiceAgreementFragment(getUsualFragment());
            }
        });

    }

    /**
     * Only emptiness is checked, so any non-empty text, even spaces, passes and is sent as the
     * phone number.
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
     * Checks run in a fixed order and only the first failure is reported, so the user sees one
     * toast at a time. For example, a five-character first password with an empty confirmation
     * shows the too-short message, not the missing-confirmation one.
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
            toastString = "密码未输入！";
        } else if (password1.length() < 6) {
            result = false;
            toastString = "密码不足6位！";
        } else if (TextUtils.isEmpty(password2)) {
            result = false;
            toastString = "确认密码未输入！";
        } else if (password2.length() < 6) {
            result = false;
            toastString = "确认密码不足6位！";
        } else if (!password1.equals(password2)) {
            result = false;
            toastString = "密码和确认密码不一致，请重新输入！";
        }

        if (toastString != null) {
            Toast.makeText(getContext(), toastString, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void requestVerifyCode(String mobile) {
        String type = "1";  // 1 代表注册  2 代表忘记密码
        showLoadingDialog();
        Request.getUsersendsms(type, mobile, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                // The dialog is dismissed whatever the outcome; on failure the button stays
                // enabled so the user can retry, and no message is shown here.
                dismissLoadingDialog();
                if (isSuccess && result.isNormalSuccess()) {
                    Toast.makeText(getContext(), "已向手机号发送短信，请注意查收！", Toast.LENGTH_SHORT).show();
                    // Disabling stops repeat requests during the cooldown; countDown's onFinish
                    // enables it again.
                    mVerifSendBtn.setEnabled(false);
                    countDown();
                }
            }
        });
    }

    /**
     * Only the first password is sent, since checkRegisterParams already required both entries to
     * match. The loading dialog stays up across the register and login requests and is dismissed
     * on the register failure path and on either login result.
     */
    private void requestRegister() {
        final AQuery query = new AQuery(getView());
        final String mobile = query.id(R.id.i01_phone_edit).getText().toString();
        final String verfiCode = query.id(R.id.i01_verfy_code_edit).getText().toString();
        final String password = query.id(R.id.i01_password_1_edit).getText().toString();
        showLoadingDialog();
        final String Imei = PhoneInfo.getAndroidImsi();
        final String Mac  = PhoneInfo.getAndroidMac();

        Request.getUserregister(mobile,password,verfiCode,Imei,Mac, new Post.Listener() {
            @Override
            public void onResult(boolean isSuccess, NetData result) {
                if (isSuccess && result.isNormalSuccess()) {
                    // 注册成功
                    AppLoginUtil.UserLogin(mobile, password, new AppLoginUtil.OnHandleListener() {
                        @Override
                        public void onResult(AppLoginUtil.ResultType resultType) {
                            if (resultType == AppLoginUtil.ResultType.SUCCESS) {
                                dismissLoadingDialog();
                                // This result code is what the launching activity receives after
                                // registration and login both succeed.
                                getActivity().setResult(Constants.ACTIVITY_CODE_RESULT_REGIST_LOGIN_SUCCESS);
                                finish();
                            } else {
                                dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onEnd() {

                        }
                    });


                }else{
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void countDown() {
        // 60,000 ms with 1,000 ms ticks; the label shows millisUntilFinished divided by 1000 with
        // integer division, so 59,990 ms left displays as 59s.
        final int time = 60 * 1000;
        if (mCountDownTimer != null) {
            // Cancelling any earlier timer keeps two countdowns from writing the label and
            // re-enabling the button at different times.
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
                // Clearing the field lets onDestroy and the next countDown skip a timer that has
                // already finished.
                mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }

}
