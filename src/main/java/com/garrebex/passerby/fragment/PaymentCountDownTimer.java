/*
 * Times the payment window for PaymentSelectionFragment; ticks do nothing, and when time runs out
 * the fragment's paying flag is cleared.
 */
package com.garrebex.passerby.fragment;

import android.os.CountDownTimer;

/**
 * 创建支付倒计时器
 */
class PaymentCountDownTimer extends CountDownTimer {
    final PaymentSelectionFragment fragment;

    PaymentCountDownTimer(PaymentSelectionFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        fragment.paying = false;
    }
}
