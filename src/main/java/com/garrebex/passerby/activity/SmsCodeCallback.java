package com.garrebex.passerby.activity;

import com.garrebex.passerby.broadcast.SMSBroadcastReceiver;

class SmsCodeCallback implements SMSBroadcastReceiver.CodeListener {
    final BindActivity activity;

    SmsCodeCallback(BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeReceived(String messageText) {
        activity.codeInput.setText(messageText);
        // The receiver is unregistered after the first code, so later messages are not filled in;
        // a new code request registers one again, and the screen's close has none to unregister.
        activity.unregisterReceiver(activity.smsReceiver);
        activity.smsReceiver = null;
    }
}
