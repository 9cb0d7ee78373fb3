/*
 * Links the pull-to-refresh list to SupportingActivity's paging. A refresh resets page to 1 and
 * clears supports, and load-more increments page. Both call loadPage, and SupportListCallback
 * steps page back when a later page fails.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

class SupportRefreshListener implements CustomPullToRefreshListView.RefreshCallback
{
    final SupportingActivity activity;

    SupportRefreshListener(SupportingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh()
    {
        activity.page = 1;
        activity.supports.clear();
        activity.loadPage();
    }

    @Override
    public void onLoadMore()
    {
        activity.page++;
        activity.loadPage();
    }
}
