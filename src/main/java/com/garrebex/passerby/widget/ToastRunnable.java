package com.garrebex.passerby.widget;

import com.garrebex.passerby.util.ToastUtils;

/**
 * Runnable that shows a fixed toast message when it runs, so the toast can be posted to a queue.
 */
class ToastRunnable implements Runnable {
    final CustomPullToRefreshListView listView;

    ToastRunnable(CustomPullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        ToastUtils.show("没有更多了!");
    }

}
