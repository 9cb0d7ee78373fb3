/*
 * Connects the pull-to-refresh list to the project list: pulling to refresh calls loadFirstPage
 * and pulling for more calls loadNextPage.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

// 刷新和更多
class ProjectListRefreshListener implements CustomPullToRefreshListView.RefreshCallback {
    final ProjectListActivity activity;

    ProjectListRefreshListener(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        activity.loadNextPage();
    }
}
