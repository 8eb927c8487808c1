/*
 * Exercises the VIP months page and the payment flow from a normal start, logging in through the
 * login screen the page asks for. openMonthsPage skips the guide, opens the mine tab, taps the
 * monthly button and logs in with the password secret12, so each test registers its phone with
 * that password first. The buy end date set on StubServer decides the profile rows, and the static
 * answer flag in AliPayUtil decides whether a payment succeeds. Payment results are also checked
 * through EventBus events, which onEvent collects. close() resets the flag and unregisters this
 * test from EventBus before closing the host, since both hold static state that later tests would
 * see.
 */
package com.valrorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.event.BusEventData;
import com.valrorio.app.bbcnews.R;
import com.valrorio.app.util.StorageUtil;
import com.valrorio.pay.alipay.AliPayUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** VIP months and payment, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VipPaymentTest {

    private final AppHost host = new AppHost();
    /**
     * Holds one success flag per PayCompleteEvent, in the order the events arrive.
     */
    private final List<Boolean> payEvents = new ArrayList<>();

    @After
    public void close() {
        AliPayUtil.setAnswerPaid(false);
        EventBus.getDefault().unregister(this);
        host.close();
    }

    /**
     * EventBus in this package finds public methods named onEvent and picks the handler by
     * parameter type, so register(this) wires this method to PayCompleteEvent.
     */
    public void onEvent(BusEventData.PayCompleteEvent event) {
        payEvents.add(event.isSuccess());
    }

    /**
     * Looks the view up by id under root and returns its text as a String.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen that the months page asks for. */
    private void openMonthsPage(String phone) {
        StorageUtil.saveLunchcd();
        host.launch();
        host.click(R.id.main_bottom_radio_mine);
        host.click(R.id.e00_mine_item_monthly_btn);
        // The user is not logged in yet, so the months button opens the login screen first.
        assertEquals("I00_LoginFragment", host.topFragmentName());
        ((EditText) host.top().findViewById(R.id.i00_login_phone)).setText(phone);
        ((EditText) host.top().findViewById(R.id.i00_login_pwd)).setText("secret12");
        host.click(R.id.i00_login_button);
        assertEquals("E01_MonthlyFragment", host.topFragmentName());
    }

    private List<String> profileRows() {
        ViewGroup profile = (ViewGroup) host.top().findViewById(R.id.e01_monthly_userprofile);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < profile.getChildCount(); i++) {
            View row = profile.getChildAt(i);
            // Joins each row's label and value with no separator, so rows compare as whole strings
            // like those asserted in the tests.
            rows.add(text(row, R.id.e01_item_monthly_userprofile_type) + text(row, R.id.e01_item_monthly_userprofile_value));
        }
        return rows;
    }

    @Test
    public void monthsPageAsksForLoginThenShowsRightsProductsAndProfile() {
        host.register("13900001201", "secret12");
        // A past end date makes the all-columns row show the expired value, while columns with no
        // purchase show the not-bought value.
        StubServer.setBuyEndDate("13900001201", "2000-01-01");
        openMonthsPage("13900001201");
        View page = host.top().getWindow().getDecorView();
        assertEquals("VIP节目畅听", text(page, R.id.e01_monthly_vip_right_1));
        assertEquals("会员期内可阅读和收听全部VIP节目", text(page, R.id.e01_monthly_vip_right_1_content));
        assertEquals("不限篇数", text(page, R.id.e01_monthly_vip_right_2));
        assertEquals(Arrays.asList("会员类型：普通会员", "全部栏目到期时间：已过期", "时事栏目到期时间：未购买",
                "科技栏目到期时间：未购买", "商业栏目到期时间：未购买", "生活栏目到期时间：未购买"), profileRows());

        GridView categories = (GridView) host.top().findViewById(R.id.e01_monthly_model_list);
        ListView products = (ListView) host.top().findViewById(R.id.e01_montyly_products_list);
        // Five category cells are laid out, and the first stands for all columns, whose list holds
        // three products.
        assertEquals(5, categories.getChildCount());
        assertEquals("全部栏目", ((TextView) categories.getChildAt(0)).getText().toString());
        assertEquals(3, products.getAdapter().getCount());
        assertEquals("1个月", text(products.getChildAt(0), R.id.e01_item_products_name));
        assertEquals("¥18.00 原价¥25.00", text(products.getChildAt(0), R.id.e01_item_products_price));
        // Picking the second category reloads the product list; idleFor lets that reload finish
        // before the count is read.
        categories.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("¥6.00", text(products.getChildAt(0), R.id.e01_item_products_price));

        // Goes back to the mine tab and moves the end date into the future; the session stays
        // logged in, so the button opens the months page again directly.
        host.pressBack();
        StubServer.setBuyEndDate("13900001201", "2099-12-31");
        host.click(R.id.e00_mine_item_monthly_btn);
        assertEquals("E01_MonthlyFragment", host.topFragmentName());
        // A future end date turns the member type into VIP and shows that date on the all-columns
        // row.
        assertEquals("会员类型：VIP会员", profileRows().get(0));
        assertEquals("全部栏目到期时间：2099-12-31", profileRows().get(1));
    }

    @Test
    public void buyingPaysWithAlipayWhoseStandInAnswersNotPaidUnlessATestSaysPaid() {
        EventBus.getDefault().register(this);
        host.register("13900001202", "secret12");
        openMonthsPage("13900001202");
        // Failure runs first and success second, which is why payEvents must end as false then
        // true.
        for (boolean paid : new boolean[] {false, true}) {
            AliPayUtil.setAnswerPaid(paid);
            ListView products = (ListView) host.top().findViewById(R.id.e01_montyly_products_list);
            host.click(products.getChildAt(0).findViewById(R.id.e01_item_products_but_btn));
            assertEquals("E07_PaymentFragment", host.topFragmentName());
            // The first product reaches the payment screen as a JSON string in the intent's
            // product extra, here with Id 1001.
            assertTrue(host.top().getIntent().getStringExtra("product").contains("\"Id\":\"1001\""));
            ListView types = (ListView) host.top().findViewById(R.id.e07_payment_list);
            assertEquals(1, types.getAdapter().getCount());
            assertEquals("支付宝", text(types.getChildAt(0), R.id.e07_item_name));
            // Picking Alipay starts the payment; settle runs the answer that the stub posts to the
            // main looper.
            types.performItemClick(types.getChildAt(0), 0, 0);
            host.settle();
            assertEquals(paid ? "支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
            // Whether the payment succeeds or fails, the app returns to the months page.
            assertEquals("E01_MonthlyFragment", host.topFragmentName());
        }
        assertEquals(Arrays.asList(false, true), payEvents);
    }

    @Test
    public void weChatRegisterReceiverRegistersTheHeldAppId() {
        StorageUtil.saveLunchcd();
        host.launch();
        // This broadcast action is the one that triggers the app's WeChat register receiver.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        // While the app holds no WeChat app id, the receiver registers nothing.
        assertNull(WXAPIFactory.getRegisteredAppId());
        ApplicationData.getInstance().setWXAppId("wx-app-id");
        // After the id is set, the same broadcast registers that id with the WeChat API.
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wx-app-id", WXAPIFactory.getRegisteredAppId());
    }
}
