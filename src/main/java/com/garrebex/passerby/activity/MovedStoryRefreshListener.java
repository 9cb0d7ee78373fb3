/*
 * Passes the pull-to-refresh list's refresh and load-more events straight to MovedStoryActivity's
 * refresh and loadMore methods, with no logic of its own.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

class MovedStoryRefreshListener implements CustomPullToRefreshListView.RefreshCallback {
    final MovedStoryActivity activity;

    MovedStoryRefreshListener(MovedStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }
}
