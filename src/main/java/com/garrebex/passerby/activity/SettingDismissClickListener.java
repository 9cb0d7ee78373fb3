/*
 * Closes the setting screen's dialog when one exists.
 */
package com.garrebex.passerby.activity;

import android.view.View;

class SettingDismissClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingDismissClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (null != activity.dialog) {
            activity.dialog.dismiss();
        }
    }

}
