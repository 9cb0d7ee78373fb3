/*
 * Appends each reply's projects to MoreLoveActivity's list and tells its adapter to redraw. Failed
 * requests are ignored.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.MoreLoves;
import com.garrebex.passerby.util.GsonUtils;

class MoreLovesCallback implements ConfigFetcher.ResponseCallback {
    final MoreLoveActivity activity;

    MoreLovesCallback(MoreLoveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content) {
        MoreLoves moreLoves = GsonUtils.fromJson(content, MoreLoves.class);
        // A reply that does not parse, or has no list, adds nothing.
        if (moreLoves == null || moreLoves.list == null) {
            return;
        }
        // Items are only ever appended here, so any clearing of the list before a fresh load is
        // left to the activity.
        activity.projects.addAll(moreLoves.list);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errContent) {

    }
}
