/*
 * Stores and binds the home poster reply, then calls loadMore, so more data is requested only
 * after a poster has parsed. A failed request only ends the refresh indicator, and a reply that
 * does not parse does nothing.
 */
package com.garrebex.passerby.fragment;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.HomePoster;
import com.garrebex.passerby.util.GsonUtils;

class HomePosterCallback implements ConfigFetcher.ResponseCallback {

    final HomeFragment fragment;

    HomePosterCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        fragment.poster = GsonUtils.fromJson(response, HomePoster.class);

        if (fragment.poster != null) {
            fragment.bindPoster(fragment.poster);
            fragment.loadMore();
        }
    }

    @Override
    public void onFailure(String failureCause) {
        fragment.pullToRefreshListView.onRefreshComplete();
    }

}
