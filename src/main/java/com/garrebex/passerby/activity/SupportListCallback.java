/*
 * Fills SupportingActivity's supporter list from a paged reply. Page 1 replaces the list and later
 * pages append to it. An empty result shows emptyView instead of the list and count. The adapter
 * is created on the first non-empty result and only notified after that, and failures roll paging
 * back or show the empty view.
 */
package com.garrebex.passerby.activity;

import android.view.View;

import com.garrebex.passerby.adapter.SupportListAdapter;
import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.SupportList;
import com.garrebex.passerby.util.GsonUtils;

class SupportListCallback implements ConfigFetcher.ResponseCallback
{
    final SupportingActivity activity;

    SupportListCallback(SupportingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        // Called first on both paths, so the pull-to-refresh indicator stops whatever the reply.
        activity.refreshList.onRefreshComplete();
        SupportList supportList = GsonUtils.fromJson(content, SupportList.class);
        if (activity.page == 1)
        {
            activity.supports.clear();
        }
        activity.supports.addAll(supportList.list);
        if (activity.supports.size() == 0)
        {//没有支持的项目
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
            activity.supportCount.setVisibility(View.GONE);
        }
        else
        {
            activity.emptyView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.supportCount.setVisibility(View.VISIBLE);

            // The adapter wraps the activity's own supports list, so later pages need only
            // notifyDataSetChanged.
            if (activity.supportAdapter == null)
            {
                activity.supportAdapter = new SupportListAdapter(activity.supports, activity);
                activity.listView.setAdapter(activity.supportAdapter);
            }
            else
            {
                activity.supportAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onFailure(String errorMessage)
    {
        activity.refreshList.onRefreshComplete();
        if (activity.page > 1)
        {
            // onLoadMore raised page before the request; stepping back means a failed page 3
            // leaves page at 2 and the next load asks for 3 again.
            activity.page--;
            activity.refreshList.onProtocolResult(errorMessage);
        }
        else
        {
            // A failed first page hides refreshList, not listView as in the empty-result branch
            // above.
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.refreshList.setVisibility(View.GONE);
        }
    }
}
