/*
 * Loads pages of donation goals into the activity's list. Both outcomes end the pull-to-refresh
 * state. A failure on a page above 1 steps the page back by one and hands the reply to the list
 * view.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.DonateGoals;
import com.garrebex.passerby.util.GsonUtils;

class DonateGoalCallback implements ConfigFetcher.ResponseCallback {
    final DonateGoalActivity activity;

    DonateGoalCallback(DonateGoalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        activity.refreshList.onRefreshComplete();
        DonateGoals donateGoals = GsonUtils.fromJson(content, DonateGoals.class);
        // A page of 0 or 1 counts as a fresh load, so old goals are cleared before the new ones
        // are appended.
        if (activity.page < 2) {
            activity.goals.clear();
        }
        activity.goals.addAll(donateGoals.fundraise);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String content) {
        activity.refreshList.onRefreshComplete();
        if (activity.page > 1) {
            activity.page--;
            activity.refreshList.onProtocolResult(content);
        }
    }
}
