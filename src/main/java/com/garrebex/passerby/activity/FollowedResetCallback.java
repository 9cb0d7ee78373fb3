/*
 * After a successful cancel request, resets FollowedActivity to page 1 and clears the given
 * check-state map, the selected ids and the project list. It then reloads and toggles edit mode,
 * while a failure changes nothing.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;

import java.util.Map;

class FollowedResetCallback implements ConfigFetcher.ResponseCallback {
    final FollowedActivity activity;
    final Map map;

    FollowedResetCallback(FollowedActivity activity, Map map) {
        this.activity = activity;
        this.map = map;
    }

    @Override
    public void onSuccess(String content) {
        activity.page = 1;
        map.clear();
        activity.selectedIds = new StringBuffer();
        activity.projects.clear();
        activity.loadFollowed();
        activity.toggleEditMode();
    }

    @Override
    public void onFailure(String errContent) {

    }
}
