/*
 * Applies the reply for a page of donate records. Page 1 or lower replaces the items and later
 * pages append to them. A failed later page rolls the page number back, so the next load more asks
 * for that page again.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;

class DonateRecordCallback implements ConfigFetcher.ResponseCallback {

    final DonateRecordListFragment fragment;

    DonateRecordCallback(DonateRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        fragment.refreshListView.onRefreshComplete();

        if (fragment.page < 2) {
            fragment.items.clear();
        }

        fragment.items.addAll(fragment.delegate.processData(response));

        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String failureCause) {
        fragment.refreshListView.onRefreshComplete();

        // A failed first page leaves the items as they were and only ends the refresh.
        if (fragment.page > 1) {
            fragment.page--;
            fragment.refreshListView.onProtocolResult(failureCause);
        }
    }

}
