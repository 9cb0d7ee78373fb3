/*
 * Turns a pay-status reply into a message for the owner's handler. The numeric pay_status becomes
 * the message code and pay_message becomes its object. JSON errors, non-numeric statuses and
 * request failures all become MSG_ERROR. A code that PayResultHandler has no case for is ignored
 * there.
 */
package com.garrebex.passerby.alipay;

import android.os.Message;

import com.garrebex.passerby.http.ConfigFetcher;

import org.json.JSONException;
import org.json.JSONObject;

class PayStatusCallback implements ConfigFetcher.ResponseCallback {
    final DonatePayClient owner;

    PayStatusCallback(DonatePayClient owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject object = new JSONObject(body);
            String status = object.optString("pay_status");
            String message = object.optString("pay_message");
            // optString returns "" for a missing field, and parseInt("") throws
            // NumberFormatException, so a reply without pay_status ends as MSG_ERROR.
            int what = Integer.parseInt(status);
            Message msg = owner.handler.obtainMessage(what, message);
            // A poll reply waits 1000 ms before being handled, so each further query starts at
            // least a second after the previous reply.
            int delayMillis = what == DonatePayClient.MSG_POLL ? 1000 : 0;
            owner.handler.sendMessageDelayed(msg, delayMillis);
            // Returning here is what keeps a parsed reply from also sending the MSG_ERROR below.
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        owner.handler.sendEmptyMessage(DonatePayClient.MSG_ERROR);
    }

    @Override
    public void onFailure(String body) {
        owner.handler.sendEmptyMessage(DonatePayClient.MSG_ERROR);
    }
}
