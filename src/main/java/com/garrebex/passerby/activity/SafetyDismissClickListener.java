/*
 * Closes the activity's password dialog when one exists.
 */
package com.garrebex.passerby.activity;

import android.view.View;

class SafetyDismissClickListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyDismissClickListener(SafetyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null != activity.passwordDialog) {
            activity.passwordDialog.dismiss();
        }
    }
}
