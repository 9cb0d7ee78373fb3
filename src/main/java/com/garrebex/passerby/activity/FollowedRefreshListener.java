/*
 * Pull-to-refresh hooks for FollowedActivity. A refresh rewinds to page 1 and empties the shared
 * project list before loading, while load-more fetches whatever page the counter already holds.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

class FollowedRefreshListener implements CustomPullToRefreshListView.RefreshCallback {
    final FollowedActivity activity;

    FollowedRefreshListener(FollowedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 1;
        activity.projects.clear();
        activity.loadFollowed();
    }

    @Override
    public void onLoadMore() {
        activity.loadFollowed();
    }
}
