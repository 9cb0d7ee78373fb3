/*
 * Handles pay-status messages on DonatePayClient's main-thread handler, changing its owner's
 * fields directly. Success opens the formatted completion page or the result screen, then
 * dismisses loading and toasts msg.obj. Poll and query messages show loading and ask for the
 * status again. Timeout and error reset the poll count and dismiss loading.
 */
package com.garrebex.passerby.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garrebex.passerby.R;
import com.garrebex.passerby.controller.JumpToAction;
import com.garrebex.passerby.util.LoadingHelper;
import com.garrebex.passerby.util.ToastUtils;

class PayResultHandler extends Handler {
    final DonatePayClient owner;

    PayResultHandler(DonatePayClient owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DonatePayClient.MSG_SUCCESS:
                // Formats completeUrl the same way DonatePayClient does for a success link, with
                // "" and "2".
                if (!TextUtils.isEmpty(owner.completeUrl)) {
                    owner.completeUrl = String.format(owner.completeUrl, "", "2");
                    JumpToAction.jumpTo(owner.context, JumpToAction.H5.ordinal(), owner.completeUrl);
                    owner.pollCount = 0;
                    LoadingHelper.dismiss();
                    ToastUtils.show((String) msg.obj);
                } else {
                    owner.showResult();
                    owner.pollCount = 0;
                    LoadingHelper.dismiss();
                    ToastUtils.show((String) msg.obj);
                }

                break;
            case DonatePayClient.MSG_POLL:
                // The increment comes first, so replies one to MAX_POLL_COUNT fall through and
                // query again, and the next one becomes a timeout.
                if (++owner.pollCount > DonatePayClient.MAX_POLL_COUNT) {
                    // Message.obtain copies obj too, so the timeout toast shows the server's
                    // pay_message.
                    msg.what = DonatePayClient.MSG_TIMEOUT;
                    // the message being handled is still in use, so send a copy
                    owner.handler.sendMessage(Message.obtain(msg));
                    break;
                }
            // MSG_POLL within the limit falls through to here on purpose, so both codes show
            // loading and start a new query.
            case DonatePayClient.MSG_QUERY:
                LoadingHelper.show(owner.context, owner.context.getString(R.string.query_pay_result));
                owner.queryPayResult();

                break;
            case DonatePayClient.MSG_TIMEOUT:
            case DonatePayClient.MSG_ERROR:
                // Resetting here means a later query via the title-bar action starts counting
                // polls from zero.
                owner.pollCount = 0;
                LoadingHelper.dismiss();
                ToastUtils.show((String) msg.obj);
                break;
        }
    }
}
