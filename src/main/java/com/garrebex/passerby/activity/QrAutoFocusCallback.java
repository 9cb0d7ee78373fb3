/*
 * Keeps autofocus repeating by scheduling the focus runnable again after each focus pass.
 */
package com.garrebex.passerby.activity;

import android.hardware.Camera;

class QrAutoFocusCallback implements Camera.AutoFocusCallback {
    final QrActivity activity;

    QrAutoFocusCallback(QrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Runs whether or not focus succeeded, 1000 ms later, and QrAutoFocusRunnable stops the
        // loop once previewEnabled is false.
        activity.handler.postDelayed(activity.autoFocusRunnable, 1000);
    }

}
