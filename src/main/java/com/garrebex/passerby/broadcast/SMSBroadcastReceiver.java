/*
 * Scans incoming SMS for the app's verification message and hands the first four-digit run in it
 * to a CodeListener. It then aborts the broadcast so that receivers further down the order do not
 * get it. The listener is static, so calling setListener on any instance sets the target for all
 * instances, and it must be set before a matching SMS arrives.
 */
package com.garrebex.passerby.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static CodeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
            // The "pdus" extra holds one raw PDU per message part, and each part is decoded and
            // checked on its own.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");

            for (Object pdu : pdus) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                String body = smsMessage.getDisplayMessageBody();
                // Only the app's own verification SMS is consumed; the 4-digit code is passed on.
                if (body.contains("路人甲")) {
                    Log.w("SMS:", "verification SMS received");
                    // find() returns the first four consecutive digits; for example, "code 123456"
                    // yields "1234".
                    Pattern pat = Pattern.compile("\\d{4}");
                    Matcher mat = pat.matcher(body);
                    if (mat.find()) {
                        listener.onCodeReceived(mat.group());
                    }
                    // Aborting only has effect on an ordered broadcast; it is called whether or
                    // not a code was found.
                    abortBroadcast();
                }
            }
        }
    }

    public void setListener(CodeListener listener) {
        SMSBroadcastReceiver.listener = listener;
    }

    public interface CodeListener {
        void onCodeReceived(String code);
    }
}
