/*
 * Runs on the given looper and, for MSG_SCROLL only, calls owner.scrollToNext, which queues the
 * following message; other message codes are ignored.
 */
package com.garrebex.passerby.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the home banner on each MSG_SCROLL; scrollToNext queues the next one.
 */
class BannerScrollHandler extends Handler {
    final HomeBannerController owner;

    BannerScrollHandler(HomeBannerController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HomeBannerController.MSG_SCROLL) {
            owner.scrollToNext();
        }
    }
}
