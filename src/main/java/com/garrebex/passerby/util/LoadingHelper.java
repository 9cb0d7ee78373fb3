/*
 * Keeps a single progress HUD in static state and closes it automatically through TimeoutTimer 20
 * seconds after the latest show call. A show while the HUD is visible only swaps its message, and
 * every show restarts the countdown.
 */
package com.garrebex.passerby.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.garrebex.passerby.widget.ProgressHud;

public class LoadingHelper {
	
	private static ProgressHud loadingDialog;
	
	private static final int TIMEOUT_MS = 20 * 1000;
	
	private static CountDownTimer timeoutTimer = new TimeoutTimer(TIMEOUT_MS, TIMEOUT_MS);
	
	public static void show(Context context, String hintText) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setMessage(hintText);
		} else {
			loadingDialog = ProgressHud.showHud(context, hintText, false, null);
		}
		// 重新启动超时计时器
		restartTimer();
	}
	
	public static void dismiss() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			// The timer is cancelled only when a visible HUD is dismissed; the reference is
			// cleared either way, so the next show builds a new HUD.
			timeoutTimer.cancel();
		}
		loadingDialog = null;
	}
	
	private static void restartTimer() {
		// Cancel comes before start so any running countdown is dropped and the 20 seconds are
		// counted from this call.
		timeoutTimer.cancel();
		timeoutTimer.start();
	}

}
