/*
 * Pages the comment list from scroll events, asking the activity for the next page once the last
 * row is visible.
 */
package com.garrebex.passerby.activity;

import android.widget.AbsListView;

class CommentScrollListener implements AbsListView.OnScrollListener {
    final CommentActivity activity;

    CommentScrollListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load more once the last item is visible, only once per list size
        if (firstVisibleItem + visibleItemCount == totalItemCount && activity.commentAdapter != null && activity.commentAdapter.getCount() > 0 && totalItemCount != activity.lastLoadCount) {
            // The total is recorded before loading, so repeated onScroll calls at the same list
            // size skip the load. CommentListCallback sets it back to 0 after some failures, which
            // lets the same page be asked for again.
            activity.lastLoadCount = totalItemCount;
            activity.loadComments();
        }
    }
}
