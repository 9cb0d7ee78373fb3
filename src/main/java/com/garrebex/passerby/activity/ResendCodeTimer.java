/*
 * Counts down the wait before another verification code can be requested, showing the seconds left
 * on the request button. When time runs out, it gives the button its active look again and
 * re-enables it.
 */
package com.garrebex.passerby.activity;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.garrebex.passerby.R;

class ResendCodeTimer extends CountDownTimer {
    final BindActivity activity;

    ResendCodeTimer(BindActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.requestCodeButton.setTextColor(Color.GRAY);
        activity.requestCodeButton.setBackgroundResource(R.drawable.get_code_later);
        // The int cast applies before the division, so 59,600 ms left shows 59 seconds; the value
        // is truncated, never rounded up.
        activity.requestCodeButton.setText((int) millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        // Sets a fixed ARGB text colour and the input_phone_number background, then enables the
        // button so a new code can be requested.
        activity.requestCodeButton.setTextColor(0xfffe6829);
        activity.requestCodeButton.setBackgroundResource(R.drawable.input_phone_number);
        activity.requestCodeButton.setEnabled(true);
        activity.requestCodeButton.setText("重新发送验证码");
    }
}
