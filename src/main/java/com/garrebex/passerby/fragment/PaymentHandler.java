package com.garrebex.passerby.fragment;

import android.os.Handler;
import android.os.Message;

class PaymentHandler extends Handler {
    final PaymentSelectionFragment fragment;

    PaymentHandler(PaymentSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // MSG_ADD increases and MSG_REDUCE decreases the count; any other code is ignored. Runs on
        // the looper of the thread that built this handler.
        switch (msg.what) {
            case PaymentSelectionFragment.MSG_ADD:
                fragment.increaseCount();
                break;
            case PaymentSelectionFragment.MSG_REDUCE:
                fragment.decreaseCount();
                break;
        }
    }
}
