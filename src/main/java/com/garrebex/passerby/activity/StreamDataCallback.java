package com.garrebex.passerby.activity;

import com.garrebex.passerby.http.ConfigFetcher;
import com.garrebex.passerby.http.bean.CommonProtocol;

class StreamDataCallback implements ConfigFetcher.ResponseCallback
{
    final StreamActivity activity;

    StreamDataCallback(StreamActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String content)
    {
        activity.setContentVisible(false);
        // Page 1 replaces the list; later pages are appended.
        if (activity.page == 1)
        {
            activity.items.clear();
        }
        activity.items.addAll(activity.parseItems(content));
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errorMessage)
    {
        // A failed later page steps page back, and unless the server said it is past the end
        // (status 2) clears the remembered total, so the next scroll to the end asks for it again.
        // A failed first page calls setContentVisible(true), the reverse of success.
        if (activity.page > 1)
        {
            activity.page--;
            if (!CommonProtocol.isPastEnd(errorMessage))
            {
                activity.lastLoadTotal = 0;
            }
        }
        else
        {
            activity.setContentVisible(true);
        }
    }
}
