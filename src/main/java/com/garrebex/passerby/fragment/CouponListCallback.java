package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CommonProtocol;
import com.garrebex.passerby.util.GsonUtils;

/**
 * Applies one page of coupons to the list. Failures roll back load-more paging.
 */
class CouponListCallback implements ConfigFetcher.ResponseCallback {

    final CouponListFragment fragment;

    CouponListCallback(CouponListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        fragment.refreshListView.onRefreshComplete();

        // Pages below 2 replace the list instead of appending to it
        if (fragment.page < 2) {
            fragment.tickets.clear();
        }

        // couponType turns the raw response into items, so this class never parses tickets itself.
        fragment.tickets.addAll(fragment.couponType.processData(response));
        fragment.adapter.notifyDataSetChanged();
        // a list that came back replaces an empty prompt shown before
        fragment.checkEmptyState("1");
    }

    @Override
    public void onFailure(String failureCause) {
        fragment.refreshListView.onRefreshComplete();

        // A failed load-more undoes its page increment, so the next attempt asks for the same page
        // again.
        if (fragment.page > 1) {
            fragment.page--;
            fragment.refreshListView.onProtocolResult(failureCause);
        } else {
            // On the first page the failure body is parsed for its header status to decide the
            // empty state; a message that is no reply, such as a network error, changes no view.
            CommonProtocol commonProtocol = GsonUtils.fromJson(failureCause, CommonProtocol.class);
            if (commonProtocol != null && commonProtocol.header != null) {
                fragment.checkEmptyState(commonProtocol.header.status);
            }
        }

    }

}
