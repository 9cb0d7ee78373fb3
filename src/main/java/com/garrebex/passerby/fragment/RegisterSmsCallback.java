/*
 * Copies a code received by SMS into the registration code field and unregisters the SMS receiver
 * so that no further messages reach it.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.broadcast.SMSBroadcastReceiver;

class RegisterSmsCallback implements SMSBroadcastReceiver.CodeListener {

    final RegisterFragment fragment;

    RegisterSmsCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCodeReceived(String code) {
        fragment.codeInput.setText(code);
        fragment.getActivity().unregisterReceiver(fragment.smsReceiver);
    }
}
