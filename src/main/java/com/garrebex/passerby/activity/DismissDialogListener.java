/*
 * Click listener that dismisses the dialog it was built with whenever a view is clicked. If that
 * dialog is null, the click does nothing at all.
 */
package com.garrebex.passerby.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {
    final AboutActivity activity;
    final Dialog dialog;

    DismissDialogListener(AboutActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null)
            dialog.dismiss();
    }
}
