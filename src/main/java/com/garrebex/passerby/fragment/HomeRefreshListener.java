/*
 * Maps pulls on the home list to fragment calls: refresh resets pageIndex to 0 and reloads the
 * categories, and load more calls loadMore.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

class HomeRefreshListener implements CustomPullToRefreshListView.RefreshCallback {

    final HomeFragment fragment;

    HomeRefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageIndex = 0;
        fragment.loadCategories();
    }

    @Override
    public void onLoadMore() {
        fragment.loadMore();
    }

}
