package com.garrebex.passerby.widget;

/**
 * Shows the picker's dialog; showDialog must have built the dialog before this runs.
 */
class ShowDialogRunnable implements Runnable {
    final BirthdayPicker picker;

    ShowDialogRunnable(BirthdayPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        this.picker.dialog.show();
    }

}
