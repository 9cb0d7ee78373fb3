/*
 * Runnable that finishes the activity reached through the given FeedBackCallback's activity field
 * each time it is run.
 */
package com.garrebex.passerby.activity;

class FinishActivityRunnable implements Runnable {
    final FeedBackCallback callback;

    FinishActivityRunnable(FeedBackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
