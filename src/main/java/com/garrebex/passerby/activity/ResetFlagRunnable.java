/*
 * Runnable that sets MainActivity's exitPending flag back to false whenever it runs.
 */
package com.garrebex.passerby.activity;

class ResetFlagRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
