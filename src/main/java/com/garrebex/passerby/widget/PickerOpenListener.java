package com.garrebex.passerby.widget;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * On each click, seeds the picker's calendar from the birthday text, or from the current time when
 * that text is not a valid date, then opens the dialog.
 */
class PickerOpenListener implements View.OnClickListener {
    final BirthdayPicker picker;

    PickerOpenListener(BirthdayPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // Recreates the calendar if it was cleared, because setTime below needs one.
        if (this.picker.calendar == null) {
            this.picker.calendar = Calendar.getInstance();
        }

        Date date = BirthdayPicker.parseDate(this.picker.birthdayText.getText().toString()
                .trim());
        if (date != null) {
            this.picker.calendar.setTime(date);
        } else {
            this.picker.calendar.setTimeInMillis(System.currentTimeMillis());
        }

        this.picker.showDialog();
    }
}
