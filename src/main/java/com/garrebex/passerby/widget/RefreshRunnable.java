package com.garrebex.passerby.widget;

/**
 * Runnable that ends the list's refresh when it runs, so the call can be posted to a queue.
 */
class RefreshRunnable implements Runnable {
    final CustomPullToRefreshListView listView;

    RefreshRunnable(CustomPullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        this.listView.completeRefresh();
    }

}
