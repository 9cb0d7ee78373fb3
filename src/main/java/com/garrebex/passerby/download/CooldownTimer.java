/*
 * A countdown that clears ApkDownloader's inCooldown flag when it expires; onTick does nothing, so
 * only the total duration matters.
 */
package com.garrebex.passerby.download;

import android.os.CountDownTimer;
import android.util.Log;

class CooldownTimer extends CountDownTimer {
    final ApkDownloader downloader;

    CooldownTimer(ApkDownloader downloader, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.downloader = downloader;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // inCooldown is static, so clearing it ends the cooldown for every ApkDownloader, not just
        // this timer's downloader.
        ApkDownloader.inCooldown = false;
        Log.d(ApkDownloader.TAG, "CD end.");
    }
}
