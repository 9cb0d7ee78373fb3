/*
 * One-shot timer that ignores ticks and calls ToastUtils.reset when its span ends; ToastUtils
 * gives it an equal span and interval.
 */
package com.garrebex.passerby.util;

import android.os.CountDownTimer;

final class ResetCountDownTimer extends CountDownTimer {

    ResetCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        ToastUtils.reset();
    }
}
