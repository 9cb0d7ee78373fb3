/*
 * A click posts MSG_QUERY to the owner's handler, which shows loading and requests the pay status
 * again.
 */
package com.garrebex.passerby.alipay;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DonatePayClient owner;

    RetryClickListener(DonatePayClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handler.sendEmptyMessage(DonatePayClient.MSG_QUERY);
    }
}
