package com.garrebex.passerby.widget;

import android.view.View;

/**
 * Click listener for the update dialog's cancel button; each click dismisses the dialog it was
 * built with.
 */
class AppUpdateDismissListener implements View.OnClickListener {
    final AppUpdateDialog dialog;

    AppUpdateDismissListener(AppUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
