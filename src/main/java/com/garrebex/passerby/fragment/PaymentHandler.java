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
        // what 0 increases and 1 decreases the count; any other code is ignored. Runs on the
        // looper of the thread that built this handler.
        switch (msg.what) {
            case 0:
                fragment.increaseCount();
                break;
            case 1:
                fragment.decreaseCount();
                break;
        }
    }
}
