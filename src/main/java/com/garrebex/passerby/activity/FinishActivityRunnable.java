package com.garrebex.passerby.activity;

class FinishActivityRunnable implements Runnable {
    final FeedBackCallback holder;

    FinishActivityRunnable(FeedBackCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.finish();
    }
}
