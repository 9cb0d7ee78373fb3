package com.garrebex.passerby.activity;

class FinishActivityRunnable implements Runnable {
    final ActivityHolder holder;

    FinishActivityRunnable(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.finish();
    }
}
