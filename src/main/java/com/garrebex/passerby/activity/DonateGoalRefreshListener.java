/*
 * Links pull-to-refresh gestures to goal loading: refresh resets the page to 0 and empties the
 * goals before loading, while load-more just loads again.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

class DonateGoalRefreshListener implements CustomPullToRefreshListView.RefreshCallback {
    final DonateGoalActivity activity;

    DonateGoalRefreshListener(DonateGoalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.page = 0;
        activity.goals.clear();
        activity.loadGoals();
    }

    @Override
    public void onLoadMore() {
        activity.loadGoals();
    }
}
