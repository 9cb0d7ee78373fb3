/*
 * Connects the coupon list's pull-to-refresh callbacks to CouponListFragment: pulling down calls
 * reload, and loading more calls loadListData.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.widget.CustomPullToRefreshListView;

/**
 * 为折扣券列表提供上拉，下拉回调
 */
class CouponRefreshListener implements CustomPullToRefreshListView.RefreshCallback {

    final CouponListFragment fragment;

    CouponRefreshListener(CouponListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onRefresh() {
        fragment.reload();
    }

    @Override
    public void onLoadMore() {
        fragment.loadListData();
    }
}
