/*
 * Handles the reply to a moved-story list request made for one load direction. Both paths first
 * end the pull-to-refresh state. On success the parsed MovedStoryList replaces activity.result and
 * onStoriesLoaded is told whether this was the "lt" load. On failure the message goes to the
 * refresh list.
 */
package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.MovedStoryList;
import com.garrebex.passerby.util.GsonUtils;

class MovedStoryCallback implements ConfigFetcher.ResponseCallback {
    final MovedStoryActivity activity;
    final String direction;

    /**
     * direction is kept only to choose the flag passed to onStoriesLoaded.
     */
    MovedStoryCallback(MovedStoryActivity activity, String direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void onSuccess(String response) {
        // 刷新完成
        activity.refreshList.onRefreshComplete();
        activity.result = GsonUtils.fromJson(response, MovedStoryList.class);
        // Any direction other than "lt", including null, passes true.
        activity.onStoriesLoaded(!MovedStoryActivity.LOAD_BEFORE_DIRECTION.equals(this.direction));
    }

    @Override
    public void onFailure(String message) {
        // 刷新完成
        activity.refreshList.onRefreshComplete();
        activity.refreshList.onProtocolResult(message);
    }

}
