/*
 * Stand-in for the pay module's UnionPay client (com.valrorio.pay), a billing service that can't
 * be had here. It always answers not paid, on the main thread.
 */
package com.valrorio.pay.unionpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnionPayUtil {

    public interface OnUnionPayListener {
        void onSuccess(String result);

        void onFail(String result);

        void onCancel(String result);
    }

    public void pay(Activity activity, String tn, String mode, String subject, String body,
                    final OnUnionPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail("支付失败");
            }
        });
    }
}
