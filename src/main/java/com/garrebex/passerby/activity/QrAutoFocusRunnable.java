/*
 * Starts one autofocus pass with activity.autoFocusCallback, but only while the preview is
 * enabled, which ends the refocus loop.
 */
package com.garrebex.passerby.activity;

class QrAutoFocusRunnable implements Runnable {
    final QrActivity activity;

    QrAutoFocusRunnable(QrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.previewEnabled) {
            activity.camera.autoFocus(activity.autoFocusCallback);
        }
    }
}
