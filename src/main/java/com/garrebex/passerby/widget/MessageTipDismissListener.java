package com.garrebex.passerby.widget;

import android.view.View;

/**
 * Click listener for the tip dialog's cancel button; each click dismisses the dialog passed to it.
 */
class MessageTipDismissListener implements View.OnClickListener {
    final MessageTipDialog dialog;

    MessageTipDismissListener(MessageTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
