/*
 * Robolectric tests that drive the account screens through AppHost as a user would. Each test
 * starts the app, registering an account on StubServer when it needs one, then taps and types on
 * the top screen. It checks toasts, the top fragment's class name, the mine tab's text and the
 * values StorageUtil keeps. Tests of persistence close the host and launch a second AppHost, whose
 * constructor clears the app's static state and StorageUtil's cache, so what the next start shows
 * must come from the database.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** Account: the mine tab, login, register, passwords and phone, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own host; constructing it
     * also starts StubServer and points the app at it.
     */
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private void startOnMineTab() {
        // Stored before launch so that the app starts as one that has run before.
        StorageUtil.saveLunchcd();
        host.launch();
        host.click(R.id.main_bottom_radio_mine);
    }

    private String text(int id) {
        // Reads from whichever activity is on top now; the cast fails if id is not a TextView.
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * setText goes straight to the field, without focus or key events.
     */
    private void type(int id, String text) {
        ((EditText) host.top().findViewById(id)).setText(text);
    }

    /**
     * ShadowToast keeps the latest toast shown, so a click that shows none returns an older
     * toast's text.
     */
    private String toastAfterClick(int id) {
        host.click(id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginChecksItsInputThenKeepsTheLoginAndTellsTheOpenScreens() {
        host.register("13900001101", "secret11");
        startOnMineTab();
        assertTrue(host.top().findViewById(R.id.e00_mine_account_login).isShown());
        host.click(R.id.e00_mine_bg);
        assertEquals("I00_LoginFragment", host.topFragmentName());
        // The checks fire in this order: empty phone, empty password, fewer than 6 characters
        // (five here), then a real login.
        type(R.id.i00_login_phone, "");
        assertEquals("手机号未输入！", toastAfterClick(R.id.i00_login_button));
        type(R.id.i00_login_phone, "13900001101");
        assertEquals("密码未输入！", toastAfterClick(R.id.i00_login_button));
        type(R.id.i00_login_pwd, "12345");
        assertEquals("密码不足6位！", toastAfterClick(R.id.i00_login_button));
        type(R.id.i00_login_pwd, "secret11");
        host.click(R.id.i00_login_button);
        // A good login pops back to the main fragment, and the nickname shown is 用户 plus the
        // phone's last four digits.
        assertEquals("A00_MainFragment", host.topFragmentName());
        assertFalse(host.top().findViewById(R.id.e00_mine_account_login).isShown());
        assertEquals("13900001101", text(R.id.e00_mine_account));
        assertEquals("用户1101", text(R.id.e00_mine_name_edit));
        assertEquals("13900001101", StorageUtil.getLastLoginUserName());
        assertEquals("secret11", StorageUtil.getLastLoginPassword());
        host.close();

        // A fresh host wipes the singleton and the settings cache, so isLogin can only be true if
        // launch logs in again from the saved name and password.
        AppHost next = new AppHost();
        next.launch();
        assertTrue(ApplicationData.getInstance().isLogin());
        next.close();
    }

    /** Taps the head photo, then the photo dialog's choice at this index; returns what it asked to start. */
    private ShadowActivity.IntentForResult choosePhoto(int choice) {
        host.click(R.id.e00_mine_headicon);
        // The choice buttons sit in the first child of the dialog's content, in order: index 0 is
        // the camera and 1 is the gallery, as the test uses them.
        Dialog dialog = ((DialogFragment) host.fragment("makephoto")).getDialog();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // This uses performClick rather than host.click. A settle would move an intent with no app
        // component, such as the camera's, into outside(), leaving nothing for
        // getNextStartedActivityForResult.
        buttons.getChildAt(choice).performClick();
        return shadowOf(host.top()).getNextStartedActivityForResult();
    }

    @Test
    public void mineTabShowsTheAccountAndSendsNicknameAndHeadPhoto() throws Exception {
        host.register("13900001102", "secret11");
        // Saving the credentials first makes launch log in, so the mine tab shows the account at
        // once.
        StorageUtil.saveLastLoginUserName("13900001102");
        StorageUtil.saveLastLoginPassword("secret11");
        startOnMineTab();
        assertEquals("用户1102", text(R.id.e00_mine_name_edit));
        assertEquals("13900001102", text(R.id.e00_mine_account));
        assertEquals("普通会员", text(R.id.e00_mine_item_vip_hint));
        assertEquals("1.0", text(R.id.e00_mine_item_about_hint));

        EditText name = (EditText) host.top().findViewById(R.id.e00_mine_name_edit);
        // Focus, edit, then blur: the login info's nickname is checked only after focus leaves the
        // field and the app settles.
        name.requestFocus();
        name.setText("新名字");
        name.clearFocus();
        host.settle();
        assertEquals("新名字", ApplicationData.getInstance().getLoginInfo().getNickname());

        ShadowActivity.IntentForResult camera = choosePhoto(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app names the file the camera should write, and the test writes an 8x8 PNG there.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        // RESULT_OK comes with null data, as from a camera given EXTRA_OUTPUT, so the app can find
        // the photo only at that path.
        shadowOf(host.top()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        host.settle();
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(photo.getPath(), ApplicationData.getInstance().getLoginInfo().getHeadImage());
        ImageView head = (ImageView) host.top().findViewById(R.id.e00_mine_headicon);
        assertEquals(8, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        // a second photo, from the gallery, shows at once
        ShadowActivity.IntentForResult gallery = choosePhoto(1);
        File picked = File.createTempFile("picked", ".png");
        picked.deleteOnExit();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The gallery answers with the picked file's Uri in the result data; width 16 tells it
        // apart from the camera's 8.
        shadowOf(host.top()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.settle();
        assertEquals(16, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        host.close();

        AppHost next = new AppHost();
        next.launch();
        next.click(R.id.main_bottom_radio_mine);
        assertEquals("新名字", ((TextView) next.top().findViewById(R.id.e00_mine_name_edit)).getText().toString());
        // After a restart, the head image path must contain "head/" rather than point at the
        // camera file.
        assertTrue(ApplicationData.getInstance().getLoginInfo().getHeadImage().contains("head/"));
        next.close();
    }

    @Test
    public void registerSendsTheCodeWithItsCountdownChecksTheInputAndLogsIn() {
        startOnMineTab();
        host.click(R.id.e00_mine_bg);
        host.click(R.id.i00_register_button);
        assertEquals("注册", text(R.id.common_title_text));
        // Each row holds phone, code, password, confirm and the expected toast. Any non-empty code
        // passes this local check, and the rows follow the order in which the fields are checked.
        String[][] checks = {
                {"", "", "", "", "手机号未输入！"},
                {"13900001103", "", "", "", "验证码未输入！"},
                {"13900001103", "1", "", "", "密码未输入！"},
                {"13900001103", "1", "12345", "", "密码不足6位！"},
                {"13900001103", "1", "secret11", "", "确认密码未输入！"},
                {"13900001103", "1", "secret11", "12345", "确认密码不足6位！"},
                {"13900001103", "1", "secret11", "secret12", "密码和确认密码不一致，请重新输入！"}};
        for (String[] check : checks) {
            // Every row refills all four fields, so nothing carries over from the row before.
            fill(check[0], check[1], check[2], check[3]);
            assertEquals(check[4], toastAfterClick(R.id.i01_next_button));
        }
        // The code goes to the phone that the last row left in the field.
        assertEquals("已向手机号发送短信，请注意查收！", toastAfterClick(R.id.i01_verif_send_button));
        assertFalse(host.top().findViewById(R.id.i01_verif_send_button).isEnabled());
        // The countdown starts at 59 s. Idling the main looper for 30 s advances Robolectric's
        // clock to 29 s, and 30 more end the countdown, clearing the text and enabling the button
        // again.
        assertEquals("59s", text(R.id.i01_cooldown_txt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("29s", text(R.id.i01_cooldown_txt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("", text(R.id.i01_cooldown_txt));
        assertTrue(host.top().findViewById(R.id.i01_verif_send_button).isEnabled());

        fill("13900001103", "wrong", "secret11", "secret11");
        host.click(R.id.i01_next_button);
        // A wrong code keeps the register screen and logs nobody in.
        assertEquals("I01_1_RegisterFragment", host.topFragmentName());
        assertFalse(ApplicationData.getInstance().isLogin());
        // StubServer.smsCode gives the code issued to that phone.
        fill("13900001103", StubServer.smsCode("13900001103"), "secret11", "secret11");
        host.click(R.id.i01_next_button);
        assertEquals("A00_MainFragment", host.topFragmentName());
        assertTrue(ApplicationData.getInstance().isLogin());
        assertEquals("13900001103", text(R.id.e00_mine_account));
    }

    private void fill(String phone, String code, String password1, String password2) {
        // The i01 ids are shared by the register, find-password and change-password screens.
        type(R.id.i01_phone_edit, phone);
        type(R.id.i01_verfy_code_edit, code);
        type(R.id.i01_password_1_edit, password1);
        type(R.id.i01_password_2_edit, password2);
    }

    @Test
    public void bindVariantIsTitledAndItsAgreementLineOpensThePage() {
        StorageUtil.saveLunchcd();
        // The device purchase info set before launch makes the app open the bind dialog. It is
        // reset in finally once launch has settled, so later tests start with the default.
        StubServer.setDeviceBuyInfo("", "2026-01-01", "2099-01-01");
        try {
            host.launch();
        } finally {
            StubServer.setDeviceBuyInfo("", null, null);
        }
        // The dialog is a fragment, so its button is reached through fragment(...) and tapped with
        // the View overload.
        host.click(host.fragment("bind dialog").getView().findViewById(R.id.dialog_alert_sure_btn));
        assertEquals("绑定账号", text(R.id.common_title_text));
        host.click(R.id.i01_des_text);
        assertEquals("A_A00_Common_WebFragment", host.topFragmentName());
        // The web view must load the service agreement URL from the app's config.
        assertEquals(ApplicationData.getInstance().getConfigInfo().getServiceAgreementUrl(),
                shadowOf((WebView) host.top().findViewById(R.id.common_web_view)).getLastLoadedUrl());
    }

    @Test
    public void findPasswordAndChangePasswordFromSettings() {
        host.register("13900001104", "secret11");
        startOnMineTab();
        host.click(R.id.e00_mine_bg);
        host.click(R.id.i00_find_password_button);
        assertEquals("找回密码", text(R.id.common_title_text));
        type(R.id.i01_phone_edit, "13900001104");
        // The code is requested with only the phone filled in; fill then supplies it along with
        // mismatched passwords.
        host.click(R.id.i01_verif_send_button);
        fill("13900001104", StubServer.smsCode("13900001104"), "found11", "found12");
        assertEquals("密码和确认密码不一致，请重新输入！", toastAfterClick(R.id.i01_next_button));
        type(R.id.i01_password_2_edit, "found11");
        // A reset returns to the login screen, where the new password then works.
        assertEquals("密码已重置，请用新密码登录", toastAfterClick(R.id.i01_next_button));
        assertEquals("I00_LoginFragment", host.topFragmentName());
        type(R.id.i00_login_phone, "13900001104");
        type(R.id.i00_login_pwd, "found11");
        host.click(R.id.i00_login_button);
        assertTrue(ApplicationData.getInstance().isLogin());

        host.click(R.id.e00_mine_item_setting_btn);
        host.click(R.id.e05_mine_setting_changepwd_btn);
        assertEquals("修改密码", text(R.id.common_title_text));
        // This variant fills in the logged-in phone and disables the field.
        assertEquals("13900001104", text(R.id.i01_phone_edit));
        assertFalse(host.top().findViewById(R.id.i01_phone_edit).isEnabled());
        host.click(R.id.i01_verif_send_button);
        fill("13900001104", StubServer.smsCode("13900001104"), "changed11", "changed11");
        assertEquals("修改成功！", toastAfterClick(R.id.i01_next_button));
        assertEquals("E05_SettingFragment", host.topFragmentName());
        // The saved password follows the change.
        assertEquals("changed11", StorageUtil.getLastLoginPassword());
        host.close();

        AppHost next = new AppHost(); // the next start logs in with the new password
        next.launch();
        assertTrue(ApplicationData.getInstance().isLogin());
        next.close();
    }

    @Test
    public void changePhoneSendsTheCodeToTheNewNumberAndTheShownPhoneFollows() {
        host.register("13900001105", "secret11");
        StorageUtil.saveLastLoginUserName("13900001105");
        StorageUtil.saveLastLoginPassword("secret11");
        startOnMineTab();
        host.click(R.id.e00_mine_item_setting_btn);
        host.click(R.id.e05_mine_setting_phone_btn);
        assertEquals("更换手机", text(R.id.common_title_text));
        // The current number is shown after leading text, so only its ending is checked.
        assertTrue(text(R.id.i01_curr_phone_text).endsWith("13900001105"));
        type(R.id.i01_phone_edit, "13900001106");
        // Without a code, next is refused before any code has been sent.
        assertEquals("验证码未输入！", toastAfterClick(R.id.i01_next_button));
        assertEquals("已向手机号发送短信，请注意查收！", toastAfterClick(R.id.i01_verif_send_button));
        type(R.id.i01_verfy_code_edit, "wrong");
        host.click(R.id.i01_next_button);
        assertEquals("I03_ChangePhoneFragment", host.topFragmentName());
        // The code must be the one issued to the new number.
        type(R.id.i01_verfy_code_edit, StubServer.smsCode("13900001106"));
        assertEquals("更换成功！", toastAfterClick(R.id.i01_next_button));
        // Back on the mine tab, both the shown number and the saved user name follow the change.
        host.pressBack();
        assertEquals("13900001106", text(R.id.e00_mine_account));
        assertEquals("13900001106", StorageUtil.getLastLoginUserName());
        host.close();

        AppHost next = new AppHost();
        next.launch();
        assertEquals("13900001106", ApplicationData.getInstance().getLoginInfo().getMobile());
        // the app is left while a code is asked for: the answer waits for the main thread, then still tells
        next.click(R.id.main_bottom_radio_mine);
        next.click(R.id.e00_mine_item_setting_btn);
        next.click(R.id.e05_mine_setting_phone_btn);
        ((EditText) next.top().findViewById(R.id.i01_phone_edit)).setText("13900001107");
        // performClick without settling, so the request is still in flight.
        next.top().findViewById(R.id.i01_verif_send_button).performClick();
        // Gives the request's own thread time to get its answer.
        AppHost.sleep(500);
        next.close();
        // close destroys the activities and then idles the main looper, which runs the posted
        // answer; the toast is checked only after that.
        assertEquals("已向手机号发送短信，请注意查收！", ShadowToast.getTextOfLatestToast());
    }
}
