package com.garrebex.passerby.widget;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Forwards pull-to-refresh gestures to the list's refreshCallback: a pull down maps to onRefresh
 * and a pull up to onLoadMore. Either call is skipped when no callback is set.
 */
class PullListenerAdapter implements PullToRefreshBase.OnRefreshListener2 {
    final CustomPullToRefreshListView listView;

    PullListenerAdapter(CustomPullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The mode is restored to previousMode before the refresh callback runs.
        this.listView.setMode(this.listView.previousMode);

        if (this.listView.refreshCallback != null) {
            this.listView.refreshCallback.onRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (this.listView.refreshCallback != null) {
            this.listView.refreshCallback.onLoadMore();
        }
    }

}
