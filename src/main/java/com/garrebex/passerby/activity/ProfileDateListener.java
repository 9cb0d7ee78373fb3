/*
 * Starts the birthday upload as soon as a date is picked in the dialog.
 */
package com.garrebex.passerby.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class ProfileDateListener implements DatePickerDialog.OnDateSetListener {
    final ProfileActivity activity;

    ProfileDateListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picked year, month and day are not passed on; the upload works from what the
        // activity holds.
        activity.uploadBirthday();
    }

}
