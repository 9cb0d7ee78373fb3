/*
 * Click handler that makes the UpdateManager behind the given handler dismiss its updateDialog;
 * onFailure attaches it to the no-update dialog.
 */
package com.garrebex.passerby.util;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final UpdateResponseHandler handler;

    CancelDialogListener(UpdateResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.owner.dismiss(handler.owner.updateDialog);
    }
}
