/*
 * Turns pull gestures on the donate record list into page requests: refresh restarts at page 1 and
 * load more moves to the next page, and both then call loadData.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

class DonateRecordRefreshListener implements CustomPullToRefreshListView.RefreshCallback {

    final DonateRecordListFragment fragment;

    DonateRecordRefreshListener(DonateRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 1;
        fragment.loadData();
    }

    @Override
    public void onLoadMore() {
        fragment.page++;
        fragment.loadData();
    }

}
