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
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        downloader.inCooldown = false;
        Log.d(ApkDownloader.TAG, "CD end.");
    }
}
