/*
 * Drives the resend button on the password-recovery screen while a code countdown runs. Each tick
 * greys the button and shows the seconds left. The finish restores its accent colour and normal
 * background, enables it again and offers to resend the code.
 */
package com.garrebex.passerby.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.garrebex.passerby.R;

class FindPasswordCountDownTimer extends CountDownTimer {

    final FindPasswordFragment fragment;

    FindPasswordCountDownTimer(FindPasswordFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        fragment.requestCodeButton.setTextColor(Color.GRAY);
        fragment.requestCodeButton.setBackgroundResource(R.drawable.get_code_later);
        // The cast to int binds before the division, so the seconds round down: 4999 ms shows as 4
        // and 999 ms shows as 0.
        fragment.requestCodeButton.setText((int) millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        fragment.requestCodeButton.setTextColor(0xfffe6829);
        fragment.requestCodeButton.setBackgroundResource(R.drawable.input_phone_number);
        fragment.requestCodeButton.setEnabled(true);
        fragment.requestCodeButton.setText("重新发送验证码");
    }

}
