/*
 * A countdown that ignores ticks and, when time runs out, dismisses the loading HUD through
 * LoadingHelper.dismiss.
 */
package com.garrebex.passerby.util;

import android.os.CountDownTimer;

final class TimeoutTimer extends CountDownTimer {
	
	TimeoutTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {}

	@Override
	public void onFinish() {
		LoadingHelper.dismiss();
	}
}
