/*
 * Fills the code field from a code received by SMS, then unregisters the SMS receiver so that
 * later messages no longer reach it.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.broadcast.SMSBroadcastReceiver;

class FindPasswordSmsCallback implements SMSBroadcastReceiver.CodeListener {

    final FindPasswordFragment fragment;

    FindPasswordSmsCallback(FindPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCodeReceived(String code) {
        fragment.codeInput.setText(code);
        fragment.getActivity().unregisterReceiver(fragment.smsReceiver);
    }

}
