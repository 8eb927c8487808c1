/*
 * Stand-in for the pay module's Alipay client (com.valrorio.pay), a billing service that can't be
 * had here. It answers not paid, on the main thread; only a test's own call to setAnswerPaid makes
 * it answer paid.
 */
package com.valrorio.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPayUtil {

    public interface OnAliPayListener {
        void onPayConfirm(String result);

        void onPaySucceed(String result);

        void onPayFailure(String result);

        void onCheckFlag(String result);
    }

    private static boolean sAnswerPaid = false;

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public void pay(Activity activity, String orderInfo, final OnAliPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sAnswerPaid) {
                    listener.onPaySucceed("支付成功");
                } else {
                    listener.onPayFailure("支付失败");
                }
            }
        });
    }
}
