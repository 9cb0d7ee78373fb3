package com.garrebex.passerby.activity;

import android.widget.AbsListView;

class StreamScrollListener implements AbsListView.OnScrollListener
{
    final StreamActivity activity;

    StreamScrollListener(StreamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The background follows the middle visible row; for example, first 4 with 6 visible gives
        // index 7.
        int index = firstVisibleItem + visibleItemCount / 2;
        activity.updateBackground(index);

        // Loading starts only when the last row is visible.
        if (firstVisibleItem + visibleItemCount == totalItemCount)
        {
            // lastLoadTotal remembers the total already requested, so repeated scroll events at the
            // same end load just once. An empty adapter never loads.
            if (activity.adapter.getCount() > 0 && totalItemCount != activity.lastLoadTotal)
            {
                activity.lastLoadTotal = totalItemCount;
                activity.loadNextPage();
            }
        }
    }
}
